/*
 * Request carrying a new display name for one subject under a subjectKey.
 */
package quamerix.dtos;

public class ChangeDisplayNameRequestDTO {
    public String subjectKey;
    public String subjectId;
    public String displayName;
}
