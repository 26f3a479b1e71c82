package com.cms.plugin;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JToolBar;

import com.cms.common.ui.ViewDescriptor;
import com.cms.common.ui.preferences.PreferencesBasePanel;
import com.cms.plugin.action.ActionManager;
import com.cms.plugin.help.HelpSystem;
import com.cms.plugin.menu.MenuSystem;
import com.cms.plugin.state.Mode;
import com.cms.plugin.state.STATUS;

/**
 * A module hosted by the shell: it shows in a tab and brings its own menus, tool bar, views,
 * help and preferences. The shell follows it through a {@link ControllerListener}.
 */
public interface IPlugin {

	/** Called once after the plug-in is created, before it is registered with the shell. */
	void init();

	/**
	 * The shell follows the resulting statuses through ControllerListener.onStatusChanged;
	 * DefaultPlugin reports STARTED and then LOADED.
	 */
	void start();

	/**
	 * DefaultPlugin reports CLOSED here, and the shell removes the tab.
	 */
	void exit();

	void refreshData();

	void addControllerListener(IPlugin.ControllerListener l);

	/**
	 * The shell keys the plug-in's tab by this value.
	 */
	String getId();

	void setKey(String key);

	String getTitle();

	String getSubTitle();

	String getDescription();

	Icon getIcon();

	JComponent getContainer();

	JComponent getMainComponent();

	void setMainComponent(JComponent c);

	ViewDescriptor[] getViewDescriptors();

	boolean hasState();

	JMenu[] getCustomMenus();

	JMenu getInquiryMenu();

	JMenu getLastInquiryMenu();

	JToolBar getCustomToolBar();

	ActionManager getActionManager();

	HelpSystem getHelpSystem();

	void setMenuSystem(MenuSystem menuSystem);

	PreferencesBasePanel getPreferencesPanel();

	STATUS getStatus();

	Mode getMode();

	IPlugin.ControllerMessageEvent getLastMessage();

	/**
	 * When true, the shell starts the existing instance again instead of creating another.
	 */
	boolean isSingleton();

	boolean isReinitializable();

	void setShowLicenseAgreement(boolean show);

	boolean showLicenseAgreement();

	/** Receives the changes of a plug-in; the shell is one. */
	public interface ControllerListener {
		/**
		 * The new status is read back through provider.getStatus().
		 */
		void onStatusChanged(IPlugin provider);

		void onControllerMessageAvailable(IPlugin.ControllerMessageEvent e);

		/**
		 * DefaultPlugin passes a new Mode for every change.
		 */
		void onControllerModeChange(Mode mode);

		void onTitleChanged(IPlugin provider);

		void onActiveTaskChanged(IPlugin provider);
	}

	/** Where a message of a plug-in is shown. */
	public enum MESSAGE_TYPE {
		/** A dialog: the object is a JDialog or a String. */
		POPUP,
		/** The message field of the status bar: the object is a String. */
		STATUSBAR,
		/** The system field of the status bar: the object is a String. */
		SYSTEM;
	}

	/** A message from a plug-in to the shell. */
	public static class ControllerMessageEvent {
		private final Object object;
		private final MESSAGE_TYPE type;

		/**
		 * What the object must be depends on the type (see MESSAGE_TYPE); this constructor checks
		 * neither.
		 */
		public ControllerMessageEvent(Object object, MESSAGE_TYPE type) {
			this.object = object;
			this.type = type;
		}

		public Object getObject() {
			return object;
		}

		public MESSAGE_TYPE getType() {
			return type;
		}

		public String toString() {
			return type + ": " + object;
		}
	}
}
