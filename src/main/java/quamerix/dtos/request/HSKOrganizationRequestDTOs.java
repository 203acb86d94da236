/*
 * Nested request naming one subject by its subjectKey and id.
 */
package quamerix.dtos.request;

public class HSKOrganizationRequestDTOs {

    public static class HSKOrganizationRequestV2 {
        public String subjectKey;
        public String subjectId;
    }
}
