/*
 * Request naming one subject by its subjectKey and subjectId.
 */
package quamerix.dtos.request;

public class SubjectKeyAndSubjectIdReq {
    public String subjectKey;
    public String subjectId;
}
