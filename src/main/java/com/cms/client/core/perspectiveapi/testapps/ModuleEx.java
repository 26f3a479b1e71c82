/*
 * Builds a test docking desktop with a tree in the center and auto-hide dockables on the left and
 * bottom borders, all tinted with the color passed in. The constructor passes the id to the
 * superclass and then runs init. init creates the dockables, joins the six bottom ones into one
 * tab group, places them and registers a state listener. Every dockable key begins with the given
 * id, so instances built with different ids use different keys. A button inside one bottom
 * dockable regroups the first two bottom dockables when clicked, but only while the first one is
 * docked.
 */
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
	
	public ModuleEx(String id, Color c) {
		super(id);
		init(id, c);
	}

	public void init(String id, Color c)
	{
		// UIManager.put changes a look-and-feel default for the whole application, not just this
		// desktop. Only components that read the key afterwards see the new value, and every new
		// instance sets it again.
		UIManager.put("DockTabbedPane.closeButtonText",
					"Testing");
		
		// HIDE_TOP picks the border this dockable goes to when auto-hidden. Auto-hide is switched
		// on explicitly only for this key, because DockableComponent leaves that setting
		// untouched.
		DockableComponent mainComponent = new DockableComponent(id + " - Main Component", new JTree(), DockingConstants.HIDE_TOP);
		mainComponent.getComponent().setBackground(c);
		mainComponent.getDockKey().setAutoHideEnabled(true);
		
		
		DockableComponent left1 = new DockableComponent(id + " - Left 1", new JLabel("Left 1"), DockingConstants.HIDE_LEFT);
		DockableComponent left2 = new DockableComponent(id + " - Left 2", new JLabel("Left 2"), DockingConstants.HIDE_LEFT);
		left1.getComponent().setBackground(c);
		left2.getComponent().setBackground(c);
		
		// create the auto-hide dockables for the bottom border, grouped as tabs
		
		DockableComponent bottom1 = new DockableComponent(id + " - Bottom 1", new JLabel("Bottom 1"), DockingConstants.HIDE_BOTTOM);
		
		DockableComponent bottom2 = new DockableComponent(id + " - Bottom 2", new JLabel("Bottom 2"), DockingConstants.HIDE_BOTTOM);
		
		// The button in Bottom 3 receives bottom1 and bottom2 so that its click can regroup those
		// two as tabs.
		DockableComponent bottom3 = new DockableComponent(id + " - Bottom 3", new TestButton(bottom1, bottom2), DockingConstants.HIDE_BOTTOM);
		
		DockableComponent bottom4 = new DockableComponent(id + " - Bottom 4", new JLabel("Bottom 4"), DockingConstants.HIDE_BOTTOM);

		DockableComponent bottom5 = new DockableComponent(id + " - Bottom 5", new JLabel("Bottom 5"), DockingConstants.HIDE_BOTTOM);
		DockableComponent bottom6 = new DockableComponent(id + " - Bottom 6", new JLabel("Bottom 6"), DockingConstants.HIDE_BOTTOM);
		// bottom2 to bottom6 are grouped as tabs with bottom1, so the bottom border shows them as one
		// tabbed set.
		addToTabbedGroup(bottom1, bottom2);
		addToTabbedGroup(bottom1, bottom3);
		addToTabbedGroup(bottom1, bottom4);
		addToTabbedGroup(bottom1, bottom5);
		addToTabbedGroup(bottom1, bottom6);
		bottom1.getComponent().setBackground(c);
		bottom2.getComponent().setBackground(c);
		bottom3.getComponent().setBackground(c);
		bottom4.getComponent().setBackground(c);
		bottom5.getComponent().setBackground(c);
		bottom6.getComponent().setBackground(c);
		
		
		
		// add the main dockable to the center of the docking desktop
		addDockable(mainComponent);
		
		// add the hidden dockables
		addHiddenDockable(left1, RelativeDockablePosition.LEFT);
		addHiddenDockable(left2, RelativeDockablePosition.LEFT);
		addHiddenDockable(bottom1, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(bottom2, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(bottom3, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(bottom4, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(bottom5, RelativeDockablePosition.BOTTOM);
		addHiddenDockable(bottom6, RelativeDockablePosition.BOTTOM);
		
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
	 * TestButton is a non-static inner class, so the addToTabbedGroup call in actionPerformed runs
	 * on the enclosing ModuleEx. The constructor registers the button as its own action listener.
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
			// A click does nothing while d1 is auto-hidden, floating or closed. Regrouping happens
			// only when d1's key reports the DOCKED location.
			if (d1.getDockKey().getLocation() == DockableState.Location.DOCKED) {
				addToTabbedGroup(d1, d2);				
			}
			
		}
	}

}
