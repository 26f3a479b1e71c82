/*
 * Paints the tabs of a tabbed pane as icons only, with no border. A static icon table is built
 * once, when the class loads, from image resources copied into ARGB buffers. It has one row per
 * tab index and two columns, normal and highlighted. At paint time the tab's index is found from
 * its position. A tab that is selected or under the mouse gets the highlighted icon, and a
 * selected tab also gets a small filled triangle centred on its bottom edge.
 */
package com.cms.client.synth;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class DarkMenuViewTabPainter extends SynthPainter {
    /**
     * Color painted for the shadow triangle underneath the
     * selected menu tab.
     */
    public static final Color SELECTED_COLOR = new Color(195, 227, 232);

    /**
     * Length of painted sides of the triangle shadow underneath
     * the selected menu tab.
     */
    public static final int SELECTED_SIDE_LENGTH = 3;

    /**
     * Columns per icon row: index 0 is the normal icon, and index 1 serves both the selected and
     * the mouse-over states.
     */
    private static final int NUM_OF_ICON_STATES = 2;
	private static final BufferedImage[][] icons = initTabIcons();


    /**
     * Resources are resolved relative to MenuViewTabPainter's class, which is in this same
     * package. Row position must match the tab index it is drawn for, and the second and third
     * rows load the same pair of images.
     */
    private static BufferedImage[][] initTabIcons() {
    	ImageIcon[][] rawIcons = {
    			{
    				new ImageIcon(MenuViewTabPainter.class.getResource(
                    "images/ui_icons_navcontrolTask.png")), // navTask
                    new ImageIcon(MenuViewTabPainter.class.getResource(
                    "images/ui_icons_navcontrolTaskX.png")) // navTaskX
    			},
    			{
    				new ImageIcon(MenuViewTabPainter.class.getResource(
                    "images/ui_icons_navcontrolHelp.png")), // navHelp
                    new ImageIcon(MenuViewTabPainter.class.getResource(
                    "images/ui_icons_navcontrolHelpX.png")) // navHelpX
    			},
    			{
    				new ImageIcon(MenuViewTabPainter.class.getResource(
                    "images/ui_icons_navcontrolHelp.png")), // navHelp
                    new ImageIcon(MenuViewTabPainter.class.getResource(
                    "images/ui_icons_navcontrolHelpX.png")) // navHelpX
    			}
    	};
    	
		BufferedImage[][] images = new BufferedImage[rawIcons.length][NUM_OF_ICON_STATES];

		// convert to buffered images
        for (int i = 0; i < rawIcons.length; i++) {
        	for (int j = 0; j < NUM_OF_ICON_STATES; j++) {
        		Image img = rawIcons[i][j].getImage();
        		// Copying into a buffer the size of the icon keeps its alpha channel, so
        		// transparent parts of the icon stay transparent when drawn over the tab.
        		BufferedImage bufferedImage = new BufferedImage(
        				img.getWidth(null), img.getHeight(null),
        				BufferedImage.TYPE_INT_ARGB);
        		bufferedImage.getGraphics().drawImage(img, 0, 0, null);
        		images[i][j] = bufferedImage;
        	}
        }
        
        return images;
	}
    
    @Override
    public void paintTabbedPaneTabBorder(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
    	// do nothing
    }
    
	@Override
    public void paintTabbedPaneTabBackground(
            SynthContext context, Graphics g,
            int x, int y, int w, int h, int orientation) {

        // A selected tab gets a clip one pixel taller than its bounds. The created graphics is
        // translated to the tab's origin, so everything below uses tab-relative coordinates.
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        JTabbedPane tabbedPane = (JTabbedPane) context.getComponent();

        // x and y are the painted tab's own origin, so this finds its index. A negative result
        // means no tab lies there, and nothing is drawn.
        int rawIndex = tabbedPane.indexAtLocation(x, y);
        if (rawIndex < 0) {
            g2.dispose();
            return;
        }
        else if ((context.getComponentState() & SynthConstants.SELECTED) != 0) {
            g2.drawImage(icons[rawIndex][1], 2, 1, null);
            g2.setColor(SELECTED_COLOR);
            // Example: w=40 and h=30 give middle 20 and bottom 29, so the apex is at (20,26) and
            // the base runs from (17,29) to (23,29).
            int middle = w / 2;
            int bottom = h-1;
            g2.fillPolygon(new int[] {middle, middle + SELECTED_SIDE_LENGTH, middle - SELECTED_SIDE_LENGTH},
                new int[] {bottom - SELECTED_SIDE_LENGTH, bottom, bottom}, 3);
        } else if ((context.getComponentState() & SynthConstants.MOUSE_OVER) != 0) {
        	g2.drawImage(icons[rawIndex][1], 2, 1, null);
        } else {
        	g2.drawImage(icons[rawIndex][0], 2, 1, null);
        }
        g2.dispose();
	}
    
}
