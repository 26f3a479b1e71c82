package com.cms.plugin.help;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.cms.common.ui.Launcher;

/**
 * Shows active help pages. A page on this machine (localhost) is loaded into the pane; any other
 * page is shown as a link that hands it to the desktop browser.
 */
public class HelpBrowser extends JPanel {
	private static Logger logger = LogManager.getLogger(HelpBrowser.class);

	private final JLabel lblAddress = new JLabel(" ");
	private final JEditorPane pane = new JEditorPane();
	private URL currentURL;

	public HelpBrowser() {
		super(new BorderLayout());
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
					followLink(e.getURL());
				}
			}
		});
		lblAddress.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(lblAddress, BorderLayout.NORTH);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	/** The URL of the page shown last; null before any. */
	public URL getCurrentURL() {
		return currentURL;
	}

	/**
	 * Shows the page, and brings this browser to the front of the tabs that hold it.
	 *
	 * @throws NoHelpFoundException when there is no URL or the local page cannot be read
	 */
	public void showHelp(URL url) throws NoHelpFoundException {
		if (url == null) {
			throw new NoHelpFoundException("No help URL");
		}
		currentURL = url;
		lblAddress.setText(url.toExternalForm());
		selectTab();
		if (isLocal(url)) {
			try {
				load(url);
			} catch (IOException e) {
				pane.setContentType("text/html");
				pane.setText("<html><body><p>No help found at " + url.toExternalForm() + "</p></body></html>");
				throw new NoHelpFoundException("No help found at " + url, e);
			}
		} else {
			pane.setContentType("text/html");
			pane.setText("<html><body><p>This help page opens in your browser:</p><p><a href=\""
					+ url.toExternalForm() + "\">" + url.toExternalForm() + "</a></p></body></html>");
		}
	}

	/** Reads the page before showing it, so a missing page is known at once. */
	private void load(URL url) throws IOException {
		pane.setContentType("text/html");
		EditorKit kit = pane.getEditorKit();
		Document doc = kit.createDefaultDocument();
		doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		doc.putProperty(Document.StreamDescriptionProperty, url);
		if (doc instanceof HTMLDocument) {
			((HTMLDocument) doc).setBase(url);
		}
		try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			kit.read(in, doc, 0);
		} catch (BadLocationException e) {
			throw new IOException(e);
		}
		pane.setDocument(doc);
	}

	private void followLink(URL url) {
		try {
			if (isLocal(url)) {
				showHelp(url);
			} else {
				Launcher.showDocument(url);
			}
		} catch (NoHelpFoundException e) {
			logger.warn(e.getMessage());
		} catch (IOException e) {
			logger.warn("Could not open " + url, e);
		} catch (URISyntaxException e) {
			logger.warn("Could not open " + url, e);
		}
	}

	private void selectTab() {
		Container parent = getParent();
		if (parent instanceof JTabbedPane) {
			((JTabbedPane) parent).setSelectedComponent(this);
		}
	}

	private static boolean isLocal(URL url) {
		String host = url.getHost();
		return "localhost".equalsIgnoreCase(host) || "127.0.0.1".equals(host);
	}
}
