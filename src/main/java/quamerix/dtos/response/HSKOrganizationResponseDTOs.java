/*
 * Nested response row for one org node: id, parent id, display name and level, all as strings.
 */
package quamerix.dtos.response;

public class HSKOrganizationResponseDTOs {

    public static class HSKOrganizationResponseV2 {
        public String subjectId;
        public String parentId;
        public String displayName;
        public String level;
    }
}
