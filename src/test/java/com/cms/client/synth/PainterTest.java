/*
 * Loads a small Synth skin from a string that binds GradientPainter to panel backgrounds and
 * TabPainter to tabbed-pane tabs. It then paints a panel and a tab pane into offscreen images and
 * samples single pixels. The TabPainter colours are put into UIManager before the skin is loaded
 * and installed, and all painting runs on the event dispatch thread.
 */
package com.cms.client.synth;

import static com.cms.client.ClientTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthLookAndFeel;
import org.junit.jupiter.api.Test;

/** GradientPainter and TabPainter bound by a Synth skin paint their regions. */
class PainterTest {
	/**
	 * The catch-all bind gives every region a font and a background. The later binds for Panel and
	 * TabbedPaneTab add the painters, and the insets for tabs.
	 */
	private static final String SKIN = "<synth>"
			+ "<style id='all'><font name='Dialog' size='12'/><state><color type='BACKGROUND' value='#E0E0E0'/></state></style>"
			+ "<bind style='all' type='region' key='.*'/>"
			+ "<object id='gradient' class='com.cms.client.synth.GradientPainter'/>"
			+ "<object id='tabs' class='com.cms.client.synth.TabPainter'/>"
			+ "<style id='panel'><opaque value='true'/><painter idref='gradient' method='panelBackground'/></style>"
			+ "<bind style='panel' type='region' key='Panel'/>"
			+ "<style id='tab'><insets top='6' left='10' bottom='4' right='34'/><painter idref='tabs'/></style>"
			+ "<bind style='tab' type='region' key='TabbedPaneTab'/>"
			+ "</synth>";
	/**
	 * The selected tab's pixel is compared exactly with this colour, so the painter must fill with
	 * it unchanged.
	 */
	private static final Color SELECTED = new Color(0x4A90D9);

	@Test
	void paintersFillTheirRegions() throws Exception {
		// These are the colours the test expects TabPainter to read from UIManager when it paints
		// tabs.
		UIManager.put("TabPainter.selectedTabColor", SELECTED);
		UIManager.put("TabPainter.UnselectedTabColor", new Color(0xB0B0B0));
		UIManager.put("TabPainter.disabledTabColor", new Color(0x808080));
		UIManager.put("TabPainter.tabBorderColor", Color.BLACK);
		SynthLookAndFeel laf = new SynthLookAndFeel();
		// PainterTest.class is the base against which the skin's resource references are resolved.
		laf.load(new ByteArrayInputStream(SKIN.getBytes(StandardCharsets.UTF_8)), PainterTest.class);
		UIManager.setLookAndFeel(laf);
		onEdt(() -> {
			BufferedImage panel = paint(new JPanel(), 200, 100);
			// Masking with 0xFF keeps the blue channel. The gradient must be light at the top left
			// (above 110) and dark at the bottom right (below 80).
			int topLeft = panel.getRGB(1, 1) & 0xFF;
			int bottomRight = panel.getRGB(198, 98) & 0xFF;
			assertTrue(topLeft > 110 && bottomRight < 80, topLeft + " / " + bottomRight);

			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab("One", new JLabel("first"));
			tabs.addTab("Two", new JLabel("second"));
			// The tab pane paints its selected tab as selected only once it is shown.
			JFrame frame = new JFrame();
			frame.add(tabs);
			frame.setSize(300, 150);
			frame.setVisible(true);
			// The frame's layout has already sized the pane, so its own width and height are used
			// for the image.
			BufferedImage image = paint(tabs, tabs.getWidth(), tabs.getHeight());
			// The pixels are read from the captured image, so the frame can be disposed before the
			// checks.
			frame.dispose();
			Rectangle r = tabs.getBoundsAt(0);
			// Sampled 3 pixels in from the tab's left edge at half height, clear of any border
			// line.
			assertEquals(SELECTED.getRGB(), image.getRGB(r.x + 3, r.y + r.height / 2));
			Rectangle r2 = tabs.getBoundsAt(1);
			// Sampled 2 pixels above the second tab's bottom edge. 0xFFB0B0B0 is the unselected
			// colour with full alpha, as getRGB reports it.
			assertEquals(0xFFB0B0B0, image.getRGB(r2.x + 3, r2.y + r2.height - 2));
			return null;
		});
	}

	/**
	 * Sizes and lays out the component without showing it, so that children get bounds, then
	 * paints it into a transparent-capable ARGB image.
	 */
	private static BufferedImage paint(JComponent c, int w, int h) {
		c.setSize(w, h);
		c.doLayout();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return image;
	}
}
