/*
 * Starts a server and client, logs in as DEMO and waits for "localhost DEMO" in the status bar. It
 * then dispatches a request and response pair under names the server rejects. It waits for a
 * showing JOptionPane and checks that its message has both the unknown-request text and the
 * restart advice.
 */
package com.cms.client.core.shell;

import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.server.CmsServer;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

/** Job 16: a server ERROR answer shows the error placeholder request's "close and start again" dialog. */
class ErrorDialogTest {

	@Test
	void serverErrorShowsTheRestartDialog() throws Exception {
		CmsServer server = startServer();
		login(startClient(server), "DEMO", "demo123", "", "");
		// The request is dispatched only after the login shows in the status bar, so it goes
		// through a logged-in session.
		waitUntil(() -> statusText().contains("localhost DEMO"));

		RequestResponseDescriptor rrd = new RequestResponseDescriptor();
		rrd.setRequestName("NoSuchRequest");
		rrd.setResponseName("NoSuchResponse");
		rrd.setServiceType(1);
		// The dialog is expected as the answer to this dispatch, so the pane is looked for
		// afterwards.
		RequestResponseDispatcher.dispatchRequest(new Request(rrd));

		JOptionPane pane = waitFor(() -> find(JOptionPane.class, p -> p.isShowing()));
		// getMessage returns an Object; String.valueOf turns it into text and gives "null" for a
		// missing message, and it is reused as the failure message.
		String message = String.valueOf(pane.getMessage());
		assertTrue(message.contains("Unknown request NoSuchRequest"), message);
		assertTrue(message.contains("Please close and start"), message);
		server.stop();
	}
}
