/*
 * Implements the organisation hierarchy client as thin HTTP calls to one base address. Each method
 * builds a URL from serviceUrl() plus a fixed path, then sends either a POST with the request DTO
 * serialised by Play's Json.toJson, or a GET with a key appended to the path. Jackson then
 * converts the JSON reply into the declared return type. The class holds no mutable state of its
 * own beyond the injected WSClient. Four methods check for HTTP 200 and wrap the outcome in
 * F.Either, and the rest convert whatever body comes back without looking at the status.
 */
package quamerix.client.organization;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionStage;

import javax.inject.Inject;
import javax.inject.Singleton;

import quamerix.dtos.AdminToolUtil;
import quamerix.dtos.AllOrgData;
import quamerix.dtos.BCTXRefData;
import quamerix.dtos.ChangeDisplayNameRequestDTO;
import quamerix.dtos.ChildDisplayNameNode;
import quamerix.dtos.DisplayNameModel;
import quamerix.dtos.DisplayNameObject;
import quamerix.dtos.organization.FactoryLayoutNodeModel;
import quamerix.dtos.request.DisplayNameComparisonReq;
import quamerix.dtos.request.HSKOrganizationRequestDTOs;
import quamerix.dtos.request.InsertOrUpdateFactoryConfigReq;
import quamerix.dtos.request.OrgHierarchyRequestDTOs;
import quamerix.dtos.request.RecreateMongoCollectionRequest;
import quamerix.dtos.request.SubjectDisplayNamesRequestDTOs;
import quamerix.dtos.request.SubjectKeyAndSubjectIdReq;
import quamerix.dtos.request.UpdateBCTXRefReq;
import quamerix.dtos.response.HSKOrganizationResponseDTOs;
import quamerix.dtos.response.OrgHierarchyResponseDTOs;
import quamerix.dtos.response.SubjectDisplayNamesResponseDTOs;

import play.libs.F;
import play.libs.Json;
import play.libs.ws.WSClient;

@Singleton
public class OrgHierarchyRestServiceImpl implements OrgHierarchyRestService {

    /**
     * Play's HTTP client, supplied by injection; every request in this class goes through it, and
     * this class never closes it, so its lifecycle stays with the framework.
     */
    private final WSClient wsClient;

    /**
     * Endpoint paths appended to serviceUrl(). Those ending in a slash expect a key to be
     * concatenated after them for GET requests, and those without one are used verbatim as POST
     * targets.
     */
    private static final String  GET_DISPLAY_NAME = "/api/v1/orghierarchy/displayName" ;
    private static final String  GET_DISPLAY_NAMES = "/api/v1/orghierarchy/displayNames" ;
    private static final String  GET_MODULE_ID_NAMES = "/api/v1/orghierarchy/moduleIdNames" ;
    private static final String GET_BCTX_DATA_FOR_SUBJECT_ID = "/api/v1/orghierarchy/bctxDataBySubjectId";
    private static final String GET_DISPLAY_NAME_COMPARISON = "/api/v1/orghierarchy/displayNameComparison";
    private static final String UPDATE_DISPLAY_NAME = "/api/v1/orghierarchy/updateDisplayName";
    private static final String UPDATE_BCTX_REF = "/api/v1/orghierarchy/updateBCTXRef";
    private static final String GET_ORGANIZATION = "/api/v1/orghierarchy/getOrganization/";
    private static final String GET_ORGANIZATION_DETAILS = "/api/v1/orghierarchy/getOrganizationDetails/";
    private static final String GET_ORG_DEPARTMENTS = "/api/v1/orghierarchy/getOrgDepartments/";
    private static final String GET_FACTORY_LAYOUT_CONFIG = "/api/v1/orghierarchy/getFactoryLayoutConfig/";
    private static final String INSERT_OR_UPDATE_CONFIG = "/api/v1/orghierarchy/insertOrUpdateFactoryConfigList";
    private static final String GET_ORGANISATION = "/api/v1/orghierarchy/getOrganisation";
    private static final String GET_SUBJECT_DISPLAY_NAMES = "/api/v1/orghierarchy/getSubjectDisplayNames";
    private static final String GET_QUAMERIX_COLLECTIONS = "/api/v1/orghierarchy/getOrgHierarchyCollections/";
    private static final String GET_HSK_ORGANIZATION = "/api/v1/orghierarchy/getHSKOrganization";
    private static final String RECREATE_MONGO_COLLECTION_ORG_NODES = "/api/v1/orghierarchy/recreateMongoCollectionForOrgNodes";
    private static final String GET_STATION_LEVEL_SUBJECT_KEY_TO_DOMROLE_MAP = "/api/v1/orghierarchy/getStationLevelSubjectKeyToDomRoleMap";


    /**
     * Constructor injection through javax.inject, which Guice honours, so the application's
     * WSClient binding is passed in.
     */
    @Inject
    public OrgHierarchyRestServiceImpl(
            WSClient wsClient
    ) {
        this.wsClient = wsClient;
    }

    @Override
    public CompletionStage<DisplayNameObject> getDisplayName(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq) {
        // The request is POSTed as JSON and the reply body is mapped onto DisplayNameObject; if
        // the body is not JSON or does not fit the class, the exception raised inside thenApply
        // completes the returned stage exceptionally rather than being thrown to the caller.
        return wsClient.url(serviceUrl() + GET_DISPLAY_NAME)
                .post(Json.toJson(subjectKeyAndSubjectIdReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), DisplayNameObject.class));
    }

    @Override
    public CompletionStage<List<DisplayNameObject>> getDisplayNames(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq) {
        // The anonymous TypeReference subclass keeps the full generic type List<DisplayNameObject>
        // at run time, so Jackson builds elements of that class instead of plain maps; the same
        // pattern recurs in every list- or map-returning method below.
        final TypeReference<List<DisplayNameObject>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_DISPLAY_NAMES)
                .post(Json.toJson(subjectKeyAndSubjectIdReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<List<ChildDisplayNameNode>> getModuleIdNames(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq) {
        final TypeReference<List<ChildDisplayNameNode>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_MODULE_ID_NAMES)
                .post(Json.toJson(subjectKeyAndSubjectIdReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<BCTXRefData> getBCTXDataForASubjectId(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq) {
        return wsClient.url(serviceUrl() + GET_BCTX_DATA_FOR_SUBJECT_ID)
                .post(Json.toJson(subjectKeyAndSubjectIdReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), BCTXRefData.class));
    }

    @Override
    public CompletionStage<DisplayNameModel> getDisplayNameComparisonWithMasterData(DisplayNameComparisonReq displayNameComparisonReq) {
        return wsClient.url(serviceUrl() + GET_DISPLAY_NAME_COMPARISON)
                .post(Json.toJson(displayNameComparisonReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), DisplayNameModel.class));
    }

    @Override
    public CompletionStage<Boolean> updateDisplayName(ChangeDisplayNameRequestDTO changeDisplayNameRequestDTO) {
        // The JSON reply becomes the Boolean result. The HTTP status is not consulted, so the
        // outcome is whatever value the body carries.
        return wsClient.url(serviceUrl() + UPDATE_DISPLAY_NAME)
                .post(Json.toJson(changeDisplayNameRequestDTO))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), Boolean.class));
    }

    @Override
    public CompletionStage<Boolean> updateBCTXRef(UpdateBCTXRefReq updateBCTXRefReq) {
        return wsClient.url(serviceUrl() + UPDATE_BCTX_REF)
                .post(Json.toJson(updateBCTXRefReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), Boolean.class));
    }

    @Override
    public CompletionStage<List<AllOrgData.ParentNodeData>> getOrganization(String subjectKey) {
        final TypeReference<List<AllOrgData.ParentNodeData>> typeRef = new TypeReference<>(){};
        // subjectKey is concatenated without URL encoding, so it must already be a valid path
        // segment; for subjectKey ABC the path becomes /api/v1/orghierarchy/getOrganization/ABC on
        // the serviceUrl() base, and a key containing a slash would change the path.
        return wsClient.url(serviceUrl() + GET_ORGANIZATION + subjectKey)
                .get()
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<List<OrgHierarchyResponseDTOs.OrganizationDetailsV2>> getOrganizationDetails(String subjectKey) {
        final TypeReference<List<OrgHierarchyResponseDTOs.OrganizationDetailsV2>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_ORGANIZATION_DETAILS + subjectKey)
                .get()
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<List<AdminToolUtil.DepartmentTypeV2>> getOrgDepartments(String subjectKey) {
        final TypeReference<List<AdminToolUtil.DepartmentTypeV2>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_ORG_DEPARTMENTS + subjectKey)
                .get()
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<List<FactoryLayoutNodeModel.FactoryConfig>> getFactoryLayoutConfig(String subjectKey) {
        final TypeReference<List<FactoryLayoutNodeModel.FactoryConfig>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_FACTORY_LAYOUT_CONFIG + subjectKey)
                .get()
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<Boolean> insertOrUpdateFactoryConfigList(InsertOrUpdateFactoryConfigReq insertOrUpdateFactoryConfigReq) {
        return wsClient.url(serviceUrl() + INSERT_OR_UPDATE_CONFIG)
                .post(Json.toJson(insertOrUpdateFactoryConfigReq))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), Boolean.class));
    }

    @Override
    public CompletionStage<F.Either<String,List<OrgHierarchyResponseDTOs.OrganisationV2>>> getOrganisation(OrgHierarchyRequestDTOs.OrgRequestV2 orgRequestV2) {
        final TypeReference<List<OrgHierarchyResponseDTOs.OrganisationV2>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_ORGANISATION)
                .post(Json.toJson(orgRequestV2))
                .thenApply(wsResponse -> {
                    // Only exactly 200 counts as success. Any other status, including 201 or 204,
                    // goes to the Left branch.
                    if (wsResponse.getStatus() == 200) {
                        return F.Either.Right(new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
                    }
                    // Left carries the raw response body as text without parsing it, so an error
                    // reply that is not JSON still reaches the caller instead of failing in
                    // asJson().
                    return F.Either.Left(wsResponse.getBody());
                });
    }

    @Override
    public CompletionStage<F.Either<String,List<SubjectDisplayNamesResponseDTOs.SubjectDisplayNamesResponseV2>>> getSubjectDisplayNames(SubjectDisplayNamesRequestDTOs.SubjectDisplayNamesRequestV2 subjectDisplayNamesRequestV2) {
        final TypeReference<List<SubjectDisplayNamesResponseDTOs.SubjectDisplayNamesResponseV2>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_SUBJECT_DISPLAY_NAMES)
                .post(Json.toJson(subjectDisplayNamesRequestV2))
                .thenApply(wsResponse -> {
                    // Same split as getOrganisation: a 200 body is decoded into the typed list,
                    // and anything else is returned as the body text.
                    if (wsResponse.getStatus() == 200) {
                        return F.Either.Right(new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
                    }
                    return F.Either.Left(wsResponse.getBody());
                });
    }

    @Override
    public CompletionStage<List<JsonNode>> getOrgHierarchyCollections(String collectionName) {
        final TypeReference<List<JsonNode>> typeRef = new TypeReference<>(){};
        // Each element stays an untyped JsonNode, so the document shape is left to the caller;
        // collectionName is appended to the path unencoded, like subjectKey above.
        return wsClient.url(serviceUrl() + GET_QUAMERIX_COLLECTIONS + collectionName)
                .get()
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
    }

    @Override
    public CompletionStage<F.Either<String, List<HSKOrganizationResponseDTOs.HSKOrganizationResponseV2>>> getHSKOrganization(HSKOrganizationRequestDTOs.HSKOrganizationRequestV2 hskOrganizationRequestV2) {
        final TypeReference<List<HSKOrganizationResponseDTOs.HSKOrganizationResponseV2>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_HSK_ORGANIZATION)
                .post(Json.toJson(hskOrganizationRequestV2))
                .thenApply(wsResponse -> {
                    // Same 200-or-Left rule as the other Either-returning methods; a 200 reply
                    // whose body does not match the response DTO still fails the stage
                    // exceptionally during conversion.
                    if (wsResponse.getStatus() == 200) {
                        return F.Either.Right(new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
                    }
                    return F.Either.Left(wsResponse.getBody());
                });
    }

    @Override
    public CompletionStage<Boolean> recreateMongoCollectionForOrgNodes(RecreateMongoCollectionRequest recreateMongoCollectionRequest) {
        // The service's boolean reply is passed through as the result, with no status check, like
        // the other update calls.
        return wsClient.url(serviceUrl() + RECREATE_MONGO_COLLECTION_ORG_NODES)
                .post(Json.toJson(recreateMongoCollectionRequest))
                .thenApply(wsResponse -> new ObjectMapper().convertValue(wsResponse.asJson(), Boolean.class));
    }

    @Override
    public CompletionStage<F.Either<String, Map<String, Set<String>>>> getStationLevelSubjectKeyToDomRoleMap(
            OrgHierarchyRequestDTOs.OrgRequestV2 orgRequestV2
    ) {
        // Decoding into Set<String> means repeated strings inside one key's JSON array collapse to
        // a single entry, and key order follows the map Jackson creates.
        final TypeReference<Map<String, Set<String>>> typeRef = new TypeReference<>(){};
        return wsClient.url(serviceUrl() + GET_STATION_LEVEL_SUBJECT_KEY_TO_DOMROLE_MAP)
                .post(Json.toJson(orgRequestV2))
                .thenApply(wsResponse -> {
                    if (wsResponse.getStatus() == 200) {
                        // Right holds the decoded map only when the status is 200; otherwise the
                        // body text goes to Left, as at the methods above.
                        return F.Either.Right(new ObjectMapper().convertValue(wsResponse.asJson(), typeRef));
                    }
                    return F.Either.Left(wsResponse.getBody());
                });
    }


    /**
     * Base address shared by every request in this class. It is a fixed local-host base on port
     * 9001, so the remote service must answer there, and changing this one method redirects all
     * endpoints at once.
     */
    private String serviceUrl(){
        return "http://localhost:9001";
    }

}
