/*
 * Request naming a subject and the display name to compare for it.
 */
package quamerix.dtos.request;

public class DisplayNameComparisonReq {
    public String subjectKey;
    public String subjectId;
    public String displayName;
}
