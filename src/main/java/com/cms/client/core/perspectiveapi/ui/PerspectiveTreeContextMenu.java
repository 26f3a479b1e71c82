/*
 * Popup menu of eight items for saving, loading, renaming and deleting perspectives. Each item has
 * an action command and is wired to the single listener given to the constructor, which tells the
 * items apart by that command. Items are enabled or disabled to suit the current selection.
 * resetContextMenu turns every item on, while initContextMenu only turns some off, so callers must
 * reset before each init or items disabled for an earlier selection stay off.
 */
package com.cms.client.core.perspectiveapi.ui;

import com.cms.client.core.perspectiveapi.Perspective;
import com.cms.client.core.perspectiveapi.PerspectivesGroup;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PerspectiveTreeContextMenu extends JPopupMenu {
	
	private JMenuItem mnuSaveAsLastOpened = new JMenuItem("Save as Last Opened");
	
	private JMenuItem mnuSaveOverSelected = new JMenuItem("Save Over Selected");
	
	private JMenuItem mnuSaveAsNew = new JMenuItem("Save as New");
	
	private JMenuItem mnuLoadLastOpened = new JMenuItem("Load Last Opened");
	
	private JMenuItem mnuLoadSelected = new JMenuItem("Load Selected");
	
	private JMenuItem mnuLoadDefault = new JMenuItem("Load Default");
	
	private JMenuItem mnuRenameSelected = new JMenuItem("Rename Selected");
	
	private JMenuItem mnuDeleteSelected = new JMenuItem("Delete Selected");

	/**
	 * Constructs a new PerspectiveTreeContextMenu
	 *
	 * @param listener The ActionListener to listen for events
	 */
	public PerspectiveTreeContextMenu(ActionListener listener) {
		super();
		
		mnuSaveAsLastOpened.setActionCommand("SAVELAST");
		mnuSaveOverSelected.setActionCommand("SAVEOVER");
		mnuSaveAsNew.setActionCommand("SAVENEW");
		mnuLoadLastOpened.setActionCommand("LOADLAST");
		mnuLoadSelected.setActionCommand("LOADSELECTED");
		mnuLoadDefault.setActionCommand("LOADDEFAULT");
		
		mnuRenameSelected.setActionCommand("RENAMESELECTED");
		mnuDeleteSelected.setActionCommand("DELETESELECTED");
		
		// All items share one listener, so a new item also needs its own distinct command string.
		mnuSaveAsLastOpened.addActionListener(listener);
		mnuSaveOverSelected.addActionListener(listener);
		mnuSaveAsNew.addActionListener(listener);
		mnuLoadLastOpened.addActionListener(listener);
		mnuLoadSelected.addActionListener(listener);
		mnuLoadDefault.addActionListener(listener);
		mnuRenameSelected.addActionListener(listener);
		mnuDeleteSelected.addActionListener(listener);
		
		add(mnuSaveAsLastOpened);
		add(mnuSaveOverSelected);
		add(mnuSaveAsNew);
		addSeparator();
		add(mnuLoadLastOpened);
		add(mnuLoadSelected);
		add(mnuLoadDefault);
		addSeparator();
		add(mnuRenameSelected);
		add(mnuDeleteSelected);
	}
	
	/**
	 * Initializes this context menu.
	 *
	 * @param selected The object to initialize to
	 */
	public void initContextMenu(Object selected) {
		// A null selection or a PerspectivesGroup disables the four items that act on a selected
		// perspective. A Perspective disables the other four, and any other kind of object changes
		// nothing.
		if ((selected == null) || (selected instanceof PerspectivesGroup)) {
			mnuSaveOverSelected.setEnabled(false);
			mnuLoadSelected.setEnabled(false);
			mnuRenameSelected.setEnabled(false);
			mnuDeleteSelected.setEnabled(false);
		} else if (selected instanceof Perspective) {
			mnuSaveAsLastOpened.setEnabled(false);
			mnuSaveAsNew.setEnabled(false);
			mnuLoadLastOpened.setEnabled(false);
			mnuLoadDefault.setEnabled(false);
		}
	}
	
	/**
	 * Resets this context menu
	 */
	public void resetContextMenu() {
		mnuSaveAsLastOpened.setEnabled(true);
		mnuSaveOverSelected.setEnabled(true);
		mnuSaveAsNew.setEnabled(true);
		mnuLoadLastOpened.setEnabled(true);
		mnuLoadSelected.setEnabled(true);
		mnuLoadDefault.setEnabled(true);
		mnuRenameSelected.setEnabled(true);
		mnuDeleteSelected.setEnabled(true);
	}

}
