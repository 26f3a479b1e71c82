/*
 * A chat window in which the user picks a recipient from the online users, types a message and
 * sends it. Showing the dialog requests the online user list. The dialog passes itself with that
 * request, and its setDataModel fills the combo box and enables sending. Send dispatches a
 * SendMessageToUser request whose listener writes the sent line or the failure text into the
 * history on the Swing thread, and refetches the user list after a failure. Hiding the dialog
 * clears both text areas. One instance is shared through getInstance.
 */
package com.cms.client.core.ui;

import com.cms.common.ClientResourceManager;
import com.cms.common.data.CmsDataModel;
import com.cms.common.data.CmsDataModelWrapper;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsComboBox;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.component.CmsSplitPane;
import com.cms.common.ui.component.CmsTextArea;
import com.cms.plugin.data.SimpleElement;
import com.cms.plugin.data.newreq.NewResponseListener;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;
import com.cms.plugin.data.newreq.UnexpectedServiceResponseHandler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class MessengerDialog extends CmsDialog implements CmsDataModelWrapper { 

	private DialogPanel messengerPanel = new DialogPanel();
	private JComboBox toUserComboBox = new CmsComboBox();
	private CmsTextArea history = new CmsTextArea();
	private CmsTextArea messageTextArea = new CmsTextArea();
	/**
	 * Null until the first Send, then holds the ID read from the "KEY_USER_ID" resource.
	 */
	private String userID = null;
	private CmsButton sendButton = null;
	
	private MessengerDialog(JFrame parent) {
		super(parent);
		
		CmsLabel toLabel = new CmsLabel("To: ");
		
		CmsPanel controlPanel = new CmsPanel();
		controlPanel.setBackground(CmsUIDefaults.getColorWhite());
		controlPanel.add(toLabel);
		// The prototype fixes the combo box width, so the width does not depend on the names in
		// the list.
		toUserComboBox.setPrototypeDisplayValue("WWWWWWWW");
		controlPanel.add(toUserComboBox);
		
		setTitle("Messenger");

		sendButton = new CmsButton(new AbstractAction("Send") {
			public void actionPerformed(ActionEvent e) {
				// The sender ID is looked up on the first send only and reused afterwards.
				userID = userID == null ? (String)ClientResourceManager.getResource("KEY_USER_ID") : userID;
				sendMessageToUser(userID, (String)toUserComboBox.getSelectedItem(), messageTextArea.getText());
				// The input is cleared right after dispatch, before any response arrives. A failed
				// send does not restore the text.
				messageTextArea.setText("");
			}
		});
		// Both controls stay disabled until setDataModel receives a non-empty user list.
		sendButton.setEnabled(false);
		toUserComboBox.setEnabled(false);

		CmsButton closeButton = new CmsButton(new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				// The dialog is hidden, not disposed, so the shared instance can be shown again.
				// Hiding triggers componentHidden, which clears the text areas.
				setVisible(false);
			}
		});
		
		CmsButton refresh = new CmsButton(new AbstractAction("Refresh") {
			public void actionPerformed(ActionEvent e) {
				requestListOfOnlineUsers();
			}
		});
		
		CmsButton clearHistory = new CmsButton(new AbstractAction("Clear") {
			public void actionPerformed(ActionEvent e) {
				history.setText("");
			}
		});
		
		// A null or blank selection, such as "  ", disables both Send and the combo box. Any
		// non-blank selection enables both.
		toUserComboBox.addActionListener(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				boolean hasRecipient = ((String)((JComboBox)e.getSource()).getSelectedItem()) != null && !((String)((JComboBox)e.getSource()).getSelectedItem()).trim().equals("");
				sendButton.setEnabled(hasRecipient);
				toUserComboBox.setEnabled(hasRecipient);
			}
		});
		
		controlPanel.add(refresh);
		controlPanel.add(clearHistory);
		
		CmsPanel mainPanel = new CmsPanel(new BorderLayout());
		mainPanel.add(controlPanel, BorderLayout.NORTH);
		CmsSplitPane midPanel = new CmsSplitPane(JSplitPane.VERTICAL_SPLIT);
		midPanel.setDividerLocation(0.75);
		history.setEditable(false);
		// Keeping the history out of focus leaves keyboard focus in the message area.
		history.setFocusable(false);
		history.setRows(7);
		history.setColumns(30);
		midPanel.add(new JScrollPane(history));
		messageTextArea.setRows(2);
		messageTextArea.setColumns(30);
		midPanel.add(new JScrollPane(messageTextArea));
		
		mainPanel.add(midPanel, BorderLayout.CENTER);
		
		ButtonBar bb = new ButtonBar(1);
		bb.addButton(sendButton);
		bb.addButton(closeButton);
		bb.build();
		
		messengerPanel.setButtonBar(bb);
		messengerPanel.setContentArea(mainPanel);
		add(messengerPanel);

		// The user list is fetched every time the dialog is shown. Hiding clears the texts but
		// leaves the combo box items in place.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent ce) {
				requestListOfOnlineUsers();
			}
			
			public void componentHidden(ComponentEvent ce) {
				history.setText("");
				messageTextArea.setText("");
			}
		});
		
	}

	/** MessengerDialog is a singleton and access is through this method **/
	private static MessengerDialog instance = null;
	/**
	 * The parent is used only on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static MessengerDialog getInstance(JFrame parent) {
		if (instance == null) {
			instance = new MessengerDialog(parent);
		}
		return instance;
	}
	
	/**
	 * Non-cacheable request whose response is parsed by OnlineUsersHandler into an OnlineUserList,
	 * with this dialog as the target of the resulting model.
	 */
	private void requestListOfOnlineUsers() {

		RequestResponseDescriptor rrd = new RequestResponseDescriptor();
		rrd.setCacheable(false);
		rrd.setCmsDataModelClassName(OnlineUserList.class.getName());
		rrd.setDefaultHandler(OnlineUsersHandler.class.getName());
		rrd.setPriority(1);
		rrd.setRequestName("GetListOfOnLineUsers");
		rrd.setResponseName("ReceiveListOfOnLineUsers");
		rrd.setSingleton(true);
		rrd.setServiceType(5);
		
		RequestResponseDispatcher.dispatchRequest(new Request(rrd, this));

	}
	
	/**
	 * Sends fromUser, toUser and messageText as options. No wrapper is given, so the outcome is
	 * seen only through the listener below.
	 */
	private void sendMessageToUser(final String fromUser, final String toUser, final String message) {
		
		RequestResponseDescriptor rrd = new RequestResponseDescriptor();
		rrd.setCacheable(false);
		rrd.setDefaultHandler(UnexpectedServiceResponseHandler.class.getName());
		rrd.setPriority(1);
		rrd.setRequestName("SendMessageToUser");
		rrd.setResponseName("CMS_ServiceResponse");
		rrd.setSingleton(true);
		rrd.setServiceType(5);
		
		Request r = new Request(rrd, null);
		r.addOption(new SimpleElement("fromUser", fromUser));
		r.addOption(new SimpleElement("toUser", toUser));
		r.addOption(new SimpleElement("messageText", message));
		
		r.addNewResponseListener(new NewResponseListener() {
			// On success the sent message is echoed into the history as the sender's own line.
			public void requestSucceeded() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setMessage(fromUser, message);
					}
				});
			}
			// Success with a message list adds nothing to the history.
			public void requestSucceeded(ServiceResponseMessageList messageList) { }
			// On failure the history shows "Send failed!", then each returned message on its own
			// line, and then the user list is requested again.
			public void requestFailed(final ServiceResponseMessageList messageList) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setMessage("Send failed!");
						for (int i = 0; i < messageList.getMessageCount(); i++) {
							setMessage(messageList.getMessage(i).toString());
						}
						requestListOfOnlineUsers();
					}
				});
			}
			// Same handling as the failure case without the opaque value.
			public void requestFailed(final ServiceResponseMessageList messageList, Object opaque) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setMessage("Send failed!");
						for (int i = 0; i < messageList.getMessageCount(); i++) {
							setMessage(messageList.getMessage(i).toString());
						}
						requestListOfOnlineUsers();
					}
				});
			}
		});
		
		RequestResponseDispatcher.dispatchRequest(r);
	}
	
	public void setMessage(String fromUser, String message) {
		// For sender "u1" and message "hi" this appends the line "<u1> hi", then returns focus to
		// the input area.
		history.append("<" + fromUser + "> " + message + "\n");
		messageTextArea.requestFocusInWindow();
	}
	
	public void setMessage(String message) {
		history.append(message + "\n");
		messageTextArea.requestFocusInWindow();
	}

	@SuppressWarnings("unchecked")
	public void setDataModel(CmsDataModel dataModel) {
		// Models of any other type are ignored.
		if (dataModel instanceof OnlineUserList) {
			// The list is emptied first, so repeated refreshes do not duplicate names.
			toUserComboBox.removeAllItems();
			
			Vector users = ((OnlineUserList)dataModel).getOnlineUserList();
			for (Object user : users) {
				toUserComboBox.addItem(user);
			}
			
			// "*ALL" is put at index 0 only when at least one user is listed. An empty list leaves
			// the enabled state as it was.
			if (users.size() > 0) {
				toUserComboBox.insertItemAt("*ALL", 0);
				sendButton.setEnabled(true);
				toUserComboBox.setEnabled(true);
			}
		}
	}
	
	/**
	 * No action is taken on update.
	 */
	public void dataModelUpdated() { }
	
}
