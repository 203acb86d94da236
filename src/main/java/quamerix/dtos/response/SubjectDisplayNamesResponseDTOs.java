/*
 * Nested response row pairing one subject id with its display name.
 */
package quamerix.dtos.response;

public class SubjectDisplayNamesResponseDTOs {

    public static class SubjectDisplayNamesResponseV2 {
        public String subjectId;
        public String displayName;
    }
}
