/*
 * Nested request whose only field is the subjectKey selecting an organisation.
 */
package quamerix.dtos.request;

public class OrgHierarchyRequestDTOs {

    public static class OrgRequestV2 {
        public String subjectKey;
    }
}
