/*
 * Request carrying a new bctxRef value for one subject under a subjectKey.
 */
package quamerix.dtos.request;

public class UpdateBCTXRefReq {
    public String subjectKey;
    public String subjectId;
    public String bctxRef;
}
