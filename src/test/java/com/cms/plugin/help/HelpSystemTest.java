/*
 * Sets a base help URL resource and registers a listener on a new HelpSystem. It then turns active
 * help off and checks that a request for active help sends the listener no event.
 */
package com.cms.plugin.help;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cms.common.ClientResourceManager;

class HelpSystemTest {

	@Test
	void disabledActiveHelpRequestsNothing() {
		ClientResourceManager.setResource("KEY_BASE_HELP_URL", "localhost:4450/");
		HelpSystem help = new HelpSystem();
		final List<HelpEvent> events = new ArrayList<HelpEvent>();
		help.addHelpSystemListener(new HelpSystemListener() {
			public void onActiveHelpRequested(HelpEvent he) {
				events.add(he);
			}

			public void onPDFHelpRequested(HelpEvent he) {
			}
		});

		// Disabled before the request, so requestActiveHelp must not reach onActiveHelpRequested.
		help.setActiveHelpEnabled(false);
		help.requestActiveHelp("topic");

		assertTrue(events.isEmpty());
	}
}
