package com.cms.common.data;

/**
 * Receives the data model filled for a request it made.
 */
public interface CmsDataModelWrapper {

	void dataModelUpdated();

	void setDataModel(CmsDataModel dataModel);
}
