/*
 * Nested holder of a subject's id, display name and department type.
 */
package quamerix.dtos;

public class AdminToolUtil {

    public static class DepartmentTypeV2 {
        public String subjectId;
        public String displayName;
        public String departmentType;
    }
}
