/*
 * Paints the tabs of a tabbed pane as icons only, picking one of three images per tab (default,
 * selected, hover) from the shared UI defaults. The static icon table is built on the first tab
 * paint of any instance and then reused by all instances. Mouse-over is checked before selection,
 * so a selected tab under the mouse shows its hover icon. Tab borders are left blank.
 */
package com.cms.client.synth;

import com.cms.common.ui.CmsUIDefaults;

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

public class MenuViewTabPainter extends SynthPainter {
	private static final int NUM_OF_ICON_STATES = 3;
	/**
	 * Null until the first tab paint. Rows are indexed by tab index, and columns in order 0
	 * default, 1 selected, 2 hover.
	 */
	private static BufferedImage[][] icons;

	private BufferedImage[][] initTabIcons() {
		// Row order must match the pane's tab order: row i is drawn for the tab at index i.
		ImageIcon[][] rawIcons = {
			new ImageIcon[] {
				CmsUIDefaults.getMenuTreeIconDefault(), //defaultTree
				CmsUIDefaults.getMenuTreeIconOnSelect(), // selectTree
				CmsUIDefaults.getMenuTreeIconOnHover() // hoverTree
			},
			new ImageIcon[] { 
				CmsUIDefaults.getMenuCommandIconDefault(), // defaultCommand
				CmsUIDefaults.getMenuCommandIconOnSelect(), // selectCommand
				CmsUIDefaults.getMenuCommandIconOnHover() // hoverCommand
			},
			new ImageIcon[] { 
				CmsUIDefaults.getMenuSearchTabIconDefault(), // defaultSearch
				CmsUIDefaults.getMenuSearchTabIconOnSelect(), // selectSearch
				CmsUIDefaults.getMenuSearchTabIconOnHover() // hoverSearch
			},
			new ImageIcon[] {
				CmsUIDefaults.getMenuHelpIconDefault(), // defaultHelp
                CmsUIDefaults.getMenuHelpIconOnSelect(), // selectHelp
                CmsUIDefaults.getMenuHelpIconOnHover() // hoverHelp
			}
		};

		BufferedImage[][] images = new BufferedImage[rawIcons.length][NUM_OF_ICON_STATES];

		// convert to buffered images
        for (int i = 0; i < rawIcons.length; i++) {
        	for (int j = 0; j < NUM_OF_ICON_STATES; j++) {
        		Image img = rawIcons[i][j].getImage();
        		// Copied into an ARGB buffer of the icon's own size so its transparency is kept.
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
    public void paintTabbedPaneTabBackground(SynthContext context, Graphics g,
            int x, int y, int w, int h, int orientation) {
		//null implies that no initialization has occurred start image processing
        if(icons == null) icons = initTabIcons();
        // Selected tabs get one extra pixel of clip height, and drawing below is relative to the
        // tab's origin.
        Graphics2D g2 = (Graphics2D) g.create(x, y, w, h + ((context.getComponentState() & SynthConstants.SELECTED) != 0 ? 1 : 0));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
        JTabbedPane tabbedPane = (JTabbedPane) context.getComponent();
        // Looks up the painted tab from its origin. A negative index means no tab is there, and
        // nothing is drawn.
        int rawIndex = tabbedPane.indexAtLocation(x, y);
        if (rawIndex < 0) {
            g2.dispose();
            return;
        }
        else if ((context.getComponentState() & SynthConstants.MOUSE_OVER) != 0) {
        	g2.drawImage(icons[rawIndex][2], 2, 1, null);
        } else if ((context.getComponentState() & SynthConstants.SELECTED) != 0) {
        	g2.drawImage(icons[rawIndex][1], 2, 1, null);
        } else {
        	g2.drawImage(icons[rawIndex][0], 2, 1, null);
        }
        g2.dispose();
	}
	@Override
	public void paintTabbedPaneTabBorder(SynthContext context, Graphics g, int x, int y, int w, int h, int orientation) {
		// do nothing
	}
}
