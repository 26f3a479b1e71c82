package com.cms.common.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;

/**
 * A menu bar with a progress bar at its right end. The menus stay visible at all times:
 * {@link #setVisible(boolean)} shows or hides the progress bar, so the shell can show that the
 * active plug-in is busy.
 */
public class ProgressPanel extends JMenuBar {

	private final Component glue = Box.createHorizontalGlue();
	private final JProgressBar progressBar = new JProgressBar();
	/**
	 * False while the constructor adds the glue and the progress bar, so those two are appended at
	 * the end as usual.
	 */
	private final boolean ready;

	/**
	 * @param indeterminate whether the progress bar runs without a known end
	 */
	public ProgressPanel(boolean indeterminate) {
		progressBar.setIndeterminate(indeterminate);
		Dimension size = new Dimension(120, 14);
		progressBar.setPreferredSize(size);
		progressBar.setMaximumSize(size);
		progressBar.setVisible(false);
		add(glue);
		add(progressBar);
		ready = true;
	}

	/**
	 * Menus and other items are placed before the glue, so the progress bar stays at the right.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (ready && index < 0 && comp != glue && comp != progressBar) {
			// An append goes in front of the glue. With menus A and B the order is A, B, glue,
			// progress bar. An explicit index is kept.
			index = getComponentIndex(glue);
		}
		super.addImpl(comp, constraints, index);
	}

	/**
	 * Shows or hides the progress bar; the menu bar itself stays visible.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Does not call super, so the menu bar never hides. Revalidate makes room for the bar or
		// takes it away.
		progressBar.setVisible(visible);
		revalidate();
		repaint();
	}
}
