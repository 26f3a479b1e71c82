package com.cms.client.core.shell;

import com.cms.client.core.connection.ConnectionManager;
import com.cms.client.core.shell.view.IViewManager;
import com.cms.client.core.shell.view.PerspectiveViewManager;
import com.cms.client.core.ui.AboutPanel;
import com.cms.client.core.ui.MessengerDialog;
import com.cms.common.ClientResourceManager;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsToolBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.ImageManager;
import com.cms.common.ui.ProgressPanel;
import com.cms.common.ui.StatusBar;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.preferences.BasicPreferencesDialog;
import com.cms.common.ui.preferences.PreferencesManager;
import com.cms.common.ui.synth.SynthObserver;
import com.cms.plugin.IPlugin;
import com.cms.plugin.action.ActionManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for the client shells: a frame with a tabbed workspace, menu
 * bar, tool bar and status bar.
 */
public class BaseShell extends JFrame {

	/**
	 * A single logger shared by all shell instances and subclasses.
	 */
	public static Logger logger = LogManager.getLogger(BaseShell.class);
	
	/**
	 * Message used to initiate the PLUGIN_EXIT action stored in the
	 * pluginActionMap.
	 * 
	 * @see #pluginActionMap
	 */
	protected static final String PLUGIN_EXIT = "PLUGIN_EXIT";

	private static int START_WIDTH = 800;

	private static int START_HEIGHT = 600;

	/** Main container for the Tab based application interface. */
	protected JTabbedPane applicationContainer;

	/**
	 * Container for the {@link #toolBar}.
	 */
	protected JPanel toolBarPanel;

	protected CmsToolBar toolBar;

	/** Standard menu bar. */
	protected JMenuBar menuBar;

	protected StatusBar statusBar;

	/**
	 * General preferences dialog for the Shell.
	 */
	protected BasicPreferencesDialog preferencesDialog = null;

	/**
	 * Dialog borrowed from a plug-in in order to display preferences for only
	 * that plug-in.
	 */
	protected CmsDialog pluginPreferencesDialog = null;

	protected ActionManager actionManager;

	/**
	 * The middle man between the base shell that maintains the rules
	 * regarding how views are loaded, where they are loaded, who can be docked
	 * and who can not.
	 */
	protected IViewManager viewManager;

	protected JMenu fileMenu;

	protected JMenu windowMenu;

	protected JMenu helpMenu;

	protected JMenu layoutMenu;

	protected Action pluginPreferencesAction = null;

	protected Action pluginExitAction = null;

	protected Action pdfHelpAction = null;

	/*
	 * Container for storing and managing the execution actions of the various
	 * plugins that can be run within the parent. Allows for greater control of
	 * the actions displays.
	 */
	protected ActionMap pluginActionMap = new ActionMap();

	// about dialog
	private CmsDialog aboutDialog;

	private ResourceBundle uiText = null;

	private String confirmExitString = null;

	private JLabel exitConfirmMessageLabel = null;

	private MessengerDialog messengerDialog = null;

	private ProgressPanel progressPanel = null;

	// to manage the initialization of the related About dialog.
	private boolean isAboutDialogInitialized = false;

	public BaseShell(String title) {
		super(title);
		init();
	}

	private void init() {
		messengerDialog = MessengerDialog.getInstance(this);
		uiText = ResourceBundle.getBundle("com.cms.client.core.shell.ClientUIText");
		confirmExitString = uiText.getString("ClientUI.confirmExitLabel");
		exitConfirmMessageLabel = new JLabel(uiText.getString("ClientUI.exitConfirmMessage"));

		// remove the default close operation to prevent the shell from dying
		// unexpectedly.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Layout the frames components and absolute bare minimum default values
		// for menu and status bar.
		getContentPane().setLayout(new BorderLayout());

		// Assume the center workspace will always be a tabbed pane.
		applicationContainer = new JTabbedPane(JTabbedPane.TOP);

		statusBar = new StatusBar();

		// Must run after uiText is loaded, which it reads for labels, and before the view manager
		// is built: it creates toolBar and assigns progressPanel, and both are used just below.
		initDefaultActionManager();

		// Initialize the viewManager/Container that will handle manipulations w/ the main JDesktopPane.
		viewManager = new PerspectiveViewManager(getTitle(), applicationContainer, statusBar,
				progressPanel);

		toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new BoxLayout(toolBarPanel, BoxLayout.X_AXIS));
		// toolBar is created inside initDefaultActionManager, so this add depends on that call
		// having run first.
		toolBarPanel.add(toolBar, BorderLayout.BEFORE_LINE_BEGINS);

		getContentPane().add(toolBarPanel, BorderLayout.NORTH);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(viewManager.getMainContentPane(), BorderLayout.CENTER);

		setSize(START_WIDTH, START_HEIGHT);

		int offsetAmountX = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int offsetAmountY = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// Centers the frame on the primary screen. For example, on a 1920x1080 screen the location
		// is (560, 240). On a screen smaller than 800x600 the offset goes negative.
		setLocation((offsetAmountX - START_WIDTH) / 2, (offsetAmountY - START_HEIGHT) / 2);

		SynthObserver synthObserver = SynthObserver.getInstance(this);

		// Monitor key-presses throughout the shell and pass them to the control specific hooks registered for handlers --> allow mnemonics and
		// default activations throughout shell regardless of control.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(synthObserver);

		// add the synth observer as a mouse wheel listener to the shell.
		addMouseWheelListener(synthObserver);
	}

	/**
	 * Builds every shell action, the File, Layout, Window and Help menus, the menu bar and the
	 * tool bar. Menu labels come from uiText, so they change with the resource bundle's locale.
	 */
	private void initDefaultActionManager() {
		AbstractAction exitAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				exit();
			}
		};
		String exitLabel = uiText.getString("ClientUI.exitLabel");
		exitAction.putValue(Action.NAME, exitLabel);
		exitAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_X);
		exitAction.putValue(Action.SHORT_DESCRIPTION, exitLabel + " JGO Rich");

		AbstractAction gettingStartedAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				gettingStartedActionPerformed();
			}
		};

		gettingStartedAction.putValue(Action.NAME, uiText.getString("ClientUI.gettingStartedLabel"));
		gettingStartedAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_G);
		gettingStartedAction.putValue(Action.SHORT_DESCRIPTION, "Getting Started Document");
		gettingStartedAction.putValue(Action.SMALL_ICON, ImageManager.getIcon("/m5images/transparent.gif"));

		pdfHelpAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				pdfHelpActionPerformed();
			}
		};

		String pdfHelpLabel = uiText.getString("ClientUI.pdfHelpLabel");
		pdfHelpAction.putValue(Action.NAME, pdfHelpLabel);
		pdfHelpAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
		pdfHelpAction.putValue(Action.SHORT_DESCRIPTION, "JGO Rich " + pdfHelpLabel);

		AbstractAction aboutAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				aboutActionPerformed();
			}
		};
		aboutAction.putValue(Action.NAME, uiText.getString("ClientUI.aboutLabel"));
		aboutAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
		aboutAction.putValue(Action.SHORT_DESCRIPTION, "About JGO Rich");

		AbstractAction generalPrefAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				generalPrefActionPerformed();
			}
		};
		generalPrefAction.putValue(Action.NAME, uiText.getString("ClientUI.generalPrefLabel"));
		generalPrefAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_G);
		generalPrefAction.putValue(Action.SHORT_DESCRIPTION, uiText.getString("ClientUI.generalPrefLabel"));

		/**
		 * Shows the preferences dialog of the active plugin.
		 */
		pluginPreferencesAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				pluginPrefActionPerformed();
			}
		};
		pluginPreferencesAction.putValue(Action.NAME, "Plugin Preferences");
		pluginPreferencesAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
		pluginPreferencesAction.putValue(Action.SHORT_DESCRIPTION, "Active Plugin Preferences");

		JMenuItem pluginPrefItem = new JMenuItem();
		pluginPrefItem.setAction(pluginPreferencesAction);

		/**
		 * Allows for the simple functionality of closing the active plugin from
		 * a menu item.
		 */
		pluginExitAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The shell does not close plugins itself. It forwards to whatever action a plugin
				// has put under PLUGIN_EXIT, and does nothing if none is registered.
				Action action = pluginActionMap.get(PLUGIN_EXIT);

				if (action != null) {
					action.actionPerformed(e);
				}
			}
		};

		pluginExitAction.putValue(Action.NAME, "Close Plugin");
		pluginExitAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		pluginExitAction.putValue(Action.SHORT_DESCRIPTION, "Close Active Plugin");
		JMenuItem pluginExitItem = new JMenuItem();
		pluginExitItem.setAction(pluginExitAction);

		/** Pop up messenger dialog. */
		AbstractAction messengerAction = new AbstractAction("Open Messenger") {
			public void actionPerformed(ActionEvent e) {
				showMessengerDialog();
			}
		};

		fileMenu = new JMenu(uiText.getString("ClientUI.fileLabel"));
		fileMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuSelected(MenuEvent e) {
				// Make sure the validations performed by the menu are seen when instantly selected.
				validate();
				fileMenu.repaint();
			}
		}

		);

		fileMenu.setMnemonic(KeyEvent.VK_F);

		fileMenu.add(messengerAction);
		JMenuItem generalPrefItem = new JMenuItem(generalPrefAction);
		fileMenu.add(generalPrefItem);
		fileMenu.add(pluginPrefItem);
		fileMenu.addSeparator();
		fileMenu.add(pluginExitItem);
		JMenuItem exitItem = new JMenuItem(exitAction);
		fileMenu.add(exitItem);

		windowMenu = new JMenu(uiText.getString("ClientUI.applicationsLabel"));
		windowMenu.setMnemonic(KeyEvent.VK_W);

		helpMenu = new JMenu(uiText.getString("ClientUI.helpLabel"));
		helpMenu.setMnemonic(KeyEvent.VK_H);

		JMenuItem gettingStartedItem = new JMenuItem(gettingStartedAction);
		JMenuItem pdfHelpItem = new JMenuItem(pdfHelpAction);
		JMenuItem aboutItem = new JMenuItem(aboutAction);

		helpMenu.add(gettingStartedItem);
		helpMenu.add(pdfHelpItem);
		helpMenu.addSeparator();
		helpMenu.add(aboutItem);

		// *****************************************************************************
		// LAYOUT MENU!
		// *****************************************************************************

		/** Allows the user to reset the layouts to defaults. */
		AbstractAction resetLayoutsAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Both layout actions do nothing unless the view manager is a
				// PerspectiveViewManager.
				if (viewManager instanceof PerspectiveViewManager) {
					((PerspectiveViewManager) viewManager).getPerspectiveManager()
							.reloadAllState("Default");
				}
			}
		};

		resetLayoutsAction.putValue(Action.NAME, uiText.getString("ClientUI.resetLayoutsLabel"));
		resetLayoutsAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
		resetLayoutsAction.putValue(Action.SHORT_DESCRIPTION, uiText.getString("ClientUI.resetLayoutsTooltip"));

		/** Opens the layout configuration dialog. */
		AbstractAction layoutConfigAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (viewManager instanceof PerspectiveViewManager) {
					((PerspectiveViewManager) viewManager).showConfigurationDialog(BaseShell.this);
				}
			}
		};

		layoutConfigAction.putValue(Action.NAME, uiText.getString("ClientUI.layoutConfigLabel"));
		layoutConfigAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
		layoutConfigAction.putValue(Action.SHORT_DESCRIPTION, uiText.getString("ClientUI.layoutConfigTooltip"));

		layoutMenu = new JMenu(uiText.getString("ClientUI.layoutLabel"));
		layoutMenu.setMnemonic('L');

		JMenuItem layoutConfigItem = new JMenuItem(layoutConfigAction);
		JMenuItem resetLayoutsItem = new JMenuItem(resetLayoutsAction);

		layoutMenu.add(layoutConfigItem);
		layoutMenu.add(resetLayoutsItem);

		// *****************************************************************************
		// MENU BORDER CUSTOMIZATIONS
		fileMenu.setBorder(BorderFactory.createEmptyBorder(0, 5, 1, 10));

		setMenuBorder(layoutMenu);
		setMenuBorder(windowMenu);
		setMenuBorder(helpMenu);

		// *****************************************************************************
		// Set up the progress bar functionality within the progress panel.
		// *****************************************************************************

		menuBar = new ProgressPanel(true);

		// *****************************************************************************
		// Add the menu bar items to the parent menu bar panel.
		// *******************************************************

		menuBar.add(fileMenu);
		menuBar.add(layoutMenu);
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);

		// *****************************************************************************
		// Let's disable the menu bar panel by default.
		// *********************************************************

		enableMenuBar(false);

		setJMenuBar(menuBar);

		// Help stays usable even while the rest of the menu bar is disabled.
		helpMenu.setEnabled(true);

		toolBar = new CmsToolBar();

		toolBar.addSeparator();
		toolBar.addSeparator();

		toolBar.setFloatable(false);

		// The menu bar doubles as the progress panel. The view manager receives it through this
		// field, so this assignment has to happen before init constructs the view manager.
		progressPanel = (ProgressPanel) menuBar;
	}

	/**
	 * Hook for building the preferences dialogs; does nothing by default.
	 */
	void initPreferences() {
	}

	/**
	 * Closes all connections held by the <code>ConnectionManager</code> and
	 * shuts down the view manager.
	 **/
	public void cleanup() {
		((ConnectionManager) ClientResourceManager.getResource("KEY_CONNECTION_MANAGER")).closeConnections();
		viewManager.exit();
	}

	/**
	 * Cleanup the shell and shutdown the VM
	 */
	public void exit() {
		// Confirmation is off unless the "confirmexit" preference is true. Closing the confirm
		// dialog without choosing counts as No, because only YES_OPTION ends the process.
		boolean confirmExit = PreferencesManager.getPreferences("settings")
				.getBoolean("confirmexit", false);
		boolean shouldExit = true;
		if (confirmExit) {
			int result = JOptionPane.showConfirmDialog(this, exitConfirmMessageLabel, confirmExitString,
					JOptionPane.YES_NO_OPTION);
			shouldExit = result == JOptionPane.YES_OPTION;
		}
		if (shouldExit) {
			// Connections are closed and views shut down before the VM halts. Nothing after
			// System.exit runs.
			cleanup();
			System.exit(0);
		}
	}

	/**
	 * Adds a component to the workspace of this shell
	 * @param title the title for the shells tab
	 * @param panel the component to add to the workspace tabbed panel
	 * @param icon the icon for the tab
	 */
	protected void addTab(final String title, final JComponent panel, final Icon icon) {
		/* The EDT manages all repaints, so you can't directly perform updates that don't happen when the EDT is busy. */
		if (SwingUtilities.isEventDispatchThread()) {
			addNonDuplicateTab(title, panel, icon);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				// Perform this on the swing thread to ensure everything is done nicely.
				public void run() {
					addNonDuplicateTab(title, panel, icon);
				}
			});
		}
	}

	/**
	 * Each call adds a new tab with a custom label component. The label is set on the last index
	 * because add appends to the end.
	 */
	private void addNonDuplicateTab(String title, JComponent comp, Icon icon) {
		/*
		 * Don't care about the functionality of duplication as the best way to mimic them would require the tabs have some object by ID reference #.
		 */
		applicationContainer.add(title, comp);

		// The leading space pads the tab text away from the tab edge.
		JLabel tLabel = new JLabel(" " + title);
		tLabel.setName("TabbedPane.TabLabel");
		tLabel.setForeground(CmsUIDefaults.getSelectedTabTextColor());

		applicationContainer.setTabComponentAt(applicationContainer.getTabCount() - 1, tLabel);

		// Looks the index up again rather than reusing the count, and selects the tab only if the
		// component is really in the pane.
		int ix = applicationContainer.indexOfComponent(comp);

		if (ix != -1) {
			// Select the newly added tab.
			applicationContainer.setSelectedIndex(ix);
		}
	}

	protected void addTab(IPlugin plugin) {
		addTab(plugin.getTitle(), plugin.getContainer(), plugin.getIcon());
	}

	/**
	 * As with addTab, removal off the EDT is deferred, so the tab may still be present when this
	 * returns.
	 */
	protected void removeTab(final JComponent panelToRemove) {
		if (SwingUtilities.isEventDispatchThread()) {
			applicationContainer.remove(panelToRemove);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				// Perform this on the swing thread to ensure everything is done nicely.
				public void run() {
					applicationContainer.remove(panelToRemove);
				}
			});

		}
	}

	protected void setMenuBorder(JMenu menu) {
		menu.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 10));
	}

	/**
	 * Controls where the dialog appears on screen.
	 * @param dialog
	 */
	public void showDialog(final JDialog dialog) {
		if (dialog == null) {
			return;
		}

		dialog.pack();
		dialog.setLocationRelativeTo(this);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Version of showDialog that takes in the width and height of the dialog.
	 * @param dialog
	 * @param width
	 * @param height
	 */
	public void showDialog(final JDialog dialog, int width, int height) {
		if (dialog == null) {
			return;
		}

		dialog.setSize(width, height);
		dialog.setLocationRelativeTo(this);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});

	}

	/**
	 * <p>
	 * Shows a CmsPanel as the content of a new JDialog centered on this shell.
	 * </p>
	 * @param _panel The {@link CmsPanel} to host
	 * @param _modal whether the dialog is modal or not
	 * @param undecorated whether the dialog is undecorated or not
	 * @return the newly created JDialog
	 */
	public JDialog showDialogPanel(final CmsPanel _panel, final boolean _modal, final boolean undecorated) {
		final JDialog dialog = new JDialog(this);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setContentPane(_panel);
				dialog.setModal(_modal);
				dialog.setUndecorated(undecorated);
				dialog.pack();
				dialog.setLocationRelativeTo(BaseShell.this);
				dialog.setVisible(true);
			}
		});

		return dialog;
	}

	/**
	 * Shows the plugin preferences dialog, initializing the preferences first if needed.
	 */
	private void pluginPrefActionPerformed() {
		if (pluginPreferencesDialog == null) {
			initPreferences();
		}
		showDialog(pluginPreferencesDialog);
	}

	/**
	 * Shows the general preferences dialog, initializing the preferences first if needed.
	 */
	private void generalPrefActionPerformed() {
		if (preferencesDialog == null) {
			initPreferences();
		}
		showDialog(preferencesDialog);
	}

	protected void pdfHelpActionPerformed() {
	}

	protected void gettingStartedActionPerformed() {

	}

	/**
	 * Method to initialize the aboutDialog 
	 */
	private void initAboutDialog() {
		if (isAboutDialogInitialized) {
			return;
		}

		aboutDialog = new CmsDialog(this);
		aboutDialog.setModal(true);
		aboutDialog.setTitle(uiText.getString("ClientUI.aboutLabel") + " CMS");
		AboutPanel panel = new AboutPanel();
		ButtonBar bar = new ButtonBar(1);
		CmsButton button = new CmsButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aboutDialog.setVisible(false);
			}
		});

		bar.addButton(button);
		bar.build();

		panel.setButtonBar(bar);
		aboutDialog.setContentPane(panel);
		aboutDialog.setResizable(false);
		aboutDialog.pack();

		isAboutDialogInitialized = true;
	}

	/**
	 * Construction waits until the first time About is chosen.
	 */
	private void aboutActionPerformed() {
		// Lazy load the about dialog
		if (!isAboutDialogInitialized) {
			initAboutDialog();
		}
		showDialog(aboutDialog);
	}

	/**
	 * pdfHelpAction is created during construction, so this is usable any time after the
	 * constructor returns.
	 */
	public void setPDFHelpEnabled(boolean enable) {
		pdfHelpAction.setEnabled(enable);
	}

	/**
	 * Obtain the title of this shell.
	 */
	public String toString() {
		return super.getTitle();
	}

	public IViewManager getViewManager() {
		return viewManager;
	}

	/**
	 * Does nothing if the messenger is already showing, so repeated messages do not reposition or
	 * resize it.
	 */
	private void showMessengerDialog() {
		if (!messengerDialog.isVisible()) {
			showDialog(messengerDialog, 300, 350);
		}
	}

	/**
	 * Shows the Messenger window and displays a message in it.
	 * @param subject The subject to append to the message
	 * @param message The message of the instant update
	 */
	public void showMessageForMessenger(String subject, String message) {
		// The message is set right away. With the dialog's visibility deferred to the EDT, the
		// text can be in place before the window appears.
		showMessengerDialog();
		messengerDialog.setMessage(subject, message);
	}

	/**
	 * Tolerates a null menu bar. Enables or disables the bar and each top-level component
	 * currently added to it. Menus added afterwards keep their own state.
	 */
	public void enableMenuBar(boolean enabled) {
		if (menuBar != null) {
			menuBar.setEnabled(enabled);
			Component[] comps = menuBar.getComponents();
			for (Component c : comps) {
				c.setEnabled(enabled);
			}
		}
	}

}
