/*
 * Declares the asynchronous operations for reading and updating organisation hierarchy data, such
 * as display names, module names, departments, factory layout configuration and organisation
 * lists. Each returns a CompletionStage, so callers never block on the remote call. Lookups keyed
 * by a plain subject key or collection name take a String, and the rest take a request DTO.
 * Methods whose result is an F.Either carry an error text on the Left and the decoded result on
 * the Right, while the others give only the decoded value.
 */
package quamerix.client.organization;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.inject.ImplementedBy;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionStage;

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

@ImplementedBy(OrgHierarchyRestServiceImpl.class)
public interface OrgHierarchyRestService {

    CompletionStage<DisplayNameObject> getDisplayName(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq);

    CompletionStage<List<DisplayNameObject>> getDisplayNames(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq);

    CompletionStage<List<ChildDisplayNameNode>> getModuleIdNames(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq);

    CompletionStage<BCTXRefData> getBCTXDataForASubjectId(SubjectKeyAndSubjectIdReq subjectKeyAndSubjectIdReq);

    CompletionStage<DisplayNameModel> getDisplayNameComparisonWithMasterData(DisplayNameComparisonReq displayNameComparisonReq);

    CompletionStage<Boolean> updateDisplayName(ChangeDisplayNameRequestDTO changeDisplayNameRequestDTO);

    CompletionStage<Boolean> updateBCTXRef(UpdateBCTXRefReq updateBCTXRefReq);

    CompletionStage<List<AllOrgData.ParentNodeData>> getOrganization(String subjectKey);

    CompletionStage<List<OrgHierarchyResponseDTOs.OrganizationDetailsV2>> getOrganizationDetails(String subjectKey);

    CompletionStage<List<AdminToolUtil.DepartmentTypeV2>> getOrgDepartments(String subjectKey);

    CompletionStage<List<FactoryLayoutNodeModel.FactoryConfig>> getFactoryLayoutConfig(String subjectKey);

    CompletionStage<Boolean> insertOrUpdateFactoryConfigList(InsertOrUpdateFactoryConfigReq insertOrUpdateFactoryConfigReq);

    /**
     * The Left side holds the failure text and the Right the organisation list, so callers can
     * branch on the outcome without catching exceptions.
     */
    CompletionStage<F.Either<String, List<OrgHierarchyResponseDTOs.OrganisationV2>>> getOrganisation(OrgHierarchyRequestDTOs.OrgRequestV2 orgRequestV2);

    CompletionStage<F.Either<String, List<SubjectDisplayNamesResponseDTOs.SubjectDisplayNamesResponseV2>>> getSubjectDisplayNames(SubjectDisplayNamesRequestDTOs.SubjectDisplayNamesRequestV2 subjectDisplayNamesRequestV2);

    /**
     * Marked deprecated, so every caller compiling against it gets a warning; its elements are
     * untyped JsonNode values rather than a DTO.
     */
    @Deprecated
    CompletionStage<List<JsonNode>> getOrgHierarchyCollections(String collectionName);

    CompletionStage<F.Either<String, List<HSKOrganizationResponseDTOs.HSKOrganizationResponseV2>>> getHSKOrganization(HSKOrganizationRequestDTOs.HSKOrganizationRequestV2 hskOrganizationRequestV2);

    CompletionStage<Boolean> recreateMongoCollectionForOrgNodes(RecreateMongoCollectionRequest recreateMongoCollectionRequest);

    /**
     * The result maps each String key to a Set of Strings, so when the implementation decodes it,
     * repeated values under one key collapse into one entry.
     */
    CompletionStage<F.Either<String, Map<String, Set<String>>>> getStationLevelSubjectKeyToDomRoleMap(OrgHierarchyRequestDTOs.OrgRequestV2 orgRequestV2);
}
