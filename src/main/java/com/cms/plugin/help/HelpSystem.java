package com.cms.plugin.help;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.cms.common.ClientResourceManager;

/**
 * Help of a plug-in. Help pages live under the server's help base URL (a "host:port/" string
 * from the login data); a key names a page, and {@link #createHTMLURL(String)} maps it to its URL.
 */
public class HelpSystem {
	private static Logger logger = LogManager.getLogger(HelpSystem.class);

	/** The path of the PDF help under the base URL. */
	public static final String PDF_HELP_PATH = "Documentation/PDF/GettingAroundCMS.pdf";
	/** The folder of the HTML help pages under the base URL. */
	public static final String HTML_HELP_PATH = "Documentation/HTML/";

	/**
	 * Copy-on-write lets listeners be added while a request is being handed out.
	 */
	private final CopyOnWriteArrayList<HelpSystemListener> listeners = new CopyOnWriteArrayList<HelpSystemListener>();
	private boolean activeHelpEnabled = true;

	public HelpSystem() {
	}

	/** The server's help base URL ("host:port/") with its scheme added; null before login. */
	public static String getBaseHelpURL() {
		String base = (String) ClientResourceManager.getResource("KEY_BASE_HELP_URL");
		return base == null ? null : "http://" + base;
	}

	public void addHelpSystemListener(HelpSystemListener l) {
		// A listener added twice is still called once per request.
		listeners.addIfAbsent(l);
	}

	/** Whether active help requests are passed on to the listeners. */
	public void setActiveHelpEnabled(boolean b) {
		activeHelpEnabled = b;
	}

	/** The PDF help exists once the server has given a help base URL. */
	public boolean isPDFHelpAvailable() {
		return getBaseHelpURL() != null;
	}

	public URL createPDFURL() throws MalformedURLException {
		// Check isPDFHelpAvailable first: with no base the text has no scheme, and new URL throws
		// MalformedURLException.
		return new URL(getBaseHelpURL() + PDF_HELP_PATH);
	}

	/** The HTML page of a key: {@code BASE/Documentation/HTML/KEY.html}. */
	public HelpURLGroup createHTMLURL(String key) throws MalformedURLException {
		String base = getBaseHelpURL();
		if (base == null) {
			throw new MalformedURLException("No help base URL");
		}
		HelpURLGroup group = new HelpURLGroup();
		// Only spaces are encoded. E.g. key "Order Entry" gives
		// BASE/Documentation/HTML/Order%20Entry.html. A null key throws NullPointerException.
		group.setStandardHelpUrl(new URL(base + HTML_HELP_PATH + key.replace(" ", "%20") + ".html"));
		return group;
	}

	/** Finds the help page of the key and hands it to the listeners. */
	public void requestActiveHelp(String key) {
		// With active help off, the request is dropped silently.
		if (!activeHelpEnabled) {
			return;
		}
		try {
			HelpEvent event = new HelpEvent(createHTMLURL(key).getStandardHelpUrl());
			for (HelpSystemListener l : listeners) {
				l.onActiveHelpRequested(event);
			}
		} catch (MalformedURLException e) {
			// A missing base URL ends up here too; it is logged, and no listener is called.
			logger.warn("No help for " + key, e);
		}
	}
}
