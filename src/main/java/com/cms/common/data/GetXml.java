package com.cms.common.data;

/**
 * Something that renders itself as XML.
 */
public interface GetXml {

	String getXml();
}
