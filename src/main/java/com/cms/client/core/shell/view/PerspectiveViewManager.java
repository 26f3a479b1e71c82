/*
 * Wraps the application's main component in a docking desktop, with a hidden menu dockable and
 * perspective (layout) state that is saved and restored per plugin. The constructor sets global
 * docking preferences and builds the main desktop, the perspective manager and the menu. start()
 * registers for event-queue exceptions and, on the event thread, adds the menu, creates default
 * states on first run and reloads "Last Opened". installShellProvider builds a desktop from a
 * plugin's view descriptors when the plugin has no main component, then saves "Default" and loads
 * "Last Opened"; uninstallShellProvider saves "Last Opened" again. The status bar and progress
 * panel mirror the active plugin.
 */
package com.cms.client.core.shell.view;

import com.cms.client.core.EventQueueInterceptor;
import com.cms.client.core.perspectiveapi.DockingDesktopWithState;
import com.cms.client.core.perspectiveapi.PerspectiveException;
import com.cms.client.core.perspectiveapi.PerspectiveManager;
import com.cms.client.core.perspectiveapi.PerspectivesGroup;
import com.cms.client.core.perspectiveapi.ui.DockableComponent;
import com.cms.client.core.perspectiveapi.ui.PerspectivesConfigDialog;
import com.cms.client.core.perspectiveapi.ui.PerspectivesPanel;
import com.cms.client.core.shell.BaseShell;
import com.cms.client.core.shell.ClientShell;
import com.cms.common.ui.ProgressPanel;
import com.cms.common.ui.StatusBar;
import com.cms.common.ui.ViewDescriptor;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.IPlugin;
import com.cms.plugin.help.HelpBrowser;
import com.cms.plugin.help.HelpEvent;
import com.cms.plugin.help.HelpSystemListener;
import com.cms.plugin.help.NoHelpFoundException;
import com.cms.plugin.menu.ui.MenuView;
import com.cms.plugin.state.STATUS;
import com.vlsolutions.swing.docking.AutoHidePolicy;
import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.DockableContainerFactory;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingDesktop;
import com.vlsolutions.swing.docking.DockingPreferences;
import com.vlsolutions.swing.docking.RelativeDockablePosition;
import com.vlsolutions.swing.docking.ui.DockingUISettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PerspectiveViewManager implements IViewManager, EventQueueInterceptor.EventQueueListener, HelpSystemListener {
	static Logger logger = LogManager.getLogger(PerspectiveViewManager.class);
	private DockingDesktopWithState desktop;
	private MenuView menu;
	/**
	 * Desktops built for plugins, keyed by component name; together with the main desktop they
	 * feed the configuration dialog.
	 */
	private HashMap<String, JComponent> otherDesktops;
	private StatusBar statusBar;
	/**
	 * A HashSet, so a listener added twice is notified once, and notification order is
	 * unspecified.
	 */
	private HashSet<ViewManagerListener> listeners = new HashSet<ViewManagerListener>();
	private DockableComponent menuDockable;
	private PerspectiveManager perspectiveManager;
	private PerspectivesPanel perspectivesPanel;
	private JComponent mainComponent;
	private PerspectivesConfigDialog configDialog;
	/**
	 * Read only in start(), so setShowMenu must be called before start() to have any effect.
	 */
	private boolean showMenu = true;
	private ResourceBundle uiText = null;
	private ProgressPanel progressPanel = null;
	
	public PerspectiveViewManager(String title, Component mainApplicationComponent,
			StatusBar statusBar, ProgressPanel progressPanel) {
		// These docking preferences are global statics and are set before any desktop is created.
		DockingPreferences.initHeavyWeightUsage();
		DockingPreferences.setSingleHeavyWeightComponent(false);
		DockingPreferences.getAutoHidePolicy().setExpansionDuration(10);
		DockingPreferences.getAutoHidePolicy().setExpandMode(AutoHidePolicy.ExpandMode.EXPAND_ON_CLICK);
		DockingUISettings.getInstance().installUI();
		UIManager.put("DockingSplitPaneUI", "com.cms.client.synth.DockingSplitPaneUI");
		
		this.statusBar = statusBar;
		configDialog = new PerspectivesConfigDialog();
		otherDesktops = new HashMap<String, JComponent>();
		this.progressPanel = progressPanel;

		// Must run before initState, because it creates the desktop whose perspectives group is
		// registered there.
		initMainApplicationComponent(title, mainApplicationComponent);
		perspectiveManager = new PerspectiveManager(title);
		perspectiveManager.initState(new PerspectivesGroup[]{desktop.getPerspectivesGroup()});
		perspectivesPanel = new PerspectivesPanel(perspectiveManager);
		perspectivesPanel.initPerspectiveTree(perspectiveManager);

		// The menu is initialised here but only started in start(), and only when showMenu is set.
		menu = new MenuView();
		menu.init();
	}

	private void initMainApplicationComponent(String title, Component mainApplicationComponent) {
		// Also loads the text bundle that start() uses for the menu label.
		uiText = ResourceBundle.getBundle("com.cms.client.core.shell.ClientUIText");
		DockableComponent main = new DockableComponent("main", "", mainApplicationComponent, null);
		main.getDockKey().setCloseEnabled(false);
		main.getDockKey().setAutoHideEnabled(false);
		main.getDockKey().setMaximizeEnabled(false);
		main.getDockKey().setResizeWeight(0.5f);

		// The container factory is installed globally before the desktop below is constructed.
		DockableContainerFactory.setFactory(new JGoDockableContainerFactory());
		main.disableBlueBar();

		desktop = new DockingDesktopWithState(title);	
		desktop.addDockable(main);
	}
	
	@Override
	public void start() {
		ClientShell.getInstance().getEventQueueInterceptor().addEventQueueListener(this);

		if (showMenu) {
			menu.start();
			menuDockable = new DockableComponent("menu", uiText.getString("ClientUI.menuLabel"), menu, DockingConstants.HIDE_LEFT );
		}
		
		// Listeners are told active help is visible; this is the only place fireActiveHelpVisible
		// is called.
		fireActiveHelpVisible(true);
		
		if (showMenu) {
			menuDockable.getDockKey().setResizeWeight(0.2f);
		}

		// When the main dockable is the only one, it gets weight 0.8 against the menu's 0.2.
		if (desktop.getDockables().length == 1) {
			desktop.getDockables()[0].getDockable().getDockKey().setResizeWeight(0.8f);
		}
		
		// Deferred to the event thread; the menu is added before default states are created and
		// reloaded.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (showMenu) {
					desktop.addHiddenDockable(menuDockable, RelativeDockablePosition.LEFT);
				}
				createDefaultLayout();
				perspectiveManager.reloadAllState("Last Opened");
			}
		});
	}
	
	@Override
	public void exit() {
		try {
			// A failed save is logged and exit carries on.
			perspectiveManager.saveState();
		} catch(Exception ex ) {
			logger.warn("Unable to save state:  ", ex);
		}
	}
	
	/**
	 * Only state-keeping desktops are saved; any other component is ignored.
	 */
	public void saveLastOpenedState(JComponent c, String title) {
		if (c instanceof DockingDesktopWithState) {
			try {
				((DockingDesktopWithState)c).getPerspectivesGroup().savePerspective(perspectiveManager, "Last Opened", true, true);
			} catch (PerspectiveException e) {
				logger.warn(e);
			}
		}
	}
	
	private void createDefaultLayout() {
		try {
			// A missing perspectiveConfig.xml in the config directory marks a first run, so both
			// named states are created.
			if (!new File(perspectiveManager.getConfigDirectory() + "/" + "perspectiveConfig.xml").exists()) {
		    	perspectiveManager.createNewStates("Default");
		    	perspectiveManager.createNewStates("Last Opened");
		    }
		} catch (PerspectiveException e) {
			logger.warn("Unable to create default states");
		}
	}
	
	public void showConfigurationDialog(BaseShell baseShell) {
		// Index 0 holds the main desktop and the rest follow in HashMap order; with two plugin
		// desktops the array has length 3.
		DockingDesktop[] desktops = new DockingDesktop[otherDesktops.size()+1];
		desktops[0] = desktop;
		System.arraycopy(otherDesktops.values().toArray(), 0, desktops, 1, otherDesktops.size());
		
		configDialog.init(desktops);
		// The perspectives panel is added to the dialog's east side each time the dialog is shown.
		configDialog.getContentPane().add(perspectivesPanel, BorderLayout.EAST);
		configDialog.pack();
		configDialog.setSize(600, 400);
		configDialog.setLocationRelativeTo(baseShell);
		configDialog.setVisible(true);
	}
	
	/**
	 * Extract value of given attribute from given string.
	 * The format is:
	 * <pre>
	 * 	name=value;
	 * </pre>
	 * 
	 * where value can be any other characters except ';'.
	 * 
	 * @param sizeAttributes The string holding the attributes
	 * 
	 * @param name The attribute to look for
	 * @return The value of the attribute, null if no attribute with given name
	 */
	public String findAttribute(String sizeAttributes, String name) {
		String ret = null;
		
		if (sizeAttributes == null)
			return ret;
		
		// The name is matched as a plain substring at its first occurrence, and the value must end
		// with ';', or substring receives -1 and throws. Example: "resize=0.3;floatable=false;"
		// with "floatable" finds the '=' after that name and returns "false".
		int i = sizeAttributes.indexOf(name);
		if (i >= 0){
			int j = sizeAttributes.indexOf("=", i);
			ret = sizeAttributes.substring(j + 1, sizeAttributes.indexOf(";", j));
		}
		return ret;
	}

	public PerspectiveManager getPerspectiveManager() {
		return perspectiveManager;
	}

	/**
	 * @see com.cms.client.core.shell.view.IViewManager#getMenuView()
	 */
	@Override
	public MenuView getMenuView() {
		return menu;
	}

	/**
	 * @see com.cms.client.core.shell.view.IViewManager#getMainContentPane()
	 */
	@Override
	public JComponent getMainContentPane() {
		return desktop;
	}

	/**
	 * @see com.cms.client.core.shell.view.IViewManager#getActiveHelp()
	 */
	@Override
	public HelpBrowser getActiveHelp() {
		return menu.getActiveHelp();
	}

	/**
	 * Builds a desktop that keeps no perspective state; null descriptors give an empty desktop.
	 */
	private JComponent buildViews(String title, ViewDescriptor[] viewDescriptors) {
		DockingDesktop desktop = new DockingDesktop();
		desktop.setName(title);
		
		if (viewDescriptors == null)
			return desktop;
		
		return(buildViews(desktop, viewDescriptors));
	}

	/**
	 * The desktop is registered as a new module with the perspective manager; a failed
	 * registration is only logged and the desktop is still built.
	 */
	private JComponent buildViewsWithState(String title, ViewDescriptor[] viewDescriptors) {
		DockingDesktopWithState desktop = new DockingDesktopWithState(title);
		try {
			perspectiveManager.addNewModule(desktop.getPerspectivesGroup());
		} catch (PerspectiveException e) {
			logger.warn("Error adding new module for state saving:  " + title);
		}
		
		if (viewDescriptors == null)
			return desktop;
		
		return(buildViews(desktop, viewDescriptors));
	}

	private JComponent buildViews(DockingDesktop desktop, ViewDescriptor[] viewDescriptors) {		
		DockableComponent mainDockable = null;
		DockableComponent lowerTab = null;
		// Each descriptor's location picks an auto-hide side and a dock position; any unlisted
		// location, including the main one, maps to bottom.
		for (int i=0; i<viewDescriptors.length; i++) {
			DockingConstants.Hide hiddenLocation;
			RelativeDockablePosition position;
			String location = viewDescriptors[i].getLocation();
			if (location.equals(ViewDescriptor.LOCATION_WEST)) {
				hiddenLocation = DockingConstants.HIDE_LEFT;
				position = RelativeDockablePosition.LEFT;
			}
			else if (location.equals(ViewDescriptor.LOCATION_EAST)) {
				hiddenLocation = DockingConstants.HIDE_RIGHT;
				position = RelativeDockablePosition.RIGHT;
			}
			else if (location.equals(ViewDescriptor.LOCATION_SOUTH)) {
				hiddenLocation = DockingConstants.HIDE_BOTTOM;
				position = RelativeDockablePosition.BOTTOM;
			}
			else if (location.equals(ViewDescriptor.LOCATION_NORTH)) {
				hiddenLocation = DockingConstants.HIDE_TOP;
				position = RelativeDockablePosition.TOP;
			}
			else {
				hiddenLocation = DockingConstants.HIDE_BOTTOM;
				position = RelativeDockablePosition.BOTTOM;
			}

			DockableComponent dockable = new DockableComponent(viewDescriptors[i].getKey(), viewDescriptors[i].getTitle(),
					viewDescriptors[i].getComponent(), hiddenLocation);
			DockKey dockKey = dockable.getDockKey();
			// Auto-hide is on by default and may be overridden by the "autohide" size attribute
			// below.
			dockKey.setAutoHideEnabled(true);

			// getSizeAttributes() must not be null here. Boolean.valueOf yields true only for
			// "true" in any case, and a non-numeric "resize" value makes Float.valueOf throw
			// NumberFormatException.
			if (!viewDescriptors[i].getSizeAttributes().equals("")) {
				String res = findAttribute(viewDescriptors[i].getSizeAttributes(), "resize");
				if (res != null) {
					dockKey.setResizeWeight(Float.valueOf(res));
				}
				if (findAttribute(viewDescriptors[i].getSizeAttributes(), "floatable") != null) {
					dockKey.setFloatEnabled(Boolean.valueOf(findAttribute(viewDescriptors[i].getSizeAttributes(), "floatable")));
				}
				if (findAttribute(viewDescriptors[i].getSizeAttributes(), "closeable") != null) {
					dockKey.setCloseEnabled(Boolean.valueOf(findAttribute(viewDescriptors[i].getSizeAttributes(), "closeable")));
				}
				if (findAttribute(viewDescriptors[i].getSizeAttributes(), "maximizable") != null) {
					dockKey.setMaximizeEnabled(Boolean.valueOf(findAttribute(viewDescriptors[i].getSizeAttributes(), "maximizable")));
				}
				if (findAttribute(viewDescriptors[i].getSizeAttributes(), "autohide") != null) {
					dockKey.setAutoHideEnabled(Boolean.valueOf(findAttribute(viewDescriptors[i].getSizeAttributes(), "autohide")));
				}
			}
			
			// The first south view becomes the anchor, later ones join its tabbed group, and all
			// are added hidden at the bottom.
			if (location.equals(ViewDescriptor.LOCATION_SOUTH)) {
				if (lowerTab == null)
					lowerTab = dockable;
				else
					desktop.addToTabbedGroup(lowerTab, dockable);
				
				desktop.addHiddenDockable(dockable, position);
			}
			else if (location.equals(ViewDescriptor.LOCATION_MAIN)) {
				// Only the first main view is docked visibly; later ones are added as tabs of it.
				if (mainDockable == null) {
					mainDockable = dockable;
					desktop.addDockable(dockable, position);
				}
				else {
					// Further main views become tabs of the first one
					desktop.createTab(mainDockable, dockable, desktop.getDockables().length - 1, true);
				}
			}
			else {
				// West, east, north and unrecognised locations are added as hidden dockables.
				desktop.addHiddenDockable(dockable, position);
			}
		}
		
		return(desktop);
	}

	@Override
	public void switchShellProvider(IPlugin provider) {
		// The progress panel is shown only while the plugin is BUSY.
		progressPanel.setVisible(provider.getStatus() == STATUS.BUSY);
		// Only a String message is shown; anything else clears the status text.
		if (provider.getLastMessage() != null && provider.getLastMessage().getObject() instanceof String)
			statusBar.setMessage((String) provider.getLastMessage().getObject());
		else
			statusBar.setMessage("");
		
		// A plugin without a mode hides the mode area.
		if (provider.getMode() != null) {
			statusBar.setModeEnabled(provider.getMode().isEnabled());
			statusBar.setModeVisible(provider.getMode().isVisible());
			statusBar.setModeText(provider.getMode().getText());
		}
		else {
			statusBar.setModeVisible(false);
		}
	}
	
	@Override
	public void installShellProvider(IPlugin provider) {
		// The field is used as scratch space across the install steps.
		mainComponent = provider.getMainComponent();
		if (provider.getHelpSystem() != null)
			provider.getHelpSystem().addHelpSystemListener(this);
		
		// Views are built only when the plugin supplies descriptors but no component; a
		// state-keeping desktop is named by plugin id, a plain one by title.
		boolean built = mainComponent == null && provider.getViewDescriptors() != null;
		if (built) {
			if (provider.hasState() && perspectiveManager.isUseState()) {
				mainComponent = buildViewsWithState(provider.getId(), provider.getViewDescriptors());
			} else {
				mainComponent = buildViews(provider.getTitle(), provider.getViewDescriptors());
			}
			// The cast below needs the provider to be a DefaultPlugin, otherwise it throws
			// ClassCastException.
			provider.setMainComponent(mainComponent);
			((DefaultPlugin) provider).setMainContent(mainComponent);
			if (mainComponent instanceof DockingDesktop) {
				// Keyed by component name, which uninstallShellProvider uses to remove the entry
				// again.
				otherDesktops.put(mainComponent.getName(), mainComponent);
			}
		}
		
		if (mainComponent instanceof DockingDesktopWithState) {
			// The freshly built layout is saved as Default before Last Opened is loaded, so
			// Default always holds the layout the views were built with; a reused desktop holds
			// the user's layout and rewrites no existing Default.
			try {
				((DockingDesktopWithState) mainComponent).getPerspectivesGroup().savePerspective(perspectiveManager, "Default", true, built);
			} catch (PerspectiveException e) {
				logger.warn(e);
			}
			
			logger.debug("PerspectiveViewManager:  Loading last opened state for " + provider.getTitle());
			// If "Last Opened" cannot be loaded, every state is reloaded from "Default" and the
			// resulting layout is saved as "Last Opened".
			try {
				((DockingDesktopWithState) mainComponent).getPerspectivesGroup().loadPerspectiveByName(perspectiveManager, "Last Opened");
			} catch (PerspectiveException e) {
				logger.warn("Error loading last shell for " + provider);
				perspectiveManager.reloadAllState("Default");
				saveLastOpenedState(provider.getMainComponent(), provider.getTitle());
			}
			// Cleared only for state-keeping desktops; other components stay in the field.
			mainComponent = null;
		}
	}

	@Override
	public void uninstallShellProvider(IPlugin provider) {
		// The layout is saved before the desktop is dropped from the configuration dialog's list.
		saveLastOpenedState(provider.getMainComponent(), provider.getTitle());
		if (provider.getMainComponent() instanceof DockingDesktop) {
			String title = provider.getMainComponent().getName();
			otherDesktops.remove(title);
		}
	}

	@Override
	public void updatedProvider(final IPlugin provider) {
		// Swing is touched only on the event thread: directly when already on it, otherwise
		// queued.
		if (EventQueue.isDispatchThread()) {
			progressPanel.setVisible(provider.getStatus() == STATUS.BUSY);
		}
		else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					progressPanel.setVisible(provider.getStatus() == STATUS.BUSY);
				}
			});
		}
	}

	@Override
	public void processMessage(IPlugin.ControllerMessageEvent cme) {
		// The message object is cast to String, so another type throws ClassCastException; other
		// message types only invalidate the bar.
		if (cme.getType() == IPlugin.MESSAGE_TYPE.STATUSBAR)
			statusBar.setMessage((String) cme.getObject());
		else if (cme.getType() == IPlugin.MESSAGE_TYPE.SYSTEM)
			statusBar.setSystemInfo((String) cme.getObject());
		statusBar.invalidate();
	}

	@Override
	public void toggleActiveHelpVisible() {
	}

	public void togglePDFHelpVisible() {
	}

	
	@Override
	public void setSystemInfo(final String info) {
		// Same event-thread rule as updatedProvider.
		if (EventQueue.isDispatchThread()) {
			statusBar.setSystemInfo(info);
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					statusBar.setSystemInfo(info);
				}
			});
		}
	}
	
	@Override
	public void setShowMenu(boolean showMenu) {
		this.showMenu = showMenu;
	}
	
	@Override
	public void addViewManagerListener(ViewManagerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeViewManagerListener(ViewManagerListener listener) {
		listeners.remove(listener);
	}

	private void fireActiveHelpVisible(boolean visible) {
		for (ViewManagerListener listener : listeners) {
			listener.activeHelpVisible(visible);
		}
	}

	/**
	 * Does nothing when there is no active help browser; a missing help page is printed and
	 * nothing is shown.
	 */
	public void onActiveHelpRequested(HelpEvent he) {
		try {
			if (menu.getActiveHelp() != null)
				menu.getActiveHelp().showHelp(he.getURL());
		} catch (NoHelpFoundException e) {
			e.printStackTrace();
		}
	}
	

	public void onPDFHelpRequested(HelpEvent he) {
	}

	@Override
	public boolean onExceptionThrown(Exception e) {
		// Returns true when the exception was handled here; messages are matched by text only.
		boolean ret = false;
		// This exact message is treated as a failed dockable drag: the user is told, "Last Opened"
		// is reloaded later and an Escape press is sent.
		if ("Zero length string passed to TextLayout constructor.".equals(e.getMessage())) {
			JOptionPane.showMessageDialog(getMainContentPane(), 
					"An invalid dockable drag action was performed.  Reloading last opened state");
			ret = true;
			if (getMainContentPane() instanceof DockingDesktop) {
					// Queued, so the reload runs after the Escape dispatch below and the current
					// event.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getPerspectiveManager().reloadAllState("Last Opened");
						}
					});
					// Send an Escape key press to abort the broken drag
					getMainContentPane().grabFocus();
					getMainContentPane().dispatchEvent(new KeyEvent(getMainContentPane(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
							0, KeyEvent.VK_ESCAPE, '\u001b'));
			}
		}
		else if (e.getMessage() != null && e.getMessage().indexOf(" not registered") >= 0) {
			// A message containing " not registered" is handled by reloading every state from
			// "Default".
			ret = true;
			perspectiveManager.reloadAllState("Default");
		}
		else if ("null pData".equals(e.getMessage())) {
			// This message is only logged and stays unhandled, so false is returned.
			logger.error("Where did the null pData come from?  Thought it was JDIC related and we've switched to JXBrowser", e);
		}
		return(ret);
	}

	public void fontChanged(Font font, Font currentFont, Font newFont) {
		// Only the first font argument is applied, and only to the menu tree.
		menu.getMenuTreeView().getMenuTree().setFont(font);
	}
}
