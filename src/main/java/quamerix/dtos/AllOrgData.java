/*
 * One org node with its display name and its children's ids.
 */
package quamerix.dtos;

import java.util.List;

public class AllOrgData {

    public static class ParentNodeData {
        public String subjectId;
        public String displayName;
        public List<String> childIds;
    }
}
