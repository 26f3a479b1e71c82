package com.cms.client.core.ui;

import static com.cms.client.ClientTestSupport.button;
import static com.cms.client.core.ui.ChangeDatabasePlantTest.edt;
import static com.cms.client.ClientTestSupport.menuItem;
import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.findAll;
import static com.cms.client.ClientTestSupport.login;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.startClient;
import static com.cms.client.ClientTestSupport.startServer;
import static com.cms.client.ClientTestSupport.statusText;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.plugin.data.SimpleElement;
import com.cms.plugin.data.newreq.Request;
import com.cms.server.CmsServer;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.jupiter.api.Test;

/** Job 7: the messenger between the client (MULTI) and a second, windowless user (DEMO). */
class MessengerTest {

	@Test
	void sendsReceivesAndFailsForAUserWhoLeft() throws Exception {
		CmsServer server = startServer();
		login(startClient(server), "MULTI", "multi123", "", "");
		waitUntil(() -> statusText().contains("localhost MULTI"));
		// The menu item later shows this same instance, so the reference stays valid.
		MessengerDialog messenger = onEdt(() -> MessengerDialog.getInstance(null));

		// an empty user list leaves Send and the To box disabled; a list adds *ALL first
		OnlineUserList none = new OnlineUserList();
		edt(() -> messenger.setDataModel(none));
		// An empty user list gives an empty box, without *ALL.
		assertEquals("[]", onEdt(() -> users(messenger)).toString());
		assertFalse(onEdt(() -> send().isEnabled() || toBox(messenger).isEnabled()));

		// Binds the same service type, 5, that the messenger requests below use.
		SecondUser demo = new SecondUser(server.getLoginPort(), "DEMO", "demo123", 5);
		SwingUtilities.invokeLater(() -> menuItem("Open Messenger").doClick());
		// Three entries: *ALL, then both online users.
		waitUntil(() -> messenger.isShowing() && users(messenger).size() == 3);
		assertEquals("[*ALL, DEMO, MULTI]", onEdt(() -> users(messenger)).toString());
		assertTrue(onEdt(() -> send().isEnabled()));
		// DEMO asks for the list itself; MULTI must appear in the reply.
		Request list = demo.request("GetListOfOnLineUsers", 5);
		demo.send(list);
		assertTrue(demo.await("ReceiveListOfOnLineUsers").contains("<User>MULTI</User>"));

		// MULTI -> DEMO: pushed to DEMO, and in MULTI's history once the server confirms
		type(messenger, "DEMO", "Hello DEMO");
		String pushed = demo.await("ReceiveMessageFromUser");
		assertTrue(pushed.contains("<FromUser>MULTI</FromUser><MessageText>Hello DEMO</MessageText>"), pushed);
		waitUntil(() -> history(messenger).contains("<MULTI> Hello DEMO\n"));

		// DEMO -> MULTI: appears in MULTI's messenger
		Request message = demo.request("SendMessageToUser", 5);
		message.addOption(new SimpleElement("fromUser", "DEMO"));
		message.addOption(new SimpleElement("toUser", "MULTI"));
		message.addOption(new SimpleElement("messageText", "Hi MULTI"));
		demo.send(message);
		// DEMO gets its own success response besides MULTI receiving the message.
		assertTrue(demo.await("CMS_ServiceResponse").contains("<Status>SUCCESS</Status>"));
		waitUntil(() -> history(messenger).contains("<DEMO> Hi MULTI\n"));

		// DEMO leaves: the send fails with the server's reason and the list is asked for again
		demo.close();
		type(messenger, "DEMO", "Still there?");
		// The history must end with the failure and the server's reason, and the unsent text must
		// not be added.
		waitUntil(() -> history(messenger).endsWith("Send failed!\nUser DEMO is not online.\n"));
		assertFalse(onEdt(() -> history(messenger)).contains("Still there?"));
		// The failure brings a new user list without DEMO.
		waitUntil(() -> users(messenger).toString().equals("[*ALL, MULTI]"));

		// Clear empties the history, Close hides the messenger
		edt(() -> button("Clear").doClick());
		assertEquals("", onEdt(() -> history(messenger)));
		edt(() -> button("Close").doClick());
		assertFalse(onEdt(messenger::isShowing));
		server.stop();
	}

	private static AbstractButton send() {
		return find(AbstractButton.class, b -> "Send".equals(b.getText()));
	}

	/** Chooses the user in the To box, types the text and clicks Send. */
	private static void type(MessengerDialog messenger, String to, String text) throws Exception {
		edt(() -> {
			toBox(messenger).setSelectedItem(to);
			// Index 1 is the message area; texts lists the history first.
			texts(messenger).get(1).setText(text);
			send().doClick();
		});
	}

	private static JComboBox<?> toBox(MessengerDialog messenger) {
		// Assumes the messenger holds one combo box, the To box.
		return find(JComboBox.class, c -> SwingUtilities.isDescendingFrom(c, messenger));
	}

	private static List<String> users(MessengerDialog messenger) {
		List<String> users = new ArrayList<String>();
		JComboBox<?> box = toBox(messenger);
		for (int i = 0; i < box.getItemCount(); i++) {
			users.add(String.valueOf(box.getItemAt(i)));
		}
		return users;
	}

	/** The history (read-only) and the message area, in that order. */
	private static List<JTextComponent> texts(MessengerDialog messenger) {
		return findAll(JTextComponent.class, t -> SwingUtilities.isDescendingFrom(t, messenger));
	}

	private static String history(MessengerDialog messenger) {
		return texts(messenger).get(0).getText();
	}
}
