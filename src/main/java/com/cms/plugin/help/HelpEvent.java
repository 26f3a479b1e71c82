package com.cms.plugin.help;

import java.net.URL;

/**
 * A request to show the help page at a URL.
 */
public class HelpEvent {
	private final URL url;

	public HelpEvent(URL url) {
		// Kept as given, without checks.
		this.url = url;
	}

	public URL getURL() {
		return url;
	}
}
