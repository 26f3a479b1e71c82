package com.cms.common.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import com.cms.common.ui.component.CmsButton;

/**
 * A row of buttons for the bottom of a dialog. Buttons are collected with
 * {@link #addButton(CmsButton)} and laid out by {@link #build()},.
 */
public class ButtonBar extends JPanel {

	/** Buttons sit at the right edge, the usual place for dialog buttons. */
	public static final int ALIGN_RIGHT = 1;

	/** Buttons are centred. */
	public static final int ALIGN_CENTER = 2;

	private static final int GAP = 6;

	private final int alignment;
	private final List<CmsButton> buttons = new ArrayList<CmsButton>();

	/**
	 * @param alignment {@link #ALIGN_RIGHT} or {@link #ALIGN_CENTER}
	 */
	public ButtonBar(int alignment) {
		this.alignment = alignment;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// Side padding equals the gap between buttons.
		setBorder(BorderFactory.createEmptyBorder(1, GAP, 2, GAP));
	}

	public void addButton(CmsButton button) {
		buttons.add(button);
	}

	/**
	 * Lays out the buttons added so far. Calling it again lays them out anew.
	 */
	public void build() {
		// Cleared first so a second build does not add the buttons twice.
		removeAll();
		// Leading glue always pushes the buttons right; trailing glue is added only for centring,
		// splitting the free space evenly.
		add(Box.createHorizontalGlue());
		for (int i = 0; i < buttons.size(); i++) {
			if (i > 0) {
				add(Box.createHorizontalStrut(GAP));
			}
			add(buttons.get(i));
		}
		if (alignment != ALIGN_RIGHT) {
			add(Box.createHorizontalGlue());
		}
		revalidate();
	}

	/**
	 * Enables or disables the bar together with all of its buttons.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Walks the laid-out children, so buttons added but not yet built are not changed.
		for (Component c : getComponents()) {
			c.setEnabled(enabled);
		}
	}
}
