/*
 * Nested holder of one subject's position; the Integer coordinates may be null.
 */
package quamerix.dtos.organization;

public class FactoryLayoutNodeModel {

    public static class FactoryConfig {
        public String subjectId;
        public Integer x;
        public Integer y;
    }
}
