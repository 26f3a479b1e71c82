package com.cms.plugin;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JToolBar;

import com.cms.common.ClientResourceManager;
import com.cms.common.ui.ProviderPanel;
import com.cms.common.ui.ViewDescriptor;
import com.cms.common.ui.preferences.PreferencesBasePanel;
import com.cms.plugin.action.ActionManager;
import com.cms.plugin.help.HelpSystem;
import com.cms.plugin.menu.MenuSystem;
import com.cms.plugin.state.Mode;
import com.cms.plugin.state.STATUS;

/**
 * Base implementation of a plug-in. Its container is a {@link ProviderPanel}; the views the view
 * manager builds for it go into the centre of that container. Status, message and mode changes
 * are reported to every {@link IPlugin.ControllerListener}.
 */
public class DefaultPlugin implements IPlugin {

	/**
	 * Null unless a subclass fills it; getCustomMenus returns it as it is.
	 */
	protected JMenu[] customMenus;

	/**
	 * Copy-on-write, so listeners can be added while events are being fired on another thread;
	 * addIfAbsent keeps each listener only once.
	 */
	private final CopyOnWriteArrayList<IPlugin.ControllerListener> listeners = new CopyOnWriteArrayList<IPlugin.ControllerListener>();
	private String title;
	private String description;
	private Icon icon;
	private String key;
	private JComponent container;
	private JComponent mainComponent;
	private JComponent mainContent;
	private JToolBar customToolBar;
	private ActionManager actionManager;
	/**
	 * Only the help system has a default. Action manager, menu system, tool bar and key stay null
	 * until they are set.
	 */
	private HelpSystem helpSystem = new HelpSystem();
	private MenuSystem menuSystem;
	/**
	 * Starts CLOSED; start() moves it through STARTED to LOADED.
	 */
	private STATUS status = STATUS.CLOSED;
	private Mode mode;
	private IPlugin.ControllerMessageEvent lastMessage;
	private boolean showLicenseAgreement;

	/** A plug-in titled with its class's simple name. */
	public DefaultPlugin() {
		this(null, null, null);
	}

	public DefaultPlugin(String title, String description, Icon icon) {
		// A null title falls back to the runtime class's simple name and a null description to the
		// title; e.g. new DefaultPlugin() gets "DefaultPlugin" for both.
		this.title = title != null ? title : getClass().getSimpleName();
		this.description = description != null ? description : this.title;
		this.icon = icon;
		ProviderPanel panel = new ProviderPanel();
		// The header text is set once here, from the title as it is at construction.
		panel.getHeader().setText(this.title);
		this.container = panel;
	}

	// ---- life cycle

	public void init() {
	}

	/** Reports STARTED (the shell shows the tab), then LOADED (the shell installs the views). */
	public void start() {
		setStatus(STATUS.STARTED);
		// Order matters: listeners see STARTED before LOADED, and getStatus() already returns each
		// new value when they are called.
		setStatus(STATUS.LOADED);
	}

	public void hold() {
	}

	public void restart() {
	}

	/** Reports CLOSED: the shell removes the tab. */
	public void exit() {
		setStatus(STATUS.CLOSED);
	}

	public void refreshData() {
	}

	// ---- listeners and state

	public void addControllerListener(IPlugin.ControllerListener l) {
		listeners.addIfAbsent(l);
	}

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		// Set before notifying, so listeners that read getStatus() see the new value. Listeners
		// run on the caller's thread.
		this.status = status;
		for (IPlugin.ControllerListener l : listeners) {
			l.onStatusChanged(this);
		}
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(boolean visible, boolean enabled, String text) {
		// A new Mode on each call, so a listener may keep the one it was given.
		mode = new Mode(visible, enabled, text);
		for (IPlugin.ControllerListener l : listeners) {
			l.onControllerModeChange(mode);
		}
	}

	public IPlugin.ControllerMessageEvent getLastMessage() {
		return lastMessage;
	}

	/** Shows the text in the status bar. */
	public void setInfoMessage(String msg) {
		fireMessage(new IPlugin.ControllerMessageEvent(msg, IPlugin.MESSAGE_TYPE.STATUSBAR));
	}

	/** Shows the text of an error in the status bar. */
	public void setErrorMessage(String msg) {
		fireMessage(new IPlugin.ControllerMessageEvent(msg, IPlugin.MESSAGE_TYPE.STATUSBAR));
	}

	private void fireMessage(IPlugin.ControllerMessageEvent e) {
		// Stored before the listeners run, so getLastMessage() already returns this event.
		lastMessage = e;
		for (IPlugin.ControllerListener l : listeners) {
			l.onControllerMessageAvailable(e);
		}
	}

	// ---- identity

	/** The class name: the shell keys its tab by it. */
	public String getId() {
		// Two instances of the same class share this ID.
		return getClass().getName();
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Icon getIcon() {
		return icon;
	}

	// ---- components

	public JComponent getContainer() {
		return container;
	}

	public void setContainer(JComponent c) {
		container = c;
	}

	public JComponent getMainComponent() {
		return mainComponent;
	}

	public void setMainComponent(JComponent c) {
		mainComponent = c;
	}

	/** Puts the component into the centre of the container, in place of the previous one. */
	public void setMainContent(JComponent c) {
		// Only a component set through this method is removed; anything else in the container
		// stays.
		if (mainContent != null) {
			container.remove(mainContent);
		}
		mainContent = c;
		container.add(c, BorderLayout.CENTER);
		// Revalidate and repaint so the swap shows at once in a container that is already
		// displayed.
		container.revalidate();
		container.repaint();
	}

	/** None: the view manager gives the plug-in an empty desktop. */
	public ViewDescriptor[] getViewDescriptors() {
		// A new empty array on each call, never null.
		return new ViewDescriptor[0];
	}

	public boolean hasState() {
		return false;
	}

	public JMenu[] getCustomMenus() {
		return customMenus;
	}

	public JMenu getInquiryMenu() {
		return null;
	}

	public JMenu getLastInquiryMenu() {
		return null;
	}

	public JToolBar getCustomToolBar() {
		return customToolBar;
	}

	public void setCustomToolBar(JToolBar tb) {
		customToolBar = tb;
	}

	public ActionManager getActionManager() {
		return actionManager;
	}

	public void setActionManager(ActionManager am) {
		actionManager = am;
	}

	public HelpSystem getHelpSystem() {
		return helpSystem;
	}

	public void setHelpSystem(HelpSystem hs) {
		helpSystem = hs;
	}

	public MenuSystem getMenuSystem() {
		return menuSystem;
	}

	public void setMenuSystem(MenuSystem menuSystem) {
		this.menuSystem = menuSystem;
	}

	public PreferencesBasePanel getPreferencesPanel() {
		return null;
	}

	/** The shell window, or the active frame when there is no shell. */
	public JFrame getParentFrame() {
		// A resource that is not a JFrame, or no resource at all, falls through to the active
		// window.
		Object shell = ClientResourceManager.getResource("KEY_CLIENT_SHELL");
		if (shell instanceof JFrame) {
			return (JFrame) shell;
		}
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		// Null when the active window is a dialog or no window of this application is active.
		return active instanceof JFrame ? (JFrame) active : null;
	}

	// ---- flags

	/** One instance: the menu entry starts it again instead of creating another. */
	public boolean isSingleton() {
		return true;
	}

	/** Whether it may stay open while the database or plant changes. */
	public boolean isReinitializable() {
		return true;
	}

	public void setShowLicenseAgreement(boolean show) {
		showLicenseAgreement = show;
	}

	public boolean showLicenseAgreement() {
		return showLicenseAgreement;
	}

	public String toString() {
		// A plain DefaultPlugin after start() prints com.cms.plugin.DefaultPlugin[DefaultPlugin,
		// LOADED].
		return getId() + "[" + title + ", " + status + "]";
	}
}
