/*
 * Tests OrgHierarchyRestService end to end. The Play application is built once for the class,
 * while a new OrgHierarchyStandIn server starts before every test and stops after it. Each start
 * reloads the nodes from stubs/orgNodes.json and begins with no factory configs, so renames,
 * bctxRef changes and saved layouts never reach the next test. The expected names, ids and orders
 * are what the server computes from those nodes for plant-ulm.
 */
package quamerix.client.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import play.Application;
import play.inject.guice.GuiceApplicationBuilder;
import play.libs.F;

import quamerix.dtos.AllOrgData;
import quamerix.dtos.ChangeDisplayNameRequestDTO;
import quamerix.dtos.DisplayNameModel;
import quamerix.dtos.organization.FactoryLayoutNodeModel;
import quamerix.dtos.request.DisplayNameComparisonReq;
import quamerix.dtos.request.HSKOrganizationRequestDTOs;
import quamerix.dtos.request.InsertOrUpdateFactoryConfigReq;
import quamerix.dtos.request.OrgHierarchyRequestDTOs;
import quamerix.dtos.request.RecreateMongoCollectionRequest;
import quamerix.dtos.request.SubjectDisplayNamesRequestDTOs;
import quamerix.dtos.request.SubjectKeyAndSubjectIdReq;
import quamerix.dtos.request.UpdateBCTXRefReq;
import quamerix.dtos.response.OrgHierarchyResponseDTOs;

import stubs.OrgHierarchyStandIn;

/** Each job through the service as a Play application injects it, against the stand-in on port 9001. */
public class OrgHierarchyRestServiceTest {

    /**
     * Every helper request uses this subjectKey; the server keeps only nodes whose subjectKey
     * field equals it and answers 404 for any other key.
     */
    private static final String KEY = "plant-ulm";

    private static Application app;
    private static OrgHierarchyRestService service;
    private HttpServer standIn;

    @BeforeClass
    public static void startApp() {
        app = new GuiceApplicationBuilder().build();
        service = app.injector().instanceOf(OrgHierarchyRestService.class);
    }

    @AfterClass
    public static void stopApp() {
        play.api.Play.stop(app.asScala());
    }

    @Before
    public void startStandIn() throws Exception {
        // A new instance each time, holding fresh lists; start binds localhost:9001 and throws if
        // the previous server still holds the port.
        standIn = OrgHierarchyStandIn.start();
    }

    @After
    public void stopStandIn() {
        // Zero-second delay: stops at once and frees the port for the next test's start.
        standIn.stop(0);
    }

    @Test
    public void readsDisplayNames() throws Exception {
        assertEquals("Station 10", await(service.getDisplayName(subject("S1"))).displayName);
        // The server walks breadth-first: L1, then its children S1 and S2, then S1's children M1
        // and M2.
        assertEquals(List.of("L1", "S1", "S2", "M1", "M2"), await(service.getDisplayNames(subject("L1")))
                .stream().map(n -> n.subjectId).collect(Collectors.toList()));
        // Of that same walk only MODULE-level nodes stay, each shown here as parentId:displayName.
        assertEquals(List.of("S1:Screwdriver", "S1:Camera"), await(service.getModuleIdNames(subject("L1")))
                .stream().map(n -> n.parentId + ":" + n.displayName).collect(Collectors.toList()));
        SubjectDisplayNamesRequestDTOs.SubjectDisplayNamesRequestV2 req = new SubjectDisplayNamesRequestDTOs.SubjectDisplayNamesRequestV2();
        req.subjectKey = KEY;
        req.subjectIds = List.of("D2", "M1");
        // The answer follows the server's stored node order, not the order of subjectIds;
        // right.get() throws if the service gave a left.
        assertEquals(List.of("Paint Shop", "Screwdriver"), await(service.getSubjectDisplayNames(req)).right.get()
                .stream().map(n -> n.displayName).collect(Collectors.toList()));
    }

    @Test
    public void comparesDisplayNameWithMasterData() throws Exception {
        DisplayNameComparisonReq req = new DisplayNameComparisonReq();
        req.subjectKey = KEY;
        req.subjectId = "D1";
        req.displayName = "Assembly";
        DisplayNameModel model = await(service.getDisplayNameComparisonWithMasterData(req));
        assertEquals("Final Assembly", model.masterDisplayName);
        // The server takes masterDisplayName from the stored node and compares it with the sent
        // name, so Assembly against Final Assembly gives false.
        assertFalse(model.matchesMasterData);
    }

    @Test
    public void renamesSubject() throws Exception {
        assertTrue(await(service.updateDisplayName(rename("S2", "Station 20a"))));
        // The rename changed only the server's in-memory node, which this second read sees.
        assertEquals("Station 20a", await(service.getDisplayName(subject("S2"))).displayName);
    }

    @Test
    public void readsAndChangesBctxRef() throws Exception {
        assertEquals("BCTX-S1", await(service.getBCTXDataForASubjectId(subject("S1"))).bctxRef);
        UpdateBCTXRefReq req = new UpdateBCTXRefReq();
        req.subjectKey = KEY;
        req.subjectId = "S1";
        req.bctxRef = "BCTX-NEW";
        assertTrue(await(service.updateBCTXRef(req)));
        assertEquals("BCTX-NEW", await(service.getBCTXDataForASubjectId(subject("S1"))).bctxRef);
    }

    @Test
    public void readsOrganisationStructure() throws Exception {
        // Only nodes with at least one child are returned, in stored order; P1 comes first with
        // children D1 and D2.
        AllOrgData.ParentNodeData plant = await(service.getOrganization(KEY)).get(0);
        assertEquals("P1", plant.subjectId);
        assertEquals(List.of("D1", "D2"), plant.childIds);
        List<OrgHierarchyResponseDTOs.OrganizationDetailsV2> details = await(service.getOrganizationDetails(KEY));
        // Index 1 here and index 4 in the next call count in the same stored order of all eight
        // plant-ulm nodes.
        assertEquals(8, details.size());
        assertEquals("ASSEMBLY", details.get(1).departmentType);
        assertEquals("STATION", await(service.getOrganisation(org(KEY))).right.get().get(4).level);
        HSKOrganizationRequestDTOs.HSKOrganizationRequestV2 req = new HSKOrganizationRequestDTOs.HSKOrganizationRequestV2();
        req.subjectKey = KEY;
        req.subjectId = "S1";
        // The walk starts at S1 itself, so S1 leads, followed by its modules.
        assertEquals(List.of("S1", "M1", "M2"), await(service.getHSKOrganization(req)).right.get()
                .stream().map(n -> n.subjectId).collect(Collectors.toList()));
    }

    @Test
    public void listsDepartments() throws Exception {
        assertEquals(List.of("ASSEMBLY", "PAINT"), await(service.getOrgDepartments(KEY))
                .stream().map(d -> d.departmentType).collect(Collectors.toList()));
    }

    @Test
    public void savesFactoryLayout() throws Exception {
        assertTrue(await(service.insertOrUpdateFactoryConfigList(configs(config("S1", 1, 2), config("S2", 3, 4)))));
        // The second save removes this key's stored S1 before adding the new one, leaving S1 at x
        // 5 and S2 at x 3.
        assertTrue(await(service.insertOrUpdateFactoryConfigList(configs(config("S1", 5, 6)))));
        // toMap throws on a repeated subjectId, so this also checks that S1 was replaced, not
        // added twice.
        Map<String, Integer> xs = await(service.getFactoryLayoutConfig(KEY)).stream()
                .collect(Collectors.toMap(c -> c.subjectId, c -> c.x));
        assertEquals(Map.of("S1", 5, "S2", 3), xs);
    }

    @Test
    public void mapsStationsToDomRoles() throws Exception {
        // Only STATION-level nodes become keys; the expected values are sets, so the order of
        // roles is not checked.
        assertEquals(Map.of("S1", Set.of("OPERATOR", "SHIFT_LEAD"), "S2", Set.of("MAINTENANCE")),
                await(service.getStationLevelSubjectKeyToDomRoleMap(org(KEY))).right.get());
    }

    @Test
    public void readsRawCollections() throws Exception {
        // The server answers orgNodes with its whole in-memory node list, all fields kept, so
        // domRoles can be read from raw JSON.
        List<JsonNode> nodes = await(service.getOrgHierarchyCollections("orgNodes"));
        assertEquals(8, nodes.size());
        assertEquals("OPERATOR", nodes.get(4).get("domRoles").get(0).asText());
    }

    @Test
    public void rebuildsOrgNodeCollection() throws Exception {
        assertTrue(await(service.updateDisplayName(rename("D2", "Paint"))));
        RecreateMongoCollectionRequest req = new RecreateMongoCollectionRequest();
        req.subjectKey = KEY;
        // Recreate reloads this key's nodes from the file in place of the in-memory ones, undoing
        // the rename to Paint.
        assertTrue(await(service.recreateMongoCollectionForOrgNodes(req)));
        assertEquals("Paint Shop", await(service.getDisplayName(subject("D2"))).displayName);
    }

    @Test
    public void eitherMethodGivesLeftWithBodyOnErrorStatus() throws Exception {
        // The server answers 404 with this plain-text message, which the service returns as the
        // left side instead of failing the stage.
        F.Either<String, List<OrgHierarchyResponseDTOs.OrganisationV2>> answer = await(service.getOrganisation(org("nope")));
        assertFalse(answer.right.isPresent());
        assertEquals("Unknown subjectKey nope", answer.left.get());
    }

    @Test
    public void plainMethodFailsOnNonJsonErrorAnswer() {
        // X9 is not a stored subject, so a 404 with plain text comes back; this method has no
        // Either, and get wraps the failure in ExecutionException.
        assertThrows(ExecutionException.class, () -> await(service.getDisplayName(subject("X9"))));
    }

    private static <T> T await(CompletionStage<T> stage) throws Exception {
        // The ten-second limit turns a hung call into TimeoutException; a failed stage gives
        // ExecutionException.
        return stage.toCompletableFuture().get(10, TimeUnit.SECONDS);
    }

    private static SubjectKeyAndSubjectIdReq subject(String subjectId) {
        SubjectKeyAndSubjectIdReq req = new SubjectKeyAndSubjectIdReq();
        req.subjectKey = KEY;
        req.subjectId = subjectId;
        return req;
    }

    private static ChangeDisplayNameRequestDTO rename(String subjectId, String displayName) {
        ChangeDisplayNameRequestDTO req = new ChangeDisplayNameRequestDTO();
        req.subjectKey = KEY;
        req.subjectId = subjectId;
        req.displayName = displayName;
        return req;
    }

    private static OrgHierarchyRequestDTOs.OrgRequestV2 org(String subjectKey) {
        OrgHierarchyRequestDTOs.OrgRequestV2 req = new OrgHierarchyRequestDTOs.OrgRequestV2();
        req.subjectKey = subjectKey;
        return req;
    }

    private static FactoryLayoutNodeModel.FactoryConfig config(String subjectId, int x, int y) {
        FactoryLayoutNodeModel.FactoryConfig config = new FactoryLayoutNodeModel.FactoryConfig();
        config.subjectId = subjectId;
        config.x = x;
        config.y = y;
        return config;
    }

    private static InsertOrUpdateFactoryConfigReq configs(FactoryLayoutNodeModel.FactoryConfig... configs) {
        InsertOrUpdateFactoryConfigReq req = new InsertOrUpdateFactoryConfigReq();
        req.subjectKey = KEY;
        // List.of gives an immutable list and throws on a null config.
        req.factoryConfigs = List.of(configs);
        return req;
    }
}
