/*
 * Request whose only field is the subjectKey it applies to.
 */
package quamerix.dtos.request;

public class RecreateMongoCollectionRequest {
    public String subjectKey;
}
