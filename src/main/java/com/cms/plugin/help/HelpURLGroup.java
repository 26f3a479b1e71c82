package com.cms.plugin.help;

import java.net.URL;

/**
 * The help URLs found for one help key.
 */
public class HelpURLGroup {
	private URL standardHelpUrl;

	public HelpURLGroup() {
	}

	public URL getStandardHelpUrl() {
		// Null until setStandardHelpUrl is called.
		return standardHelpUrl;
	}

	public void setStandardHelpUrl(URL url) {
		standardHelpUrl = url;
	}
}
