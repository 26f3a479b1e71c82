package com.cms.client.core.perspectiveapi.testapps;

import com.cms.client.core.perspectiveapi.DockingDesktopWithState;
import com.cms.client.core.perspectiveapi.ui.DockableComponent;
import com.vlsolutions.swing.docking.Dockable;
import com.vlsolutions.swing.docking.DockableState;
import com.vlsolutions.swing.docking.DockingConstants;
import com.vlsolutions.swing.docking.RelativeDockablePosition;
import com.vlsolutions.swing.docking.event.DockableStateWillChangeEvent;
import com.vlsolutions.swing.docking.event.DockableStateWillChangeListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;

public class ModuleEx extends DockingDesktopWithState {
	
	/**
	 * Builds a test desktop whose dockable ids are all prefixed with the given id, so that two
	 * instances keep distinct keys.
	 */
	public ModuleEx(String id, Color c) {
		super(id);
		init(id, c);
	}

	public void init(String id, Color c)
	{
		// This sets a global Swing UI default, so it affects every DockTabbedPane created
		// afterwards, not only this desktop.
		UIManager.put("DockTabbedPane.closeButtonText",
					"Testing");
		
		DockableComponent mainComponent = new DockableComponent(id + " - Main Component", new JTree(), DockingConstants.HIDE_TOP);
		mainComponent.getComponent().setBackground(c);
		mainComponent.getDockKey().setAutoHideEnabled(true);
		
		
		DockableComponent item01 = new DockableComponent(id + " - Left 1", new JLabel("Left 1"), DockingConstants.HIDE_LEFT);
		DockableComponent item02 = new DockableComponent(id + " - Left 2", new JLabel("Left 2"), DockingConstants.HIDE_LEFT);
		item01.getComponent().setBackground(c);
		item02.getComponent().setBackground(c);
		
		// create the auto-hide dockables for the bottom border, grouped as tabs
		
		DockableComponent item11 = new DockableComponent(id + " - Bottom 1", new JLabel("Bottom 1"), DockingConstants.HIDE_BOTTOM);
		
		DockableComponent item12 = new DockableComponent(id + " - Bottom 2", new JLabel("Bottom 2"), DockingConstants.HIDE_BOTTOM);
		
		// The button in Bottom 3 receives item11 and item12 so that its click can regroup those
		// two as tabs.
		DockableComponent item13 = new DockableComponent(id + " - Bottom 3", new TestButton(item11, item12), DockingConstants.HIDE_BOTTOM);
		
		DockableComponent item14 = new DockableComponent(id + " - Bottom 4", new JLabel("Bottom 4"), DockingConstants.HIDE_BOTTOM);

		DockableComponent item15 = new DockableComponent(id + " - Bottom 5", new JLabel("Bottom 5"), DockingConstants.HIDE_BOTTOM);
		DockableComponent item16 = new DockableComponent(id + " - Bottom 6", new JLabel("Bottom 6"), DockingConstants.HIDE_BOTTOM);
		// Items 12 to 16 are grouped as tabs with item11, so the bottom border shows them as one
		// tabbed set.
		addToTabbedGroup(item11, item12);
		addToTabbedGroup(item11, item13);
		addToTabbedGroup(item11, item14);
		addToTabbedGroup(item11, item15);
		addToTabbedGroup(item11, item16);
		item11.getComponent().setBackground(c);
		item12.getComponent().setBackground(c);
		item13.getComponent().setBackground(c);
		item14.getComponent().setBackground(c);
		item15.getComponent().setBackground(c);
		item16.getComponent().setBackground(c);
		
		
		
		// add the main dockable to the center of the docking desktop
		addDockable(mainComponent);
		
		// add the hidden dockables
		addHiddenDockable(item01, RelativeDockablePosition.LEFT);
		addHiddenDockable(item02, RelativeDockablePosition.LEFT);
		addHiddenDockable(item11, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(item12, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(item13, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(item14, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(item15, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(item16, RelativeDockablePosition.BOTTOM);
		
		// The listener reads the current and future states and acts on neither, so it never
		// changes or vetoes a transition.
		addDockableStateWillChangeListener(new DockableStateWillChangeListener() {
			  public void dockableStateWillChange( DockableStateWillChangeEvent evt )
			  {
			    // retrieving current state
				DockableState currentState = evt.getCurrentState();
				// retrieving next state
				DockableState futureState = evt.getFutureState();
			  }
			});
		
	}

	/**
	 * An inner class, so actionPerformed calls addToTabbedGroup on the enclosing desktop.
	 */
	class TestButton extends JButton implements ActionListener
	{
		Dockable d1;
		Dockable d2;

		TestButton(Dockable d1, Dockable d2) {
			super("Dock Me As A Tab");
			this.addActionListener(this);					
			this.d1 = d1;
			this.d2 = d2;
		}

		@Override
		public void actionPerformed(ActionEvent evt)
		{
			// Regrouping is done only when d1 is docked; when d1 is hidden or floating, the click
			// does nothing.
			if (d1.getDockKey().getLocation() == DockableState.Location.DOCKED) {
				addToTabbedGroup(d1, d2);				
			}
			
		}
	}

}
