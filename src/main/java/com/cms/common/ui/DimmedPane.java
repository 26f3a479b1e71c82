package com.cms.common.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A translucent glass pane that dims a frame and keeps mouse and key input away from it while
 * shown.
 */
public class DimmedPane extends JComponent {

	private static final float ALPHA = 0.4f;

	private final JFrame frame;

	public DimmedPane(JFrame frame) {
		this.frame = frame;
		setOpaque(false);
		// Empty listeners make the pane consume mouse events, so clicks never reach the frame's
		// components below.
		addMouseListener(new MouseAdapter() { });
		addMouseMotionListener(new MouseAdapter() { });
		addMouseWheelListener(new MouseAdapter() { });
		addKeyListener(new KeyAdapter() { });
		// Keeps Tab and Shift-Tab from moving focus past the pane while it is shown.
		setFocusTraversalKeysEnabled(false);
	}

	/**
	 * Shows or hides the dimming.
	 */
	public void setTestVisible(boolean visible) {
		setVisible(visible);
		if (visible) {
			// Takes the focus so key presses go to the empty key listener instead of the frame.
			requestFocusInWindow();
		}
		if (frame != null) {
			frame.repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Works on a copy so the alpha composite does not carry into other painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA));
		g2.setColor(Color.BLACK);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.dispose();
	}
}
