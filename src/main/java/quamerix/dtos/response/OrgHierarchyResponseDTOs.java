/*
 * Two nested response rows for org nodes: OrganisationV2 carries id, parent id, display name and
 * level as strings, and OrganizationDetailsV2 adds department type and bctxRef to those.
 */
package quamerix.dtos.response;

public class OrgHierarchyResponseDTOs {

    public static class OrganizationDetailsV2 {
        public String subjectId;
        public String parentId;
        public String displayName;
        public String level;
        public String departmentType;
        public String bctxRef;
    }

    public static class OrganisationV2 {
        public String subjectId;
        public String parentId;
        public String displayName;
        public String level;
    }
}
