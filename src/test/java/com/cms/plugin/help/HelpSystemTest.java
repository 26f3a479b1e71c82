package com.cms.plugin.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cms.common.ClientResourceManager;

class HelpSystemTest {

	static class Recorder implements HelpSystemListener {
		final List<URL> urls = new ArrayList<URL>();

		public void onActiveHelpRequested(HelpEvent he) {
			urls.add(he.getURL());
		}

		public void onPDFHelpRequested(HelpEvent he) {
		}
	}

	@Test
	void activeHelpRequestReachesTheListenerWithTheURL() {
		HelpSystem help = new HelpSystem() {
			@Override
			public HelpURLGroup createHTMLURL(String key) throws MalformedURLException {
				HelpURLGroup group = new HelpURLGroup();
				group.setStandardHelpUrl(new URL("http://localhost:1/" + key + ".html"));
				return group;
			}
		};
		Recorder recorder = new Recorder();
		help.addHelpSystemListener(recorder);

		help.requestActiveHelp("topic");
		help.setActiveHelpEnabled(false);
		help.requestActiveHelp("other");

		assertEquals(1, recorder.urls.size());
		assertEquals("http://localhost:1/topic.html", recorder.urls.get(0).toExternalForm());
	}

	@Test
	void urlsAreBuiltFromTheServersBaseURL() throws Exception {
		ClientResourceManager.setResource("KEY_BASE_HELP_URL", "localhost:4450/");
		HelpSystem help = new HelpSystem();
		Recorder recorder = new Recorder();
		help.addHelpSystemListener(recorder);

		help.requestActiveHelp("Getting Started");

		assertTrue(help.isPDFHelpAvailable());
		assertEquals("http://localhost:4450/Documentation/PDF/GettingAroundCMS.pdf", help.createPDFURL().toExternalForm());
		assertEquals("http://localhost:4450/Documentation/HTML/Getting%20Started.html", recorder.urls.get(0).toExternalForm());
	}
}
