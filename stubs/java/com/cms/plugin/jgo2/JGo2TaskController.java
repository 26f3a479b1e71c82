/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: its controller.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import com.cms.common.ui.ViewDescriptor;
import com.cms.common.ui.preferences.PreferencesManager;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.data.newreq.SimpleRequest;
import com.cms.plugin.jgo2.requests.JGo2RRDFactory;
import com.cms.plugin.jgo2.requests.JGo2RequestBuilder;
import com.cms.plugin.jgo2.ui.GreenScreenView;
import com.cms.plugin.requests.WriteableRequest;
import com.cms.plugin.state.STATUS;

/**
 * The green-screen plug-in: a GreenScreenView, the main view of its desktop, showing the
 * server's current screen of the session; Enter in its command line sends the command as a
 * screen request.
 */
public class JGo2TaskController extends DefaultPlugin {

	private final ScreenManager screenManager = new ScreenManager();
	private final GreenScreenView view = new GreenScreenView();

	public JGo2TaskController() {
		super("CMS Screen", "The CMS green screen", null);
		screenManager.setCurrentView(view);
		setContainer(new JPanel(new BorderLayout()));
		view.setCommandLineVisible(!PreferencesManager.getPreferences("settings").getBoolean("hideCommandLine", false));
		view.addCommandListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = view.getCommandLine().getText();
				view.getCommandLine().setText("");
				sendScreenRequest(JGo2RequestBuilder.enter(command));
			}
		});
	}

	/**
	 * @return the screen view, fixed in the main place of the plug-in's desktop
	 */
	@Override
	public ViewDescriptor[] getViewDescriptors() {
		ViewDescriptor screen = new ViewDescriptor("GreenScreen", getTitle(), view, ViewDescriptor.LOCATION_MAIN);
		screen.setSizeAttributes("closeable=false;floatable=false;maximizable=false;autohide=false;");
		return new ViewDescriptor[] {screen};
	}

	public ScreenManager getScreenManager() {
		return screenManager;
	}

	@Override
	public void start() {
		super.start();
		refreshData();
		setStatus(STATUS.LOADED);
	}

	/**
	 * Asks the server for the session's current screen.
	 */
	@Override
	public void refreshData() {
		sendScreenRequest(JGo2RequestBuilder.refresh());
	}

	/**
	 * The screen follows the session, so a change of database or plant needs no restart.
	 */
	@Override
	public boolean isReinitializable() {
		return true;
	}

	/**
	 * @param hide true hides the command line, false shows it
	 */
	public void fireHideCommandLineChanged(final boolean hide) {
		if (EventQueue.isDispatchThread()) {
			view.setCommandLineVisible(!hide);
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					view.setCommandLineVisible(!hide);
				}
			});
		}
	}

	private void sendScreenRequest(Object screenRequest) {
		RequestResponseDispatcher.dispatchRequest(
				new SimpleRequest(JGo2RRDFactory.getCmsScreenRRD(), null, new WriteableRequest(screenRequest)));
	}
}
