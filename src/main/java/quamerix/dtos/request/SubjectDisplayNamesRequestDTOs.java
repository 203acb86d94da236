/*
 * Nested request listing several subject ids under one subjectKey, looked up together.
 */
package quamerix.dtos.request;

import java.util.List;

public class SubjectDisplayNamesRequestDTOs {

    public static class SubjectDisplayNamesRequestV2 {
        public String subjectKey;
        public List<String> subjectIds;
    }
}
