package com.cms.client.core.perspectiveapi.ui;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.DockingConstants.Hide;

import java.awt.Component;

/**
 * Pairs a Swing component with a DockKey, so that any component can be added to a docking desktop.
 */
public class DockableComponent implements Dockable {
	
	private DockKey key = null;
	
	private Component component = null;

	/**
	 * Constructs a new DockableComponent
	 *
	 * @param id The id for this component
	 * @param component The actual component to be displayed
	 */
	public DockableComponent(String id, Component component) {
		// With no hide direction given, the dockable auto-hides to the bottom border.
		init(id, id, component, DockingConstants.HIDE_BOTTOM);
	}
	
	/**
	 * Constructs a new DockableComonent.
	 *
	 * @param id The id for this component
	 * @param component The actual component to be displayed
	 * @param hide The hide direction
	 */
	public DockableComponent(String id, Component component, Hide hide)
	{
		init(id, id, component, hide);
	}
	
	/**
	 * Constructs a new DockableComponent.
	 *
	 * @param id The id for this component
	 * @param title The title for this component
	 * @param component The actual component to be displayed
	 * @param hide The hide direction
	 */
	public DockableComponent(String id, String title, Component component, Hide hide)
	{
		init(id, title, component, hide);
	}
	
	/**
	 * Initializes this component.
	 *
	 * @param id The id
	 * @param title The title
	 * @param component The component
	 * @param hide The hide direction
	 */
	private void init(String id, String title, Component component, Hide hide)
	{
		this.component = component;
		
		// Every constructor goes through here, so close and maximize are always disabled on these
		// dockables.
		key = new DockKey(id, title);
		key.setCloseEnabled(false);
		key.setMaximizeEnabled(false);
		
		// A null hide direction leaves the auto-hide border at the DockKey default rather than
		// failing.
		if (hide != null) {
			key.setAutoHideBorder(hide);
		}
	}
	
	/**
	 * @see com.vlsolutions.swing.docking.Dockable#getDockKey()
	 */
	@Override
	public DockKey getDockKey() {
		return key;
	}
	
	/**
	 * @see com.vlsolutions.swing.docking.Dockable#getComponent()
	 */
	@Override
	public Component getComponent() {
		return component;
	}
	
	/**
	 * Disables the blue bar for this component.
	 */
	public void disableBlueBar() {
		// disable floating title bar
		getDockKey().putProperty("jgo_titleBarVis", "disabled");
	}


}
