/*
 * Builds and runs the singleton main frame that hosts plugin modules as tabs, swapping the
 * toolbar, menus, help and actions to match whichever tab is selected. installModule loads each
 * module through PluginManager and adds a start action to the Window menu and toolbar.
 * registerPlugin keys a closable tab descriptor by plugin id. Plugins then report status through
 * the ControllerListener callbacks, which show, mark busy or idle, or hide their tabs. Selection
 * changes on applicationContainer reach stateChanged, which finds the plugin owning the selected
 * component and hands it to switchProvider. The first module whose stub path contains "jgo2"
 * becomes mainJgoController, which start() launches, so modules must be installed before start is
 * called.
 */
package com.cms.client.core.shell;

import com.cms.client.ClientBuildInfo;
import com.cms.client.core.EventQueueInterceptor;
import com.cms.client.core.addons.AddonManager;
import com.cms.client.core.connection.ConnectionManager;
import com.cms.client.core.connection.ConnectionManagerListener;
import com.cms.client.core.images.ImageResourceStub;
import com.cms.client.core.shell.view.ViewManagerListener;
import com.cms.client.core.ui.ChangeDatabasePlantDialog;
import com.cms.client.core.ui.DisconnectPanel;
import com.cms.client.core.ui.LicenseAgreementDialog;
import com.cms.client.core.ui.MessengerCustomDispatcher;
import com.cms.client.exception.PluginNotFoundException;
import com.cms.client.module.utilities.ClientUtilities;
import com.cms.client.synth.TabDecorator;
import com.cms.common.ClientResourceManager;
import com.cms.common.record.InputRecord;
import com.cms.common.ser.obj.CMS_ServerMsgScreen;
import com.cms.common.ser.obj.CRMPreferencesRequest;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsToolBar;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.DimmedPane;
import com.cms.common.ui.Launcher;
import com.cms.common.ui.PreferencesPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.customtab.CustomTabButtonDescriptor;
import com.cms.common.ui.customtab.CustomTabDescriptor;
import com.cms.common.ui.customtab.CustomTabbedPaneUI;
import com.cms.common.ui.generic_selector.SelectorFactory;
import com.cms.common.ui.preferences.BasicPreferencesDialog;
import com.cms.common.ui.preferences.PreferencesBasePanel;
import com.cms.common.ui.preferences.PreferencesManager;
import com.cms.common.ui.preferences.PreferencesUtilityPanel;
import com.cms.common.ui.preferences.UIPrefs;
import com.cms.common.ui.util.EDTRunner;
import com.cms.common.ui.util.PrintUtilities;
import com.cms.common.util.PackageImageLoader;
import com.cms.common.util.SwingWorker;
import com.cms.plugin.IPlugin;
import com.cms.plugin.data.newreq.NewResponseListener;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;
import com.cms.plugin.data.newreq.SimpleRequest;
import com.cms.plugin.data.newreq.UnexpectedServiceResponseHandler;
import com.cms.plugin.help.HelpSystem;
import com.cms.plugin.jgo2.JGo2TaskController;
import com.cms.plugin.jgo2.ui.GreenScreenView;
import com.cms.plugin.jgo2.ui.ScreenView;
import com.cms.plugin.menu.MenuSystem;
import com.cms.plugin.requests.WriteableRequest;
import com.cms.plugin.state.Mode;
import com.cms.plugin.state.STATUS;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.cms.intellisense.IntellisenseTextComponentListener;

/**
 * Singleton frame built on BaseShell that listens to the tab model of applicationContainer, to
 * every registered plugin controller, and to the view manager for active-help toggles;
 * construction goes only through getInstance.
 */
public class ClientShell extends BaseShell implements ChangeListener, IPlugin.ControllerListener, ViewManagerListener {

	// Singleton instance
	private static ClientShell instance = null;

	// Controller Properties
	private static final String TITLE = "Sample Business Suite";

	private static boolean ENABLE_CONNECTION_TEST = false;

	/**
	 * Pushed onto the system event queue in init, so AWT events dispatched after that point pass
	 * through it; getEventQueueInterceptor exposes the same object.
	 */
	private EventQueueInterceptor eventQueueInterceptor = new EventQueueInterceptor();
	/**
	 * Tab descriptors keyed by plugin id, filled by registerPlugin and read by
	 * setShellProviderStatus and onTitleChanged, which both do nothing for an id that is not
	 * present; putting the same id again replaces the earlier descriptor.
	 */
	private HashMap<String, CustomTabDescriptor> tabDescriptors = new HashMap<String, CustomTabDescriptor>();
	/**
	 * One close-button descriptor shared by every tab; its action closes the plugin of the
	 * currently selected tab, not necessarily the tab the button is drawn on.
	 */
	private CustomTabButtonDescriptor tbtnClose;

	// Core Plugin Properties
	private PluginManager pluginMgr = new PluginManager();
	/**
	 * Plugin whose tab is currently selected; switchProvider sets it, and stateChanged resets it
	 * to null when no tab is selected.
	 */
	private IPlugin activeProvider = null;
	private CustomTabbedPaneUI ui;
    private MenuSystem menuSystem;
    /**
     * Set once, to the first installed plugin whose config stub path contains "jgo2"; jGoInstalled
     * becomes true at the same moment, so the two always agree.
     */
    private IPlugin mainJgoController = null;
    private boolean jGoInstalled = false;
    /**
     * Created in init and added as the second page of the preferences dialog when initPreferences
     * runs.
     */
    private PreferencesUtilityPanel preferencesUtilityPanel = null;
    private ResourceBundle uiText = null; //see ClientUIText.properties for strings

	/**
	 * Config stub that installModule skips whenever ClientResourceManager.useCMSAnalytics()
	 * returns false.
	 */
	private static final String ANALYTICS_STUB = "com.cms.plugin.analytics.config.ConfigStub";
	/**
	 * Created lazily by getLoginDialog and reset to null by disposeLoginDialog, so at most one
	 * login dialog exists at a time.
	 */
	private JDialog loginDialog;
	
	/**
	 * Lazily creates the shell; the constructor runs init to completion before the custom
	 * dispatcher is registered and the shell is published under "KEY_CLIENT_SHELL", so code that
	 * runs inside init cannot find the shell through that resource key.
	 */
	public static ClientShell getInstance() {
		if (instance == null) {
			instance = new ClientShell();
			RequestResponseDispatcher.registerCustomDispatcher(new MessengerCustomDispatcher(instance));

			ClientResourceManager.setResource("KEY_CLIENT_SHELL", instance);
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to build the frame; passes the fixed title to
	 * BaseShell and then runs init.
	 */
	private ClientShell() {
		super(TITLE);

		init();
	}

	/**
	 * Builds everything that does not depend on installed plugins; the text bundle is loaded first
	 * because start, initPreferences and switchProvider all read uiText.
	 */
	private void init() {
		logger.debug("ClientShell.init()");
        uiText = ResourceBundle.getBundle("com.cms.client.core.shell.ClientUIText");

		preferencesUtilityPanel = new PreferencesUtilityPanel();

        viewManager.addViewManagerListener(this);

		// From here on the interceptor replaces the default queue for dispatching every later AWT
		// event.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(eventQueueInterceptor);

		// Setup look and feel
		setIconImage(UIPrefs.getLogo());
        // Opens maximized on both axes; the minimum size keeps the frame from being dragged below
        // 350 by 100 pixels.
        setExtendedState(JFrame.MAXIMIZED_BOTH);
        setMinimumSize(new Dimension(350, 100));

		// Closing the window is routed to exit() instead of disposing the frame directly.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

		// Re-checks the frame position each time it is minimized, so a frame parked near the
		// bottom edge of a screen gets moved up.
		addWindowStateListener(new WindowStateListener() {

			/*
			 * (non-Javadoc)
			 *
			 * @see java.awt.event.WindowStateListener#windowStateChanged(java.awt.event.WindowEvent)
			 */
			@Override
			public void windowStateChanged(WindowEvent evt) {
				if (evt.getNewState() == Frame.ICONIFIED) {
					checkVisible(getX(), getY());
				}
			}
		});

		// The menu system wraps the view manager's menu view; installModule later hands it to the
		// main controller.
		menuSystem = new MenuSystem(viewManager.getMenuView());

		// Every tab selection change on the container now calls stateChanged.
		applicationContainer.getModel().addChangeListener(this);

		// Built once; createClosableTabDescriptor reuses this same descriptor for every tab.
		tbtnClose = new CustomTabButtonDescriptor(buildCloseAction());

		// Build File Menu
		fileMenu.insertSeparator(0);

		// Inserted at index 0 after the separator, so it sits just above that separator; the
		// database action inserted next at index 0 ends up above it, giving the order database,
		// print, separator, then the existing items.
		AbstractAction printAction = new AbstractAction("Print CMS Screen") {
			public void actionPerformed(ActionEvent evt) {
                // The main controller, when installed, is a JGo2TaskController; without JGo there is
                // no screen view to print.
                if (mainJgoController == null) {
                    return;
                }
                // Only a GreenScreenView is unwrapped to print its inner green screen component;
                // any other view is printed as a whole.
                ScreenView sv = ((JGo2TaskController) mainJgoController).getScreenManager().getCurrentView();
                if (sv instanceof GreenScreenView) {
                    PrintUtilities.printComponent(((GreenScreenView) sv).getGreenScreen(), 0);
                } else {
                    PrintUtilities.printComponent(sv, 0);
                }
			}
		};
		fileMenu.insert(printAction, 0);

		// Menu action that checks the open plugins before opening the database/plant dialog; see
		// changeDatabase.
		Action databasePlantAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				changeDatabase();
			}
		};

		databasePlantAction.putValue(Action.NAME, "Change Database/Plant...");
		databasePlantAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		databasePlantAction.putValue(Action.SHORT_DESCRIPTION, "Change Database/Plant");

		fileMenu.insert(databasePlantAction, 0);

		// Menu item for an interactive connection test from the client to the server;
		// it is not attached to any menu.
		JMenuItem connectionTestMenuItem = new JMenuItem("Connection Test...");

		connectionTestMenuItem.addActionListener(new ActionListener() {

			/*
			 * (non-Javadoc)
			 *
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each click builds, initializes and starts a fresh ClientUtilities instance, in
				// that order.
				ClientUtilities ct = new ClientUtilities();
				ct.init();
				ct.start();
			}
		});

        // Pre-load the selector definitions
        SelectorFactory.loadDescriptors();

        // Run any add-ons
        AddonManager.runAddons(this);

        // Decorate tabs in the application container
        new TabDecorator(applicationContainer, new TabDecorator.RemoveListener() {
            // Close handler of the tab decoration: exits the plugin that owns the selected tab and
            // does nothing when no tab is selected or no plugin owns it.
            @Override
            public void onClick() {
                Component tab = applicationContainer.getSelectedComponent();
                if (tab != null) {
                    IPlugin provider = findShellProvider(tab);
                    if (provider != null) {
                        provider.exit();
                    }
                }
            }
        }
        ).decorate();

        // Registered last, after menus, add-ons and tab decoration are in place, so a failing
        // request can report to a fully built frame.
        this.sendErrorPlaceHolderRequest();
	}

    /**
     * Queued on the event dispatch thread, so callers on any thread may add a toolbar; it appears
     * once the queued task runs.
     */
    public void addToolBar(final JToolBar toolBar) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ClientShell.this.toolBarPanel.add(toolBar);
            }
        });
    }

	/** Starts the main JGo controller (if installed) and the view manager */
	public void start() {
        CustomTabDescriptor[] tabDescArray = new CustomTabDescriptor[tabDescriptors.values().size()];

        System.arraycopy(tabDescriptors.values().toArray(), 0, tabDescArray, 0, tabDescArray.length);

        // Without a JGo module the menu view is hidden; otherwise the main controller is started
        // here, which is why modules must already be installed.
        if (!jGoInstalled) {
            viewManager.getMenuView().setVisible(false);
        } else {
            mainJgoController.start();
        }

        // Builds one HTML status line, e.g. with the same release and an update available it reads
        // <html><strong>update text</strong> followed by four non-breaking spaces, then host,
        // user, database and plant separated by single spaces; a missing resource value is
        // appended as "null".
        StringBuilder connInfo = new StringBuilder();
        connInfo.append("<html>");

        ClientBuildInfo clientBuildInfo = new ClientBuildInfo();
        // A release mismatch takes precedence: its warning, filled with the local and server
        // release, replaces the update notice entirely.
        if (clientBuildInfo.connectedToSameCMSRelease()) {
            // check if an auto update is available
            if (clientBuildInfo.isNewClientAvailable()) {
                connInfo.append(String.format("<strong>%s</strong>&nbsp;&nbsp;&nbsp;&nbsp;", uiText.getString("ClientUI.clientUpdateAvailable")));
            }
        } else {
            // connected to a different CMS release than this client
            connInfo.append(String.format("<strong>%s</strong>&nbsp;&nbsp;&nbsp;&nbsp;", String.format(uiText.getString("ClientUI.differentCMSReleaseWarning"), clientBuildInfo.getLocalCmsRelease(), clientBuildInfo.getServerCmsRelease())));
        }
        connInfo.append((String) ClientResourceManager.getResource("KEY_HOST"));
        connInfo.append(" ").append((String) ClientResourceManager.getResource("KEY_USER_ID"));
        connInfo.append(" ").append((String) ClientResourceManager.getResource("KEY_DATABASE"));
        connInfo.append(" ").append((String) ClientResourceManager.getResource("KEY_PLANT"));
        connInfo.append("</html>");
        viewManager.setSystemInfo(connInfo.toString());
        viewManager.start();
	}

	/**
	 * Returns the existing dialog when one is already open, in which case the content and title
	 * arguments of this call are ignored.
	 */
	public JDialog getLoginDialog(CmsPanel content, String customTitle, boolean useCustomTitle) {
		if (loginDialog == null) {
			loginDialog = new LoginDialog(this, content, customTitle, useCustomTitle);
		}
		return loginDialog;
	}

	/**
	 * Hiding and disposal go through EDTRunner so Swing state is changed on the event dispatch
	 * thread; clearing the field lets the next getLoginDialog call build a new dialog.
	 */
	public void disposeLoginDialog() {
		if (loginDialog != null) {
			new EDTRunner() {
				@Override
				public void action() {
					loginDialog.setVisible(false);
					loginDialog.dispose();
					loginDialog = null;
				}
			}.doAction();
		}
	}

	/**
	 * Only BUSY and IDLE change the tab marker; any other status leaves it unchanged, though a
	 * repaint is still queued.
	 */
	private void setShellProviderStatus(IPlugin provider, STATUS status) {
		CustomTabDescriptor pane = tabDescriptors.get(provider.getId());

		if (pane == null) {
			return;
		}

		if ( status.equals(STATUS.BUSY) ) {
			pane.setCurrentStatus(CustomTabDescriptor.TABSTATUS_BUSY);
		} else if ( status.equals(STATUS.IDLE) ) {
			pane.setCurrentStatus(CustomTabDescriptor.TABSTATUS_IDLE );
		}

		// The repaint is queued rather than done inline, so status updates arriving from plugin
		// threads touch the container only on the event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				applicationContainer.repaint();
			}
		});
	}

	/**
	 * Installs one configured module: a null stub is logged and skipped, the analytics stub is
	 * skipped when analytics is off, and a PluginNotFoundException is logged so the next module
	 * can still be installed.
	 */
	public void installModule(ModuleConfiguration module) {
		try {
			String fileLoc = module.getConfigStub();

            if (fileLoc == null)
            {
                logger.warn("Module not installed.  Config stub was null.");
                return;
            }


			if (fileLoc.equals(ANALYTICS_STUB)) {
				System.out.println(String.format("MVDEBUG processing %s.  ClientResourceManager.useCMSAnalytics()=%s", fileLoc, ClientResourceManager.useCMSAnalytics()));
			}
			if (fileLoc.equals(ANALYTICS_STUB) && !ClientResourceManager.useCMSAnalytics()) {
				logger.debug(String.format("CMS_DEBUG_ANALYTICS - skipping config stub %s.  Analytics is not used for MSI version or when serversystem.properties %s!=true", fileLoc, "cms.UseAnalytics"));
				return;
			}

			if (fileLoc.equals(ANALYTICS_STUB)) {
				System.out.println(String.format("MVDEBUG processing %s.  ClientResourceManager.useCMSAnalytics()=%s", fileLoc, ClientResourceManager.useCMSAnalytics()));
			}
			if (fileLoc.equals(ANALYTICS_STUB) && !ClientResourceManager.useCMSAnalytics()) {
				logger.debug(String.format("CMS_DEBUG_ANALYTICS - skipping config stub %s.  Analytics is not used for MSI version or when serversystem.properties %s!=true", fileLoc, "cms.UseAnalytics"));
				return;
			}

			logger.debug("Installing Module from file: "+fileLoc);

			IPlugin controller = pluginMgr.installPlugin(fileLoc);

            // Case-insensitive match on the stub path: any path containing "jgo2", "JGo2" or
            // "JGO2" counts as a shell provider.
            boolean shellProvider = (fileLoc.toLowerCase().indexOf("jgo2") >= 0);
            // Only the first matching module is promoted, so later JGo modules are installed like
            // any other plugin and never replace the main controller.
            if (!this.jGoInstalled && shellProvider && controller != null) {
                // Only the first JGo2 plugin becomes the main controller
                this.jGoInstalled = true;
                this.mainJgoController = controller;
                // Install the shell provider as the active component
                viewManager.installShellProvider(controller);

                // Initialize the Menu System of the plug-in with the main client menu bar
                mainJgoController.setMenuSystem(this.menuSystem);
            }

			// Key and license flag are copied from the module configuration before the start
			// action is built, because buildStartAction reads showLicenseAgreement when the user
			// clicks.
			controller.setKey(module.getKey());
			controller.setShowLicenseAgreement(module.showLicenseAgreement());

			// The toolbar position is the plugin count minus one, never below zero: a count of 3
			// gives index 2, and a count of 0 gives 0.
			insertModuleIntoMenu(controller, fileLoc, Math.max(0, pluginMgr.getPlugins().size()-1) );

			// Register Controller with the Shell
			registerPlugin(controller);
		} catch (PluginNotFoundException e) {
			logger.error("Plugin is not installed.", e);
		}
	}

	/**
	 * Ignores null; otherwise the shell listens for this controller's status and message events,
	 * gives it a tab descriptor under its id, and builds the preferences dialog the first time any
	 * plugin registers.
	 */
	private void registerPlugin(IPlugin controller) {
		if ( controller != null ) {
			controller.addControllerListener(this);

			CustomTabDescriptor newPane = createClosableTabDescriptor(controller.getTitle());

			tabDescriptors.put(controller.getId(), newPane);
			installPreferences();
		}
	}

	/**
	 * Every tab gets the single shared close button and shows a busy/idle status marker.
	 */
	private CustomTabDescriptor createClosableTabDescriptor(String title) {
		CustomTabButtonDescriptor[] tbtns = new CustomTabButtonDescriptor[1];
		tbtns[0] = tbtnClose;

		CustomTabDescriptor tab = new CustomTabDescriptor(title, tbtns);
		tab.setHasStatus(true);

		return tab;
	}

	/**
	 * Scans raster screens for the first one whose bounds contain (x, y). With bounds y=0 and
	 * height 1080, a top edge at y=1000 leaves 80 < 120, so the frame moves to y=540; a top edge
	 * at y=900 leaves 180 and nothing changes. Points on no screen are left alone.
	 */
	private void checkVisible(int x, int y) {
		GraphicsDevice[] allDevs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		int numdevs = allDevs.length;

		for (int i=0; i<numdevs; i++) {
			if (allDevs[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
				GraphicsConfiguration gc = allDevs[i].getDefaultConfiguration();
				if (gc.getBounds().contains(x, y)) {
					// Only moves the frame when its top edge lies within 120 pixels of the bottom
					// of the screen that contains it; y is then set to the middle of that screen.
					if (gc.getBounds().y+gc.getBounds().height-y < 120) {
						setLocation(x, gc.getBounds().y+gc.getBounds().height/2);
						logger.debug("Changed location to x="+x+"; y="+(gc.getBounds().y+gc.getBounds().height/2));
						getInstance().revalidate();
						getInstance().pack();
						getInstance().repaint();
					}
					break;
				}
			}
		}
	}

	/**
	 * Builds the preferences dialog only once, no matter how many plugins register.
	 */
	private void installPreferences() {
		if(preferencesDialog == null) {
			initPreferences();
		}
	}

	@Override
	protected void pdfHelpActionPerformed() {
        URL helpURL = null;
		try {
			 helpURL = getActiveShellProvider().getHelpSystem().createPDFURL();
			 Launcher.showDocument(helpURL);
		} catch (MalformedURLException e) {
			logger.error("Error opening help URL: " + helpURL, e);
		} catch (URISyntaxException e) {
			logger.error("Error opening help URL: " + helpURL, e);
		} catch (IOException e) {
			logger.error("Error opening help URL: " + helpURL, e);
		}
	}

	@Override
	protected void gettingStartedActionPerformed() {
		// open Getting Around CMS help document
		try {
			Launcher.showDocument(new URL(HelpSystem.getBaseHelpURL() + "Documentation/PDF/" + "GettingAroundCMS.pdf"));
		} catch (MalformedURLException e) {
			logger.warn("Could not resolve URL", e);
		} catch (URISyntaxException e) {
			logger.warn("Could not resolve URL", e);
		} catch (IOException e) {
			logger.warn("Could not resolve URL", e);
		}
	}

	@Override
    void initPreferences()
    {
        Map<String, Object> preferenceItems = new LinkedHashMap<String, Object>();

        AbstractAction activeLineAction = new AbstractAction(uiText.getString("ClientUI.activeCommandLineLabel")) {
            public void actionPerformed(ActionEvent e) {
                IntellisenseTextComponentListener.getSharedInstance().setUseFastAccess( ((JCheckBox)e.getSource()).isSelected());
            }
        };

        preferenceItems.put("plainscreens", uiText.getString("ClientUI.forcePlainScreensLabel"));
        preferenceItems.put("crmportalmode", uiText.getString("ClientUI.enableEnhancedPortal"));
        preferenceItems.put("activecommandline", activeLineAction);
        preferenceItems.put("singleclickmenunav", uiText.getString("ClientUI.singleClickLabel"));
        preferenceItems.put("confirmexit", uiText.getString("ClientUI.confirmExitLabel"));
        preferenceItems.put("enhancedlogging", uiText.getString("ClientUI.enableEnhancedLogging"));
        preferenceItems.put("usenumpadplusastab", uiText.getString("ClientUI.useNumpadPlusAsTab"));

        // setup hide command line
        Preferences cmsPreferences = PreferencesManager.getPreferences("setting");
        boolean enableCli = cmsPreferences.getBoolean("enableCommandLine", true);
        preferenceItems.put("hideCommandLine", uiText.getString("ClientUI.HideCommandLine"));

        preferencesDialog = new BasicPreferencesDialog(this);

        // The general page and the change listener both use the "settings" node, the same node
        // read by onStatusChanged for crmportalmode.
        Preferences preferences = PreferencesManager.getPreferences("settings");
        PreferencesPanel preferencesPanel =
                new PreferencesPanel(uiText.getString("ClientUI.generalLabel"), preferences);
        preferencesPanel.build(preferenceItems);
        // Saved logging and command line values are applied at once; when the first module is a
        // JGo module, installModule has already set mainJgoController before registerPlugin gets
        // here, so hideCommandLine reaches it.
        this.setDebugMode(PreferencesManager.getPreferences("settings").getBoolean("enhancedlogging", false));
        this.hideCommandLine(PreferencesManager.getPreferences("settings").getBoolean("hideCommandLine", false));
        // Keys are compared ignoring case, so the stored key "hideCommandLine" matches
        // "hidecommandline"; values pass through Boolean.valueOf, so anything other than "true" in
        // any case means false.
        preferences.addPreferenceChangeListener(new PreferenceChangeListener() {
            public void preferenceChange(PreferenceChangeEvent e) {
                String key = e.getKey();
                // handle specific property changes
                if ("crmportalmode".equalsIgnoreCase(key)) {
                    setCRMMode(Boolean.valueOf(e.getNewValue()));
                } else if ("enhancedlogging".equalsIgnoreCase(key)) {
                    setDebugMode(Boolean.valueOf(e.getNewValue()));
                } else if ("hidecommandline".equalsIgnoreCase(key)) {
                    hideCommandLine(Boolean.valueOf(e.getNewValue()));
                }
            }
        });

        // If either icon cannot be loaded, the stack trace is printed and the pages not yet added
        // are left out of the dialog.
        try{
            Image setupIcon = PackageImageLoader.getImage(ImageResourceStub.class, "Symbol Configuration.png");
            preferencesDialog.addPreferencesPanel(new ImageIcon(setupIcon),preferencesPanel);
            Image utilityIcon = PackageImageLoader.getImage(ImageResourceStub.class, "Preferences Utility.png");
            preferencesDialog.addPreferencesPanel(new ImageIcon(utilityIcon),
                    preferencesUtilityPanel);
        } catch (Exception e) {
            e.printStackTrace();
        }

		// Init any existing plugin preferences
		initPluginPreferences();

    }

	/**
	 * Sends the portal mode flag to the server as one non-cacheable singleton request of service
	 * type 4 with priority 1; called on each JGo plugin start and on every change of
	 * crmportalmode.
	 */
	private void setCRMMode(boolean selected) {

        RequestResponseDescriptor requestDescriptor = new RequestResponseDescriptor();

        requestDescriptor.setCacheable(false);
        requestDescriptor.setCmsDataModelClassName("com.cms.plugin.jgo2.model.GenericScreenData");
        requestDescriptor.setDefaultHandler("com.cms.plugin.jgo2.handlers.GreenScreenHandler");
        requestDescriptor.setPriority(1);
        requestDescriptor.setRequestName(CRMPreferencesRequest.class.getName());
        requestDescriptor.setResponseName(CMS_ServerMsgScreen.class.getName());
        requestDescriptor.setSingleton(true);
        requestDescriptor.setServiceType(4);

        CRMPreferencesRequest input = new CRMPreferencesRequest();
        input.setCrmMode(selected);

        SimpleRequest request = new SimpleRequest(requestDescriptor, null, new WriteableRequest(input));

        RequestResponseDispatcher.dispatchRequest(request);
    }

	/**
	 * Swaps the whole Log4j 2 configuration between two XML files found next to this class; if the
	 * resource is missing, getResource returns null, the resulting exception is caught and
	 * printed, and the old configuration stays in effect.
	 */
	private void setDebugMode(boolean enhancedDebugModeOn) {
        String log4jConfigFileName;

        if (enhancedDebugModeOn) {
            log4jConfigFileName = "debug4j2.xml";
            logger.info("Enhanced debug mode enabled");
        } else {
            log4jConfigFileName = "log4j2.xml";
            logger.info("Standard debug mode enabled");
        }

        try {
            // getContext(false) returns the context for the caller's class loader; setting a new
            // config location and updating loggers applies the file to existing loggers.
            LoggerContext context = (LoggerContext) LogManager.getContext(false);
            context.setConfigLocation(getClass().getResource(log4jConfigFileName).toURI());
            context.updateLoggers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Hide/Show Command Line 
	 * @param hide  true to hide the command line, false to show it
	 */
	private void hideCommandLine(boolean hide) {
        logger.info("Hide Command Line: " + hide);
        if (this.mainJgoController != null) {
            ((JGo2TaskController) this.mainJgoController).fireHideCommandLineChanged(hide);
        }
	}


	/**
	 * Builds the shared modal plugin preferences dialog with an empty content area; switchProvider
	 * later places the active plugin's preferences panel into it.
	 */
	private void initPluginPreferences() {
		// Initialize the plugin preferences dialog
		pluginPreferencesDialog = new CmsDialog(this);
		DialogPanel preferencesContainer = new DialogPanel();
		pluginPreferencesDialog.setContentPane(preferencesContainer);
		pluginPreferencesDialog.setModal(true);
		pluginPreferencesDialog.setTitle("Plugin Preferences");

		// Build the button bar:
		ButtonBar buttonBar = new ButtonBar(2);
		CmsButton btnOK = new CmsButton("OK");

		// OK stores the panel of whichever plugin is active when clicked; a BackingStoreException
		// is logged and the dialog still closes.
		ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					activeProvider.getPreferencesPanel().store();
				} catch (BackingStoreException ex) {
					logger.warn(ex);
				}
				pluginPreferencesDialog.setVisible(false);
			}
		};

		btnOK.addActionListener(ok);

		CmsButton btnCancel = new CmsButton(uiText.getString("ClientUI.cancelLabel"));
		// Cancel hides the dialog first, then lets the active plugin's panel discard its edits.
		ActionListener cancel = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pluginPreferencesDialog.setVisible(false);
				activeProvider.getPreferencesPanel().cancel();
			}
		};

		btnCancel.addActionListener(cancel);

		buttonBar.addButton(btnOK);
		buttonBar.addButton(btnCancel);
		buttonBar.build();

		preferencesContainer.setButtonBar(buttonBar);
	}

	/**
	 * Queued on the event dispatch thread: the Window menu gets the start action appended at its
	 * end, while the toolbar button goes to the given index.
	 */
	private void insertModuleIntoMenu(final IPlugin module, final String filename, final int position) {
		// Add the list item to add a new copy of this plugin:
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Action action = buildStartAction(module, filename);
				JMenuItem item = new JMenuItem(action);
				windowMenu.add(item);
				toolBar.add(CmsToolBar.createButton(action), position);
			}
		});
	}

	/**
	 * Adds a Window menu item that opens the given URL; a malformed URL is an IOException and
	 * lands in the first handler, and both handlers log and show the same error dialog containing
	 * the URL.
	 */
	public void insertDashboardsURLIntoMenu(final String name, final String url,
			final Icon icon) {
		// Add the list item to access the dashboards:
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				AbstractAction action = new AbstractAction(name, icon) {
					public void actionPerformed(ActionEvent evt) {
						try {
							Launcher.showDocument(new URL(url));
						} catch (IOException e) {
							logger.error("IO Exception opening dashboards (" + url
									+ ")", e);
							JOptionPane
									.showMessageDialog(
											ClientShell.this,
											uiText.getString("ClientUI.dashboardsURLError") + "\n" +
											uiText.getString("ClientUI.dashboardsURLCheck") + "  "
													+ url,
													uiText.getString("ClientUI.dashboardsError"),
													JOptionPane.ERROR_MESSAGE);
						} catch (URISyntaxException e) {
							logger.error( "URI Syntax Exception opening dashboards ("
											+ url + ")", e);
							JOptionPane.showMessageDialog(
											ClientShell.this,
											uiText.getString("ClientUI.dashboardsURLError") + "\n" +
											uiText.getString("ClientUI.dashboardsURLCheck") + "  "
													+ url,
													uiText.getString("ClientUI.dashboardsError"),
											JOptionPane.ERROR_MESSAGE);
						}
					}
				};

				JMenuItem item = new JMenuItem(action);
				windowMenu.add(item);
			}
		});
	}

	/**
	 * Reacts only to lost connections: the frame is dimmed, a disconnect dialog is shown, and the
	 * dialog's buttons either reconnect in the background or exit the application.
	 */
	public void installConnectionManager(final ConnectionManager manager) {
		manager.addConnectionManagerListener(new ConnectionManagerListener() {
			@Override
			public void responseReceived(InputRecord response) {
			}

			@Override
			public void connectionLost(String reason) {
				final DimmedPane dimmedPane = new DimmedPane(ClientShell.this);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setGlassPane(dimmedPane);
						dimmedPane.setTestVisible(true);
					}
				});

				final DisconnectPanel disconnectPanel = new DisconnectPanel();
				final JDialog dialog = showDialogPanel(disconnectPanel, true, true);

				disconnectPanel.addReconnectListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// construct runs off the event dispatch thread, so the panel is disabled
						// through invokeLater while the reconnect blocks.
						SwingWorker worker = new SwingWorker() {
							private boolean success = false;

							@Override
							public Object construct() {
								SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										disconnectPanel.setEnabled(false);
										disconnectPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									}
								});
								try {
									manager.reconnect();
								} catch (IOException e) {
									// A failed reconnect returns before success is set, so
									// finished leaves the dimmed pane and the dialog visible and
									// the user can retry.
									return null;
								}
								// After a successful reconnect the main controller reloads its
								// data, if one is installed.
								if (jGoInstalled)
                                {
                                    mainJgoController.refreshData();
                                }
								success = true;
								return null;
							}

							@Override
							public void finished() {
								// On success both the dim overlay and the dialog are hidden; in
								// every case the panel is re-enabled and the cursor restored.
								dimmedPane.setTestVisible(!success);
								dialog.setVisible(!success);
								disconnectPanel.setEnabled(true);
								disconnectPanel.setCursor(Cursor
										.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						};
						worker.start();
					}
				});
				disconnectPanel.addExitListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						exit();
					}
				});
			}
		});
	}

	/**
	 * A singleton whose title already names a tab is not added again, so matching is by tab title
	 * rather than by plugin identity.
	 */
	private void showProvider(IPlugin provider) {
		if ( provider.isSingleton() && (applicationContainer.indexOfTab(provider.getTitle()) >= 0)) {
			// If this is supposed to be a singleton and the tab exists, don't do anything.
			return;
		}

		logger.debug("showProvider to the application");

		addTab(provider.getTitle(), provider.getContainer(), provider.getIcon());
	}

	/**
	 * Makes nextProvider the active plugin: re-targets the close and preferences actions, swaps
	 * toolbars and menus, updates help and the action manager, and tells the view manager; passing
	 * the already active plugin returns at once.
	 */
	public void switchProvider(final IPlugin nextProvider) {
		if ( this.activeProvider != null && this.activeProvider == nextProvider ) {
			// If the Active Provider equals the nextProvider, then
			// we don't have anything to do here.
			logger.debug("switchProvider:  Next Provider is already the active tab");
			return;
		} else {
			logger.debug("switchProvider:  Make Next Provider the active tab.");
		}

		// A null provider resets the exit and preferences actions to their disabled generic
		// labels.
		if (nextProvider == null) {
			pluginActionMap.put("PLUGIN_EXIT", null);

			if( pluginExitAction != null ) {
				pluginExitAction.setEnabled(false);
				pluginExitAction.putValue(Action.NAME, "Close Plugin");
				pluginExitAction.putValue(Action.SHORT_DESCRIPTION, "Close Plugin");
			}

			if ( pluginPreferencesAction != null ) {
				pluginPreferencesAction.setEnabled(false);
				pluginPreferencesAction.putValue(Action.NAME, "Plugin Preferences");
				pluginPreferencesAction.putValue(Action.SHORT_DESCRIPTION, "Plugin Preferences");
			}

			if ( pluginPreferencesDialog != null )
				pluginPreferencesDialog.setTitle("Plugin Preferences");
		} else {
			// Update the required actions now that our new provider is opening:
			Action exitAction = new AbstractAction() {
				public void actionPerformed(ActionEvent evt) {
					nextProvider.exit();
				}
			};
			pluginActionMap.put("PLUGIN_EXIT", exitAction);

			if ( pluginExitAction != null ) {
				String closeName = uiText.getString("ClientUI.closeLabel") + " " + nextProvider.getTitle();
				pluginExitAction.putValue(Action.NAME, closeName);
				pluginExitAction.putValue(Action.SHORT_DESCRIPTION, closeName);
			}

			pluginExitAction.setEnabled(true);

			String preferencesNames = nextProvider.getTitle() + " " + uiText.getString("ClientUI.preferencesLabel");

			if (pluginPreferencesAction != null) {
				pluginPreferencesAction.putValue(Action.NAME, preferencesNames);
				pluginPreferencesAction.putValue(Action.SHORT_DESCRIPTION, preferencesNames);
			}

			if (pluginPreferencesDialog != null) {
				pluginPreferencesDialog.setTitle(preferencesNames);
			}

			// Plugins with a preferences panel get it placed into the shared dialog; plugins
			// without one leave the preferences action disabled.
			PreferencesBasePanel preferencesPanel = nextProvider.getPreferencesPanel();

			if(preferencesPanel != null) {
				pluginPreferencesAction.setEnabled(true);

				DialogPanel preferencesContainer = (DialogPanel)pluginPreferencesDialog.getContentPane();
					preferencesContainer.setContentArea(preferencesPanel);

					preferencesContainer.revalidate();
					preferencesContainer.repaint();
				} else {
				// No preferences panel, so disable the option.
					pluginPreferencesAction.setEnabled(false);
				}
		}

		// On first activation there is no previous toolbar to remove; otherwise the previous
		// plugin's toolbar is removed before the new one is added, so only one plugin toolbar is
		// shown at a time.
		if (activeProvider == null) {
			// If we don't have an active provider, then
			// install the new provider as the active provider

			// Install NextProvider's toolbar on the main tool bar:
			JToolBar nextProviderToolBar = nextProvider.getCustomToolBar();

			if (nextProviderToolBar != null) {
				toolBar.add(nextProviderToolBar);
			}

		} else {
			// Else
			// remove the active toolbar from our main toolbar
			// and install the next provider's toolbar in its place.

			// Remove the ActiveProvider's toolbar from our main toolbar
			JToolBar currentProviderToolBar = activeProvider.getCustomToolBar();

			if (currentProviderToolBar != null) {
				toolBar.remove(currentProviderToolBar);
			}

			// Install the next provider's toolbar
			JToolBar nextProviderToolBar = nextProvider.getCustomToolBar();

			if (nextProviderToolBar != null) {
				toolBar.add(nextProviderToolBar);
			}
		}

		// Install next Controller's menu :
		if( activeProvider == null ) {
			final JMenu[] lastCustomMenus = nextProvider.getCustomMenus();

			if( lastCustomMenus != null ) {
				if ( EventQueue.isDispatchThread() ) {
					installCustomMenuBar(lastCustomMenus);
				} else {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							installCustomMenuBar(lastCustomMenus);
						}
					});
				}
			}

			activeProvider = nextProvider;
		} else {
			// Menus are read from the outgoing plugin before activeProvider is replaced, so the
			// uninstall targets the menus actually in the bar.
			final JMenu[] lastCustomMenus = activeProvider.getCustomMenus();
			final JMenu lastInquiryMenu = activeProvider.getInquiryMenu();

			// Uninstall active Controller's menu :
			if( nextProvider != activeProvider ) {
				if( lastCustomMenus != null ) {
					if ( EventQueue.isDispatchThread() ) {
						uninstallCustomMenuBar(lastCustomMenus);
					} else {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								uninstallCustomMenuBar(lastCustomMenus);
							}
						});
					}
				}

				if ( lastInquiryMenu != null ) {
					if ( EventQueue.isDispatchThread() ) {
						uninstallInquiryMenu(lastInquiryMenu);
					} else {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								uninstallInquiryMenu(lastInquiryMenu);
							}
						});
					}
				}
			}

			final JMenu[] currentCustomMenus = nextProvider.getCustomMenus();
			final JMenu currentInquiryMenu = nextProvider.getInquiryMenu();

			if( currentCustomMenus != null ) {
				if ( EventQueue.isDispatchThread() ) {
					installCustomMenuBar(currentCustomMenus);
				} else {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							installCustomMenuBar(currentCustomMenus);
						}
					});
				}
			}

			if ( currentInquiryMenu != null ) {
				if ( EventQueue.isDispatchThread() ) {
					installInquiryMenu(currentInquiryMenu);
				} else {
					EventQueue.invokeLater(new Runnable() {

						@Override
						public void run() {
							installInquiryMenu(currentInquiryMenu);
						}
					});
				}
			}
		}

		// PDF help is enabled only when the plugin has a help system that reports PDF help
		// available; active help is then switched on.
		HelpSystem helpSystem = nextProvider.getHelpSystem();
		setPDFHelpEnabled((helpSystem != null) && helpSystem.isPDFHelpAvailable());

		if (helpSystem != null) {
			helpSystem.setActiveHelpEnabled(true);
		}

		// Shell-level actions now resolve through the plugin's own action manager.
		actionManager = nextProvider.getActionManager();

		if ( EventQueue.isDispatchThread() ) {
			viewManager.switchShellProvider(nextProvider);
		} else {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					viewManager.switchShellProvider(nextProvider);
				}
			});
		}

		activeProvider = nextProvider;
	}

	/**
	 * Removing the tab changes the selection, and stateChanged is then called directly so toolbar,
	 * menus and actions follow the new selection before the view manager drops the plugin.
	 */
	private void hideProvider(IPlugin nextProvider) {

		removeTab(nextProvider.getContainer());

		stateChanged(new ChangeEvent(applicationContainer));

		viewManager.uninstallShellProvider(nextProvider);
	}

	/**
	 * Besides removing the tab, the plugin leaves the plugin list, so findShellProvider, cleanup
	 * and changeDatabase no longer see it.
	 */
	public void removeShellProvider(IPlugin shell) {
		logger.debug("Remove shellProvider "+shell.getTitle());
		removeTab(shell.getContainer());
		pluginMgr.getPlugins().remove(shell);
	}

	@Override
	public void cleanup() {
		super.cleanup();

		for (IPlugin c : pluginMgr.getPlugins()) {
			c.exit();
		}
	}

	/**
	 * Maps plugin status to shell work: STARTED shows the tab, sends the portal mode for JGo
	 * plugins and marks it busy; LOADED installs it in the view manager and marks it idle; BUSY
	 * and IDLE are mirrored; CLOSED hides it; the view manager is told in every case.
	 */
	public void onStatusChanged(final IPlugin provider) {
		if ( provider.getStatus() == STATUS.STARTED ) {
			showProvider(provider);
            // CRMMode is only relevant for JGO Plugins
            if (provider instanceof JGo2TaskController) {
                setCRMMode(PreferencesManager.getPreferences("settings").getBoolean("crmportalmode", false));
            }
			setShellProviderStatus(provider, STATUS.BUSY);
		} else if( provider.getStatus() == STATUS.LOADED) {
			if ( EventQueue.isDispatchThread() ) {
				viewManager.installShellProvider(provider);
				setShellProviderStatus(provider, STATUS.IDLE);
			} else {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						viewManager.installShellProvider(provider);
						setShellProviderStatus(provider, STATUS.IDLE);
					}
				});
			}
		} else if ( provider.getStatus() == STATUS.BUSY || provider.getStatus() == STATUS.IDLE ) {
			setShellProviderStatus(provider, provider.getStatus());
		} else if ( provider.getStatus() == STATUS.CLOSED ){
			hideProvider( provider );
		}

		viewManager.updatedProvider(provider);
	}

	/**
	 * Popups are shown directly when they carry a JDialog or a String, and other payload types are
	 * dropped; every other message goes to the view manager on the event dispatch thread.
	 */
	public void onControllerMessageAvailable(final IPlugin.ControllerMessageEvent e) {
		if ( e.getType() == IPlugin.MESSAGE_TYPE.POPUP ) {
			// Show the message as a popup.
			if( e.getObject() instanceof JDialog ) {
				showDialog((JDialog)e.getObject());
			} else if( e.getObject() instanceof String ) {
				JOptionPane.showMessageDialog(ClientShell.this, e.getObject());
			}
		} else {
			if ( EventQueue.isDispatchThread() ) {
				viewManager.processMessage(e);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						viewManager.processMessage(e);
					}
				});
			}

			// This call's result is unused.
			if (mainJgoController != null) {
				mainJgoController.getContainer();
			}
		}
	}

	/**
	 * A null mode hides the status bar mode field; otherwise visibility, enabled state and text
	 * are copied from the mode.
	 */
	public void onControllerModeChange(Mode mode) {
		if ( mode != null ) {
			statusBar.setModeVisible(mode.isVisible());
			statusBar.setModeEnabled(mode.isEnabled());
			statusBar.setModeText(mode.getText());
		} else {
			statusBar.setModeVisible(false);
		}
	}

	/**
	 * The tab label takes the plugin's subtitle, not its title; plugins without a tab descriptor
	 * are ignored.
	 */
	public void onTitleChanged(IPlugin provider) {
		CustomTabDescriptor pane = tabDescriptors.get(provider.getId());

		if (pane == null) {
			return;
		}

		pane.setTabName(provider.getSubTitle());

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				applicationContainer.repaint();
			}
		});
	}

	/**
	 * Swaps the old inquiry menu for the new one on the event dispatch thread, whether or not this
	 * plugin's tab is the selected one.
	 */
	public void onActiveTaskChanged(final IPlugin provider) {
		final JMenu currentInquiryMenu = provider.getInquiryMenu();
		final JMenu lastInquiryMenu = provider.getLastInquiryMenu();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if( lastInquiryMenu != null ) {
					uninstallInquiryMenu(lastInquiryMenu);
				}

				if ( currentInquiryMenu != null ) {
					installInquiryMenu(currentInquiryMenu);
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		logger.debug("stateChanged");
		// Check whether the selected component has changed.
		Component nextComp = applicationContainer.getSelectedComponent();

		if (nextComp == null) {
			JToolBar customToolBar = activeProvider == null ? null : activeProvider.getCustomToolBar();
			if (customToolBar != null) {
				toolBar.remove(customToolBar);
			}

			final JMenu[] lastCustomMenus = activeProvider == null ? null : activeProvider.getCustomMenus();

			if( lastCustomMenus != null ) {
				if ( EventQueue.isDispatchThread() ) {
					uninstallCustomMenuBar(lastCustomMenus);
				} else {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							uninstallCustomMenuBar(lastCustomMenus);
						}
					});
				}
			}

			final JMenu lastInquiryMenu = activeProvider == null ? null : activeProvider.getInquiryMenu();

			if ( lastInquiryMenu != null ) {
				if ( EventQueue.isDispatchThread() ) {
					uninstallInquiryMenu(lastInquiryMenu);
				} else {
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							uninstallInquiryMenu(lastInquiryMenu);
						}
					});
				}
			}

			activeProvider = null;

		} else {
			// Get Shell Provider given the new Component
			IPlugin nextProvider = findShellProvider(nextComp);

			if ( nextProvider != null ) {
				switchProvider(nextProvider);
			}

			return;
		}

		// Reached only when no tab is selected: actions, their labels, the dialog title, PDF help
		// and the action manager are reset to the no-plugin state.
		pluginActionMap.put("PLUGIN_EXIT", null);

		pluginExitAction.setEnabled(false);

		pluginPreferencesAction.setEnabled(false);

		if ( pluginExitAction != null ) {
			pluginExitAction.putValue(Action.NAME, "Close Plugin");
		}

		if ( pluginPreferencesAction != null ) {
			pluginPreferencesAction.putValue(Action.NAME, "Plugin Preferences");
		}

		if ( pluginPreferencesDialog != null ) {
			pluginPreferencesDialog.setTitle("Plugin Preferences");
		}

		setPDFHelpEnabled(false);

		actionManager = null;
	}

	/**
	 * Collects every open plugin other than the main controller that cannot be reinitialized; two
	 * such plugins titled A and B give the list "<LI>A<LI>B" and the change is refused.
	 */
	private void changeDatabase()
	{
		String list = "";
		boolean okToChange = true;
		for (IPlugin plugin : pluginMgr.getPlugins())
		{
            if (plugin != mainJgoController)
            {
                STATUS status = plugin.getStatus();
                if (!status.equals(STATUS.CLOSED))
                {
                    if (!plugin.isReinitializable())
                    {
                        list += "<LI>" + plugin.getTitle();
                        okToChange = false;
                    }
                }
            }
		}

		if( !okToChange )
		{
			JOptionPane.showMessageDialog(this, "<HTML>To change the database/plant, the following applications must be closed:<UL>"+list+"</UL></HTML>", "Warning", JOptionPane.WARNING_MESSAGE);
		}
		else
		{
            // The main JGo controller, if installed, is checked apart from the loop above, which
            // skips it; if any tab is open and it cannot be reinitialized, the change is refused.
            if ((applicationContainer.getTabCount() > 0) && mainJgoController != null && !mainJgoController.isReinitializable()) {
                JOptionPane.showMessageDialog(this, "Please exit the current CMS application before changing database/plant.", "Warning", JOptionPane.WARNING_MESSAGE);
            } else {
                new ChangeDatabasePlantDialog(this);
            }
		}
	}

	/**
	 * Matches by identity of the plugin's container component and returns the first match, or null
	 * when no plugin owns the component.
	 */
	private IPlugin findShellProvider(Component nextComp) {
		IPlugin retVal = null;

		for (IPlugin provider : pluginMgr.getPlugins())
			{
			if ( provider.getContainer() == nextComp ) {
				retVal = provider;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Closes whatever tab is selected when invoked, which is how the shared close button serves
	 * every tab.
	 */
	private Action buildCloseAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent evt) {
				Component c = applicationContainer.getSelectedComponent();

				IPlugin controller = findShellProvider(c);

				if ( controller != null ) {
					controller.exit();
				}
			}
		};
	}

	/**
	 * Each click starts a new thread. A module needing a license shows the agreement and starts
	 * only if agreed and singleton; a non-singleton installs, registers and starts a fresh
	 * instance from the same stub; a singleton starts itself.
	 */
	private Action buildStartAction(final IPlugin module, final String filename) {
		Action action = new AbstractAction() {

			/*
			 * (non-Javadoc)
			 *
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// Run the plugin on a separate thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (module.showLicenseAgreement())
                        {
                            boolean ok = showLicenseAgreementDialog();
                            if (ok && module.isSingleton()) {
                                module.start();
                            }
                        } else if (!module.isSingleton()) {
							// Create a new plugin.  Note that the current instance of the
							// plugin is a "master" controller.

                            try {
                                IPlugin nextProvider = pluginMgr.installPlugin(filename);
                                registerPlugin(nextProvider);
                                nextProvider.start();
                            } catch (PluginNotFoundException ex) {
                                logger.error("Plugin is not started. - " + filename, ex);
                            }
                        } else {
							// Start the current Plugin
							module.start();
						}
					}
				}
				).start();
			}
		};

		// Icon, name and tooltip come from the plugin, so the menu item and toolbar button built
		// from this action look the same.
		action.putValue(Action.SMALL_ICON, module.getIcon());
		action.putValue(Action.NAME, module.getTitle());
		action.putValue(Action.SHORT_DESCRIPTION, module.getDescription());

		return action;
	}

	/**
	 * Shows the agreement centered on the frame and returns its agreed() answer read after
	 * setVisible returns.
	 */
	private boolean showLicenseAgreementDialog() {
		final LicenseAgreementDialog licenseDialog = new LicenseAgreementDialog(this);
		licenseDialog.pack();
		licenseDialog.setLocationRelativeTo(ClientShell.this);
		licenseDialog.setVisible(true);

		return licenseDialog.agreed();
	}

	public IPlugin getActiveShellProvider() {
		return activeProvider;
	}

	public EventQueueInterceptor getEventQueueInterceptor() {
		return eventQueueInterceptor;
	}


    public IPlugin getMainJgoController() {
        return mainJgoController;
    }

    public MenuSystem getMenuSystem() {
        return menuSystem;
    }

    public String toString() {
		return "ClientShell";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.cms.client.core.shell.view.ViewManagerListener#activeHelpVisible(boolean)
	 */
	@Override
	public void activeHelpVisible(boolean show) {
		if (activeProvider != null) {
			HelpSystem helpSystem = activeProvider.getHelpSystem();

			if (helpSystem != null) {
				helpSystem.setActiveHelpEnabled(show);
			}
		}
	}

	/**
	 * Installs the menu into the menu bar.
	 *
	 * @param menu
	 *            the menu to be installed
	 */
	private void installInquiryMenu(JMenu menu) {

		setMenuBorder(menu);
		menuBar.add(menu, menuBar.getMenuCount() - 2);

		menuBar.revalidate();
		menuBar.repaint();
	}

	/**
	 * Uninstalls the menu from the menu bar.
	 *
	 * @param menu
	 *            the menu to be uninstalled
	 */
	private void uninstallInquiryMenu(JMenu menu) {
		menuBar.remove(menu);
		menuBar.revalidate();
		menuBar.repaint();
	}

	/**
	 * Custom menus go in order starting at index 3, after the first three menus; two menus land at
	 * 3 and 4. The component tree UI update applies the current look and feel to the newly added
	 * menus.
	 */
	private void installCustomMenuBar(JMenu[] menus) {
		for (int i = 0; i < menus.length; i++) {
			JMenu menu = menus[i];

			setMenuBorder(menu);

			menuBar.add(menu, (3 + i));
		}

		SwingUtilities.updateComponentTreeUI(menuBar);

		menuBar.revalidate();
		menuBar.repaint();
	}

	/**
	 * Removes each given menu; menus not in the bar are skipped by JMenuBar.remove.
	 */
	private void uninstallCustomMenuBar(JMenu[] menus) {
		for (int i = 0; i < menus.length; i++) {
			menuBar.remove(menus[i]);
		}

		menuBar.revalidate();
		menuBar.repaint();
	}

    /**
     * Dispatches an error placeholder request. When that request fails, an
     * error dialog asks the user to close and restart the application.
     */
    private void sendErrorPlaceHolderRequest() {
        RequestResponseDescriptor rrd = new RequestResponseDescriptor();
        rrd.setRequestName("ErrorHandler");
        rrd.setResponseName("ERROR");
        rrd.setServiceType(1);
        rrd.setCacheable(false);
        rrd.setDefaultHandler(UnexpectedServiceResponseHandler.class.getName());
        rrd.setPriority(5);
        rrd.setSingleton(false);

        Request request = new Request(rrd);
        request.addNewResponseListener(new NewResponseListener() {
            @Override
            public void requestSucceeded() {
            }

            @Override
            public void requestSucceeded(ServiceResponseMessageList m) {
            }

            @Override
            public void requestFailed(ServiceResponseMessageList m) {
                // The one-argument failure delegates to the two-argument form on this same
                // listener, so both failure paths show the same dialog.
                this.requestFailed(m, null);
            }

            @Override
            public void requestFailed(ServiceResponseMessageList m, Object o) {
                // A null parent centers the error dialog on the screen instead of on the frame.
                JOptionPane.showMessageDialog(null, m.toString() + "\n"
                        + "Error encountered during request.  Please close and start the JGo2 Application again",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        });

        RequestResponseDispatcher.dispatchErrorPlaceHolderRequest(request);
    }
}
