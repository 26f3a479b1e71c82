/*
 * Hosts a login-stage panel in a dialog obtained from ClientShell, with the panel's dialog panel
 * on top and a vertical list of message labels below it. The constructor builds the message and
 * content panels, gets the dialog for the content panel and schedules it to be shown. setPanel
 * then fills the content, and reset, setBusy, displayMessages and clearMessagePanel update the
 * cursor, the buttons and the messages. reset needs setPanel to have run first, since it
 * re-enables the stored current panel.
 */
package com.cms.client.module.login.ui;

import com.cms.client.core.shell.ClientShell;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.util.EDTRunner;
import com.cms.plugin.data.newreq.ServiceResponseMessage;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Panel where we place the login panel and its messages window.
 * 
 * 
 */
public class MainPanel extends CmsPanel {	
	
	/**
	 * Obtained once in the constructor; setBusy and setVisible check it for null, while reset and
	 * addLoginDialogWindowListener use it without a check.
	 */
	private JDialog loginDialog = null;
	
	private CmsPanel mainPanel;
	
	private CmsPanel msgPanel;	
	
	private ExtCmsPanel currentPanel;
	
	/**
	 * Create panel.
	 */
	public MainPanel(String aTitle) {
		msgPanel = new CmsPanel();
	    msgPanel.setLayout (new BoxLayout(msgPanel, BoxLayout.Y_AXIS));
	    msgPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		
		mainPanel = new CmsPanel();
		mainPanel.setLayout(new BorderLayout());
		
		loginDialog = ClientShell.getInstance().getLoginDialog(mainPanel, aTitle, false);
					
		// Closing the dialog clears the messages through exit.
		loginDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		
		// Showing is queued with invokeLater instead of done inline, so it runs on the event
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				loginDialog.setVisible(true);
			}
		});
	}
	
	/**
	 * Set the current panel.
	 * 
	 * @param aPanel
	 */
	public void setPanel(ExtCmsPanel aPanel) {
		currentPanel = aPanel;
		
		// Replaces all content: the panel's freshly built dialog panel goes north, and the same
		// message panel is re-added in the centre, so existing messages stay.
		mainPanel.removeAll();
		mainPanel.add(aPanel.getDialogPanel(), BorderLayout.NORTH);
		mainPanel.add(msgPanel, BorderLayout.CENTER);
		mainPanel.revalidate();
		revalidate();
	}
	
	public void setBusy(boolean isBusy){
		if(loginDialog != null){
			if(isBusy) {
				loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}else {
				loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}
	
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		
		if(loginDialog != null) {
			loginDialog.setVisible(b);
		}
	}
	
	/**
	 * Restores the normal cursor and re-enables the current panel's buttons; currentPanel must
	 * have been set by setPanel, or this throws a NullPointerException.
	 */
	public void reset(){
		new EDTRunner(){
			public void action(){
				loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				currentPanel.setDisabled(false);
			}
		}.doAction();		
	}
	
	public void exit(){
		new EDTRunner(){
			public void action(){
				msgPanel.removeAll();
			}
		}.doAction();		
	}
	
	public void displayMessages(final ServiceResponseMessageList aMessageList) {
		new EDTRunner(){
			public void action(){				
				msgPanel.removeAll();

				for (int i = 0; i < aMessageList.getMessageCount(); i++) {
					final ServiceResponseMessage MESSAGE = aMessageList.getMessage(i);

					final LoginPanelNotifLabel NOTIF_LABEL = new LoginPanelNotifLabel();
					msgPanel.add(NOTIF_LABEL);

					if (MESSAGE.getType().equals("E")) {
						NOTIF_LABEL.setIcon(CmsUIDefaults.getErrorIcon());
					} else if (MESSAGE.getType().equals("W")) {
						NOTIF_LABEL.setIcon(CmsUIDefaults.getWarningIcon());
					} else if (MESSAGE.getType().equals("I")) {
						NOTIF_LABEL.setIcon(CmsUIDefaults.getInfoIcon());
					} else if(MESSAGE.getType().equals("L")) {
						NOTIF_LABEL.setIcon(CmsUIDefaults.getLoadIcon());
					}
					
					NOTIF_LABEL.setText(MESSAGE.getMessage());
				}
				// Repaint is needed besides revalidate so that removed labels disappear from the
				// screen.
				msgPanel.invalidate();
				msgPanel.revalidate();
				msgPanel.repaint();
			}
		}.doAction();		
	}
	
	/**
	 * Unlike displayMessages this does not revalidate; repaint alone clears the area.
	 */
	public void clearMessagePanel() {
		 new EDTRunner() {
		        public void action() { 
		            msgPanel.removeAll();
		            msgPanel.repaint();
		        }
		    }.doAction();
	}
	
	public void addLoginDialogWindowListener(WindowListener aListener) {
		loginDialog.addWindowListener(aListener);
	}
}
