package com.cms.client.synth;

import com.cms.common.ui.CmsUIDefaults;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The class for TabbedPane displaying
 * 
 */
public class TabDecorator {
    /*
     * The traits are used by both TabDecorator class and the skin definition, which make specific definition
     * possible. By which means, TabbedPanes which need not the trait will not decorated.
     */
    public static final String NAME = "iVPTabbedPane";
    /**
     * The painter treats a tabbed pane as decorated only when this client property equals this
     * exact string, so both values must stay in step with TabPainter.
     */
    public static final String TAB_DECORATOR_KEY = "IsDecorated";
    public static final String TAB_DECORATOR_VALUE = "true";

    /*
     * Click Listener interface
     */
    public interface RemoveListener {
        public void onClick();
    }

    // The image used to decorate tab, these images are the static resources.
    private static BufferedImage normalImage;
    /**
     * Images are static and loaded lazily, so every TabDecorator instance and every decorated pane
     * shares the same close image state.
     */
    private static BufferedImage hoverImage;
    private static BufferedImage activeImage;

    // tabbedPane which need decorating
    private JTabbedPane tabbedPane;

    // tab click listener
    private RemoveListener removeListener;

    /**
     * Setting the shared image here resets hover state for all decorated panes, not just this one.
     */
    public TabDecorator(JTabbedPane tabs, RemoveListener removeListener) {
        this.tabbedPane = tabs;
        this.removeListener = removeListener;
        activeImage = getNormalImage();
    }

    // provide the image for TabPainter
    public static BufferedImage getImage4TabPainter() {
        // Returns whatever the most recent mouse event on any decorated pane selected; it is null
        // until a TabDecorator is constructed or if the image failed to load.
        return activeImage;
    }

    /**
     * Decorate tabbedPane, thus to fit certain design
     */
    public void decorate() {
        // The name lets the skin definition match this pane; the client property gates close-image
        // painting in TabPainter.
        tabbedPane.setName(NAME);
        tabbedPane.putClientProperty(TAB_DECORATOR_KEY, TAB_DECORATOR_VALUE);

        // Add Mouse Listeners to tabbedPane.
        tabbedPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                int index = tabbedPane.indexAtLocation(e.getX(), e.getY());

                // indexAtLocation returns -1 off the tabs. Every tab component must be a JLabel,
                // or this cast fails.
                if (index >= 0) {
                    // set tabTitle of selectTab to Default.
                    JLabel label = (JLabel) tabbedPane.getTabComponentAt(index);
                    label.setName("TabbedPane.TabLabel");
                    label.setForeground(CmsUIDefaults.getSelectedTabTextColor());
                }

                // The image is reset both before and after the callback so a tab removed under the
                // cursor does not leave the hover image showing on the tab that slides into its
                // place.
                if (isInCloseRegion(index, e.getX(), e.getY())) {
                    activeImage = getNormalImage();

                    removeListener.onClick();

                    activeImage = getNormalImage();
                }

                // Restyle after a possible removal so labels reflect the new selection and tab
                // count.
                setTitleStyle(e.getX(), e.getY());
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                activeImage = getNormalImage();
                setTitleStyle(e.getX(), e.getY());
            }
        });

        // Add Mouse Motion Listeners to tabbedPane
        tabbedPane.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(final MouseEvent e) {
                int index = tabbedPane.indexAtLocation(e.getX(), e.getY());
                // Hover image is chosen per move; the painter draws it on every decorated tab, not
                // only the one under the cursor.
                if (isInCloseRegion(index, e.getX(), e.getY())) {
                    activeImage = getHoverImage();
                } else {
                    activeImage = getNormalImage();
                }
                setTitleStyle(e.getX(), e.getY());
            }
        });
    }

    /*
     * set title style according to location(x,y)
     */
    private void setTitleStyle(final int x, final int y) {
        // Selection wins over hover: a hovered selected tab keeps the selected style.
        int hoverIndex = tabbedPane.indexAtLocation(x, y);
        int selectedIndex = tabbedPane.getSelectedIndex();
        /*
         * get tab label and get to know what kind style tab label is
         */
        int tabCounts = tabbedPane.getTabCount();
        for (int i = 0; i < tabCounts; i++) {
            // Tabs without a JLabel tab component break this cast.
            JLabel label = (JLabel) tabbedPane.getTabComponentAt(i);
            /*
             * select
             */
            if (i == selectedIndex) {
                label.setName("TabbedPane.TabLabel");
                label.setForeground(CmsUIDefaults.getSelectedTabTextColor());
            } else if (i == hoverIndex) {
                label.setName("TabbedPane.HoverTabLabel");
                label.setForeground(CmsUIDefaults.getHoverTabTextColor());
            } else {
                label.setName("TabbedPane.UnselectedTabLabel");
                label.setForeground(CmsUIDefaults.getUnselectedTabTextColor());
            }
        }
    }

    /*
     * whether (x, y) lies on the close button of the tab at index
     */
    private boolean isInCloseRegion(final int index, final int x, final int y) {
        // Guards the -1 from indexAtLocation and indexes made stale by a removal.
        if (index < 0 || index >= tabbedPane.getTabCount()) {
            return false;
        }

        // The border of the close X image.
        Rectangle rec = tabbedPane.getBoundsAt(index);
        boolean selected = (index == tabbedPane.getSelectedIndex());

        double rightX = rec.getWidth() + rec.getX();
        double bottomY = rec.getHeight() + rec.getY();
        final int right = -16;
        final int bottom = -4;
        // Offsets track the image positions in TabPainter, which draws at right-30 and bottom-20
        // when selected or bottom-18 otherwise; e.g. for a tab ending at x=200, y=30 the hit box
        // is 171<x<184 and, when selected, 12<y<24. Change both together.
        return x > rightX - 29 && x < rightX + right && y > bottomY + bottom - (selected ? 14 : 12) && y < bottomY
                + bottom - (selected ? 2 : 0);
    }

    private BufferedImage getNormalImage() {
        if (normalImage == null) {
            try {
                // On a read error the field stays null and loading is retried on the next call.
                normalImage = ImageIO.read(getClass().getResource("images/close.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return normalImage;
    }

    private BufferedImage getHoverImage() {
        if (hoverImage == null) {
            try {
                hoverImage = ImageIO.read(getClass().getResource("images/close_hover.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return hoverImage;
    }
}
