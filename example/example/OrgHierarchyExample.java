/*
 * Builds a Guice-based Play application, takes OrgHierarchyRestService from its injector, then
 * blocks on two calls in turn: first the display name for subjectKey and subjectId, then the
 * organisation nodes for subjectKey alone.
 */
package example;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;

import quamerix.client.organization.OrgHierarchyRestService;
import quamerix.dtos.AllOrgData;
import quamerix.dtos.DisplayNameObject;
import quamerix.dtos.request.SubjectKeyAndSubjectIdReq;

/**
 * Does the Play host's part: builds the application, takes the service from its injector, prints a
 * subject's display name and its organisation. Arguments: subjectKey subjectId.
 */
public class OrgHierarchyExample {

    public static void main(String[] args) throws Exception {
        Application app = new GuiceApplicationBuilder().build();
        try {
            OrgHierarchyRestService service = app.injector().instanceOf(OrgHierarchyRestService.class);
            SubjectKeyAndSubjectIdReq req = new SubjectKeyAndSubjectIdReq();
            req.subjectKey = args[0];
            req.subjectId = args[1];
            DisplayNameObject name = service.getDisplayName(req).toCompletableFuture().get();
            System.out.println(name.subjectId + ": " + name.displayName);
            for (AllOrgData.ParentNodeData node : service.getOrganization(args[0]).toCompletableFuture().get()) {
                System.out.println(node.subjectId + " " + node.displayName + " -> " + node.childIds);
            }
        } finally {
            // Runs in finally, so the application stops even when an argument is missing or a call
            // fails; get() rethrows a failed call as ExecutionException.
            play.api.Play.stop(app.asScala());
        }
    }
}
