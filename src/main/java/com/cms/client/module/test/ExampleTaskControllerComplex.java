package com.cms.client.module.test;

import com.cms.common.ui.CmsToolBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.ImageManager;
import com.cms.common.ui.ProviderPanel;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.action.ActionManager;
import com.cms.plugin.help.HelpSystem;
import com.cms.plugin.help.HelpURLGroup;
import com.cms.plugin.state.STATUS;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * A more complex sample program illustrating features of the
 * DefaultPlugin class: a custom panel, menus, toolbar, help system
 * and action manager.
 */
public class ExampleTaskControllerComplex extends DefaultPlugin
{
	/**
	 * Example constructor method 
	 */
	public ExampleTaskControllerComplex()
	{
		// The icon is looked up by its resource path at construction time.
		super("ExampleTaskControllerComplex", "A sample module", ImageManager.getIcon("/m5images/Report Viewer/ReportViewer16.gif"));
		
		// Overwrite the contentPanel with our own custom panel.
		setContainer(new CustomProviderPanel());
		
		// Specify the names and contents of the custom menus for this application.
		JMenu customMenu = new JMenu("Example Menu");
		
		// javaSiteAction and googleSiteAction are field initializers, so they are already set when the constructor
		// body runs and these menu items get real actions.
		customMenu.add (new JMenuItem (javaSiteAction));
		customMenu.add (new JMenuItem (googleSiteAction));
		
		// Place the custom menus into an array
		customMenus = new JMenu [1];
		customMenus[0] = customMenu;
		
		// Create the custom toolbar
		JToolBar toolBar = new JToolBar();
		toolBar.addSeparator();
		// The same Action objects back both the menu items and the toolbar buttons, so enabling or
		// disabling one affects both.
		toolBar.add(CmsToolBar.createButton(javaSiteAction));
		toolBar.add(CmsToolBar.createButton(googleSiteAction));
		toolBar.addSeparator();
		
		// Set the toolbar.
		setCustomToolBar(toolBar);
	
		// We will use a custom help system.
		setHelpSystem(new CustomHelpSystem());
		
		// We will use a custom ActionManager.
		setActionManager(new CustomActionManager());
	}
	
	/**
	 * The Action for invoking Java @ Sun's Webpage
	 */
	private Action javaSiteAction = new AbstractAction ("-> Java Site", ImageManager.getIcon("cut icon"))
	{	
		// The key passed here must match a key handled in CustomHelpSystem.createHTMLURL, or the
		// group comes back with no standard URL.
		public void actionPerformed(ActionEvent ae)
		{
			// Point the HelpSystem at the Java site.
			getHelpSystem().requestActiveHelp("Java @ Sun");
			
			setInfoMessage("Browsing java.sun.com");
			// The mode tag "JAVA" pairs with "GOOGLE" in googleSiteAction; each action switches the plugin
			// to its own mode.
			setMode(true, false, "JAVA");
		}
	};
	
	/**
	 * The Action for invoking Google's Webpage
	 */
	private Action googleSiteAction = new AbstractAction ("-> Google Site", ImageManager.getIcon("cut icon"))
	{	
		public void actionPerformed(ActionEvent ae)
		{
			getHelpSystem().requestActiveHelp("Google");
			// This reports through the error message channel, unlike javaSiteAction, which uses the info
			// message.
			setErrorMessage("Browsing www.google.com");
			setMode(true, false, "GOOGLE");		
		}
	};
	

	public void start()
	{
		// The base start runs first, then the status is marked LOADED.
		super.start();
		setStatus(STATUS.LOADED);
	}
	
	// Custom ContentProviderPanel
	class CustomProviderPanel extends ProviderPanel
	{
		public CustomProviderPanel()
		{
			getHeader().setBackground(CmsUIDefaults.getColorBlack());
			getHeader().setForeground(CmsUIDefaults.getColorWhite());
			getHeader().setText("Custom Provider Panel");
		}
	}
	
	// Custom Helpsystem
	class CustomHelpSystem extends HelpSystem
	{
		/**
		 * Creates the help URL group for the given string key.
		 * This allows integration of Custom Requests to the 
		 * Help System.
		 */
		public HelpURLGroup createHTMLURL(String key) throws MalformedURLException
		{
			HelpURLGroup urlGroup = new HelpURLGroup();
				
			// Keys are compared exactly and are case-sensitive; an unknown or null key returns an
			// empty group rather than throwing.
			if("Java @ Sun".equals(key))
			{
				urlGroup.setStandardHelpUrl(new URL("http://java.sun.com"));
			}
			else if("Google".equals(key))
			{
				urlGroup.setStandardHelpUrl(new URL("http://www.google.com"));
			}
			return(urlGroup);		
		}
	}
	
	/**
	 * Custom class for the ActionManager
	 */
	class CustomActionManager implements ActionManager
	{
		/**
		 * Each clipboard callback only shows a modal dialog with no parent; no clipboard data is
		 * touched.
		 */
		public void pasteActionPerformed()
		{
			JOptionPane.showMessageDialog(null, "ExampleTaskControllerComplex:  Paste Action Performed");
		}
		
		public void copyActionPerformed()
		{
			JOptionPane.showMessageDialog(null, "ExampleTaskControllerComplex:  Copy Action Performed");
		}
		
		public void cutActionPerformed()
		{
			JOptionPane.showMessageDialog(null, "ExampleTaskControllerComplex:  Cut Action Performed");
		}
		
	}
}
