/*
 * Holder of a subject's display name together with its parent's id.
 */
package quamerix.dtos;

public class ChildDisplayNameNode {
    public String subjectId;
    public String parentId;
    public String displayName;
}
