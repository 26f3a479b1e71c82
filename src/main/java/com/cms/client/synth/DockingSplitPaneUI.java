/*
 * Split pane UI delegate that takes its divider size from the look-and-feel defaults and enables
 * the pane on install. Its inner divider paints over the default divider two vertical gradients
 * that fade between the divider's background and the split pane painter's background colour near
 * each end.
 */
package com.cms.client.synth;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class DockingSplitPaneUI extends BasicSplitPaneUI {

	/**
	 * Read once when the class loads. UIManager.getInt gives 0 when the key holds no Integer.
	 */
	private static final int dividerSize = UIManager.getInt("SplitContainer.dividerSize");
	private static final boolean isSplitResizingEnabled = true;
	
	public static ComponentUI createUI(JComponent jc) {
        return new DockingSplitPaneUI();
    }

	@Override
	public void installUI(JComponent jc) {
		// Runs first so that the size set next replaces whatever the basic UI installed.
		super.installUI(jc);
		((JSplitPane)jc).setDividerSize(dividerSize);
		jc.setEnabled(isSplitResizingEnabled);
	}
	
    protected void installDefaults() {
    	super.installDefaults(); // installs background color
        divider.setBorder(null);
    }
    
	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new DockingSplitPaneDivider(this);
	}

	class DockingSplitPaneDivider extends BasicSplitPaneDivider {
		DockingSplitPaneDivider(BasicSplitPaneUI ui) {
			super(ui);
			
		}
		
		public void paint(Graphics g) {
			super.paint(g);
			
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			Dimension size = getSize();
			int HEIGHT = size.height;
			int WIDTH = size.width;
			// Example: height 200 gives OFFSET 20, MIDDLE 100 and BOTTOM 180. The top band fades
			// to BACKGROUND_COLOR by y=20 and holds it to y=100. The bottom band holds it to
			// y=180, then fades back by y=200. Both bands start at x=2.
			int OFFSET = (int) (0.10 * HEIGHT);
			int MIDDLE = (int) (0.50 * HEIGHT);
			int BOTTOM = (int) (0.90 * HEIGHT);
			
			Color colorTop = getBackground();
			if(colorTop == null)
				colorTop = Color.WHITE;
				
			// Top
			g2.setPaint(new GradientPaint(0, 0, colorTop, 0, OFFSET, SplitPanePainter.BACKGROUND_COLOR));
			g2.fillRect(2, 0, WIDTH-2, MIDDLE);
			
			// Bottom
			g2.setPaint(new GradientPaint(0, BOTTOM, SplitPanePainter.BACKGROUND_COLOR, 0, HEIGHT, colorTop));
			g2.fillRect(2, MIDDLE, WIDTH-2, HEIGHT);
		}
	}
}
