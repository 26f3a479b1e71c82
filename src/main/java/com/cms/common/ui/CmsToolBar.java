package com.cms.common.ui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The shell's tool bar.
 */
public class CmsToolBar extends JToolBar {

	public CmsToolBar() {
		super();
		setRollover(true);
	}

	/**
	 * Creates a tool-bar button for an action: it shows the action's icon, and its name only when
	 * the action has no icon. The tooltip is the action's short description, else its name.
	 *
	 * @param action the action the button fires
	 * @return the button
	 */
	public static JButton createButton(Action action) {
		JButton button = new JButton(action);
		// Not focusable, so clicking a tool-bar button leaves the focus in the current field.
		button.setFocusable(false);
		if (action.getValue(Action.SMALL_ICON) != null || action.getValue(Action.LARGE_ICON_KEY) != null) {
			// Text is hidden only when there is an icon, so an action without one still shows its
			// name.
			button.setHideActionText(true);
		}
		Object tip = action.getValue(Action.SHORT_DESCRIPTION);
		if (tip == null) {
			tip = action.getValue(Action.NAME);
		}
		// With neither key set the tooltip is null, so none is shown.
		button.setToolTipText(tip == null ? null : tip.toString());
		return button;
	}
}
