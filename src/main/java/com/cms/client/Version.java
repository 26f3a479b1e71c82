package com.cms.client;

public class Version {
	public static final String APP_NAME = "CMS";
	public static final String APP_COPYRIGHT = "Copyright (c) 2012 Acmecorp, All Rights Reserved.";
	/**
	 * The release this client targets; the same value is used by CMS_GUID.
	 */
	public static final String CMS_TARGET_RELEASE = "5.3";
}
