/*
 * Paints split pane dividers as flat light-gray bars. A one-touch-expandable pane also gets a
 * lighter block with arrow images on it. While dragging, the divider is drawn as two dashed edge
 * lines. Painting goes straight onto the graphics passed in, without a copy. BACKGROUND_COLOR is
 * also used by the docking divider's gradients, and the split pane's own background and border are
 * left unpainted.
 */
package com.cms.client.synth;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JSplitPane;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

/**
 * Painter for split pane dividers.
 */
public class SplitPanePainter extends SynthPainter {
	public static final Color BACKGROUND_COLOR = Color.LIGHT_GRAY;

	public static final Color CONTROL_BACKGROUND_COLOR = new Color(232, 232, 232);

	@Override
	public void paintSplitPaneDividerBackground(SynthContext context, Graphics g, int x,
			int y, int w, int h) {
		// Without a direction argument, the divider is painted as a vertical split.
		paintSplitPaneDividerBackground(context, g, x, y, w, h, JSplitPane.VERTICAL_SPLIT);
	}

	@Override
	public void paintSplitPaneDividerBackground(SynthContext context, Graphics g, int x,
	        int y, int w, int h, int direction) {
		int OFFSET = 2;
        int BOTTOM = 25;
	    Graphics2D g2 = (Graphics2D) g;

		JSplitPane splitPane = (JSplitPane)context.getComponent();
		g2.setColor(BACKGROUND_COLOR);
		// One pixel is left unpainted on each side across the split: columns x and x+w-1 for a
		// horizontal split, rows y and y+h-1 for a vertical one. Any other direction value fills
		// nothing.
		if (direction == JSplitPane.HORIZONTAL_SPLIT)
			g2.fillRect(x + 1, y, w - 2, h);
		else if (direction == JSplitPane.VERTICAL_SPLIT)
			g2.fillRect(x, y + 1, w, h - 2);

		if(!splitPane.isOneTouchExpandable()) return;

		
		// Paint the one-touch expand controls

		g2.setColor(CONTROL_BACKGROUND_COLOR);

		// A block 25 pixels long starting 2 pixels in. For a horizontal split it covers rows y+2
		// to y+26 at full width.
		if (direction == JSplitPane.HORIZONTAL_SPLIT)
			g2.fillRect(x, y + OFFSET, w, BOTTOM);
		else if (direction == JSplitPane.VERTICAL_SPLIT)
			g2.fillRect(x + OFFSET, y, BOTTOM, h);
	}

	@Override
	public void paintSplitPaneDividerForeground(SynthContext context, Graphics g, int x,
			int y, int w, int h, int direction) {
		Graphics2D g2 = (Graphics2D) g;
		JSplitPane splitPane = (JSplitPane)context.getComponent();
		
		if(!splitPane.isOneTouchExpandable()) return;
		
		// Paint the one-touch expand arrows
		int OFFSET = 4;
		int BOTTOM = 15;
		
		// The images are read from class-path resources on every paint. The first arrow sits 4
		// pixels and the second 15 pixels from the divider's start along its length. On an
		// IOException the trace is printed and the remaining arrows are skipped.
		try {
			if (direction == JSplitPane.HORIZONTAL_SPLIT){
				g2.drawImage(ImageIO.read(getClass().getResource("images/splitpane_west.png")), null, x, y+OFFSET);
				g2.drawImage(ImageIO.read(getClass().getResource("images/splitpane_east.png")), null, x, y+BOTTOM);
			}
			else if (direction == JSplitPane.VERTICAL_SPLIT){
				g2.drawImage(ImageIO.read(getClass().getResource("images/splitpane_north.png")), null, x+OFFSET, y);
				g2.drawImage(ImageIO.read(getClass().getResource("images/splitpane_south.png")), null, x+BOTTOM, y);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void paintSplitPaneDragDivider(SynthContext context, Graphics g, int x, int y,
			int w, int h, int direction) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setColor(BACKGROUND_COLOR);

		// Dashes repeat every 5 pixels. With y=0 and h=12, a horizontal split gets dashes starting
		// at rows 1, 6 and 11 on both its left and right edges. Each dash spans from its start row
		// to two rows below.
		int dashLength = 2;
		int dashSpace = 3;
		if (direction == JSplitPane.HORIZONTAL_SPLIT) {
			int right = w + x - 1;
			for (int i = y + 1; i < y + h; i += dashLength + dashSpace) {
				g2.drawLine(x, i, x, i + dashLength); // left
				g2.drawLine(right, i, right, i + dashLength); // right
			}
		} else if (direction == JSplitPane.VERTICAL_SPLIT) {
			int bottom = y + h - 1;
			for (int i = x + 1; i < x + w; i += dashLength + dashSpace) {
				g2.drawLine(i, y, i + dashLength, y); // top
				g2.drawLine(i, bottom, i + dashLength, bottom); // bottom
			}
		}
	}

	@Override
	public void paintSplitPaneBackground(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
		// do nothing
	}

	@Override
	public void paintSplitPaneBorder(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
		// do nothing
	}
}
