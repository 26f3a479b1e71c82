/*
 * Logs in as EXPIRED and drives the change-password panel that appears. An empty new password and
 * a mismatched confirmation each show their message and leave the panel usable. A matching pair
 * returns to the login panel, and the new password then logs in to CMSPROD plant 01. change fills
 * the three fields and clicks Change on the event thread.
 */
package com.cms.client.module.login;

import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.showsText;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cms.client.module.login.ui.ChangePasswordPanel;
import com.cms.client.module.login.ui.LoginPanel;
import com.cms.server.CmsServer;
import org.junit.jupiter.api.Test;

/** Job 3: an expired password is changed through the change-password panel, then logs in. */
class ChangePasswordTest {

	@Test
	void expiredPasswordIsChangedAndTheNewOneLogsIn() throws Exception {
		CmsServer server = startServer();
		LoginPanel loginPanel = startClient(server);
		login(loginPanel, "EXPIRED", "old123", "", "");
		ChangePasswordPanel panel = waitFor(() -> find(ChangePasswordPanel.class, p -> p.isShowing()));
		// The panel comes up with the user ID from the refused login already filled in.
		assertEquals("EXPIRED", onEdt(() -> panel.getTxtUserId().getText()));

		change(panel, "old123", "", "");
		waitUntil(() -> showsText("Please enter the New Password."));

		change(panel, "old123", "new456", "other");
		// Besides the message, the panel must still show with Change enabled, so that another try
		// is possible.
		waitUntil(() -> showsText("The new password and its confirmation do not match.") && panel.isShowing()
				&& panel.getBtnChange().isEnabled());

		change(panel, "old123", "new456", "new456");
		// Success is seen as the login panel coming back with Login enabled.
		waitUntil(() -> loginPanel.isShowing() && loginPanel.getBtnLogin().isEnabled());

		// the new password logs in
		login(loginPanel, "EXPIRED", "new456", "", "");
		waitUntil(() -> statusText().contains("localhost EXPIRED CMSPROD 01"));
		server.stop();
	}

	private static void change(ChangePasswordPanel panel, String old, String password, String confirm) throws Exception {
		onEdt(() -> {
			panel.getTxtOldPassword().setText(old);
			panel.getTxtNewPassword().setText(password);
			panel.getTxtConfirmPassword().setText(confirm);
			panel.getBtnChange().doClick();
			return null;
		});
	}
}
