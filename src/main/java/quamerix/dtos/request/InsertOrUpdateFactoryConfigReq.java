/*
 * Request carrying a list of layout positions to store under one subjectKey.
 */
package quamerix.dtos.request;

import java.util.List;

import quamerix.dtos.organization.FactoryLayoutNodeModel;

public class InsertOrUpdateFactoryConfigReq {
    public String subjectKey;
    public List<FactoryLayoutNodeModel.FactoryConfig> factoryConfigs;
}
