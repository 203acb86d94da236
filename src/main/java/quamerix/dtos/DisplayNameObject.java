/*
 * Holder pairing one subject id with its display name.
 */
package quamerix.dtos;

public class DisplayNameObject {
    public String subjectId;
    public String displayName;
}
