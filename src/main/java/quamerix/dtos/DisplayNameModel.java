/*
 * Display name beside its master-data name and a boxed match flag, which may be null.
 */
package quamerix.dtos;

public class DisplayNameModel {
    public String subjectId;
    public String displayName;
    public String masterDisplayName;
    public Boolean matchesMasterData;
}
