package com.cms.common.ui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens documents in the desktop's browser.
 */
public class Launcher {

	private Launcher() {
	}

	/**
	 * Hands the URL to the desktop browser.
	 *
	 * @throws IOException when this desktop cannot browse, or the browser cannot be started
	 * @throws URISyntaxException when the URL is no valid URI
	 */
	public static void showDocument(URL url) throws IOException, URISyntaxException {
		// A null URL is reported as an IOException, like the other failures.
		if (url == null) {
			throw new IOException("No document to show");
		}
		// Checked first, so an unsupported desktop gives an IOException rather than the
		// UnsupportedOperationException from getDesktop or browse.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("This desktop cannot open a browser for " + url);
		}
		Desktop.getDesktop().browse(url.toURI());
	}
}
