/*
 * Builds a modal, fixed-size login dialog that frames a supplied panel under a scaled header logo.
 * The constructor must build the inner component panel first, because the outer panel wraps it,
 * and the frame settings come last. The logo is loaded once into a static field and reused by
 * later dialogs.
 */
package com.cms.client.core.shell;

import com.cms.common.ui.HeaderPanel;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.preferences.UIPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for the login details.
 */
@SuppressWarnings("serial")
public class LoginDialog extends JDialog {

    /**
     * Holds the header logo above the supplied component; set as the content of parentPanel.
     */
    protected CmsPanel componentPanel;
    protected CmsPanel parentPanel;
    private JFrame parentFrame;
    /**
     * Static, so every dialog after the first reuses the image loaded by the first getImage call.
     */
    private static Image cachedSolarsoftLogo;

    public LoginDialog(JFrame parent, CmsPanel component, String title, boolean showHeader) {
        // The third argument makes the dialog modal, so showing it blocks input to the parent
        // frame.
        super(parent, title, true);
        parentFrame = parent;
        componentPanel = buildComponentPanel(component);
        parentPanel = buildParentPanel(componentPanel);
        buildFrame(componentPanel, parentPanel, title, showHeader);
    }

    private void buildFrame(CmsPanel component, CmsPanel parentPanel, String title, boolean showHeader) {
        setIconImage(UIPrefs.getLogo());
        setContentPane(parentPanel);
        setPreferredSize(new Dimension(835, 438));
        // On a window, setMinimumSize enlarges the current size to the minimum, so getSize() below
        // returns 835 by 438. On a 1920 by 1080 screen the dialog is placed at (542, 321).
        setMinimumSize(getPreferredSize());
        setResizable(false);
        Dimension screenSize = getToolkit().getScreenSize();
        Dimension displaySize = getSize();
        setLocation((screenSize.width - displaySize.width) / 2,
                (screenSize.height - displaySize.height) / 2);
        setTitle(title);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // setUndecorated may only be called before the dialog becomes displayable; doing it here
        // in the constructor keeps that order.
        setUndecorated(!showHeader);
    }

    private CmsPanel buildParentPanel(CmsPanel componentPanel) {
        CmsPanel parentPanel = new CmsPanel();
        parentPanel.setLayout(new GridBagLayout());
        parentPanel.add(componentPanel, getAboveCenterConstraints());
        parentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        return parentPanel;
    }

    private CmsPanel buildComponentPanel(CmsPanel component) {
        CmsPanel componentPanel = new CmsPanel();
        componentPanel.setLayout(new GridBagLayout());
        GridBagConstraints headerGridBagConstraints = new GridBagConstraints();
        headerGridBagConstraints.weighty=0;
        headerGridBagConstraints.anchor=GridBagConstraints.NORTH;
        // The 30-pixel top and right insets push the logo down and in from the panel's top-right
        // corner.
        headerGridBagConstraints.insets = new Insets(30, 0, 0, 30);
        GridBagConstraints componentGridBagConstraints = new GridBagConstraints();
        // Weight 1 gives the supplied component all spare vertical space, while the logo row with
        // weight 0 keeps its natural height.
        componentGridBagConstraints.weighty=1;
        componentGridBagConstraints.anchor=GridBagConstraints.CENTER;
        componentGridBagConstraints.insets = new Insets(0,0,0,0);
        ImageIcon headerImageIcon = new ImageIcon(getImage());
        componentPanel.add(new JLabel(headerImageIcon),headerGridBagConstraints);
        componentPanel.add(component,componentGridBagConstraints);
        componentPanel.setOpaque(false);
        return componentPanel;
    }


    private Image loadImage() {
        // Load and scale the logo, using a temporary private component
        // for the media tracker
        JPanel              panel;
        JComponent          comp;
        MediaTracker        tracker;

        panel = new JPanel();
        comp  = new JComponent() {};
        tracker = new MediaTracker(comp);
        cachedSolarsoftLogo = Toolkit.getDefaultToolkit().createImage(HeaderPanel.class.getResource("/com/cms/client/core/images/Epicor-Logo-Teal2021.png"));
        // Passing -1 as height keeps the aspect ratio, so the logo is 175 pixels wide and its
        // height is scaled to match.
        cachedSolarsoftLogo = cachedSolarsoftLogo.getScaledInstance(175, -1, Image.SCALE_SMOOTH);

        // Block until image is loaded
        tracker.addImage(cachedSolarsoftLogo, 177);
        try { tracker.waitForID(177); }
        catch( InterruptedException e ) { e.printStackTrace(); }
        tracker.addImage(cachedSolarsoftLogo, 177);

        try { tracker.waitForID(177); }
        catch( InterruptedException e ) { e.printStackTrace(); }

        return cachedSolarsoftLogo;
    }

    private synchronized Image getImage() {
        // Lazy load: the first call fills the static cache and later calls return it without
        // reloading.
        if (cachedSolarsoftLogo == null) {
            cachedSolarsoftLogo = loadImage();
        }

        return cachedSolarsoftLogo;
    }

    private GridBagConstraints getAboveCenterConstraints() {
        // Places the component in one cell anchored top-left without stretching. It is called from
        // the constructor before buildFrame sizes the dialog, so the insets come from whatever
        // size the dialog has at that moment.
        return new GridBagConstraints(
                0,0,
                1,1,
                1,1,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(getSize().height/4,getSize().width/4,0,0),
                0,0);
    }
}
