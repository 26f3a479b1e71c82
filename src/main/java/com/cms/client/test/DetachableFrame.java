/*
 * Moves one component between its home container and a separate frame. detach pulls the component
 * out of whatever holds it and shows it in this frame. attach takes it back out, hides the frame
 * and calls a reattach action, supplied by the caller, that puts the component back in its home.
 * Closing the window and pressing Attach both go through attach. Align moves the frame onto the
 * second screen. The reattach action comes from the constructor or from setReattachAction.
 */
package com.cms.client.test;

import com.cms.common.ui.CmsUIDefaults;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DetachableFrame extends JFrame implements ActionListener {
    /**
     * These command strings are shared by the buttons and actionPerformed. The event sent to the
     * reattach action also carries ACTION_ATTACH.
     */
    public static String ACTION_ATTACH = "ATTACH";
    public static String ACTION_ALIGN = "ALIGN";
    
    private JComponent mainComponent;
    private Action reattachAction;
    
    
    public DetachableFrame(JComponent mainComponent, Action reattachAction) {
        this.mainComponent = mainComponent;
        this.reattachAction = reattachAction;
        init();
    }
    private void init() {
        JButton btnAttach = new JButton("Attach");
        btnAttach.setActionCommand(ACTION_ATTACH);
        btnAttach.addActionListener(this);
        
        JButton btnAlign = new JButton("Align");
        btnAlign.setActionCommand(ACTION_ALIGN);
        btnAlign.addActionListener(this);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(btnAttach);
        buttonPanel.add(btnAlign);
        
        // BorderLayout keeps the buttons in NORTH and leaves CENTER for the component that detach
        // adds.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.NORTH);
        
        // Closing the frame with its window control runs attach, so the component goes back to its
        // home instead of staying inside the hidden frame.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                DetachableFrame.this.attach();
            }
        });
    }
    
    public void detach() {
        // A Swing component can have only one parent, so it is removed from its current container
        // first. A component with no parent is added directly.
        Container parent = mainComponent.getParent();
        if(parent != null) {
            parent.remove(mainComponent);
        }
        getContentPane().add(mainComponent, BorderLayout.CENTER);
        
        // pack followed by setSize always gives a 640 by 480 window, whatever size pack worked
        // out.
        this.pack();
        this.setSize(640, 480);
        this.setVisible(true);
    }
    
    public void attach() {
        // Check to ensure that we have a main component
        if(mainComponent == null) {
            return;
        }
        // Remove the main component from the frame
        this.getContentPane().remove(mainComponent);
        setVisible(false);
        
        // Fire the reattach action
        ActionEvent event = new ActionEvent(this, 0, ACTION_ATTACH);
        // The reattach action gets this frame as the source, id 0 and ACTION_ATTACH as the
        // command.
        reattachAction.actionPerformed(event);
    }

    /**
     * Moves and resizes this frame to fill the second screen, if there is one.
     */
    public void align() {
        // Index 1 is whichever device the graphics environment lists second. The frame takes that
        // device's full bounds, both size and location.
        GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        if(screens.length > 1) {
            Rectangle bounds = screens[1].getDefaultConfiguration().getBounds();
            setSize(bounds.getSize());
            setLocation(bounds.getLocation());
        }
    }
    
    public void setReattachAction(Action reattachAction) {
        this.reattachAction = reattachAction;
    }
    
    /**
     * Dispatches on the command string. Any command other than the two constants does nothing.
     */
    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        if(action.equals(ACTION_ATTACH)) {
            attach();
        } else if(action.equals(ACTION_ALIGN)) {
            align();
        }
    }
    
    public static void main(String[] args) {
        final JComponent itemBeingSwapped = new JLabel("Test");
        itemBeingSwapped.setOpaque(true);
        itemBeingSwapped.setBackground(CmsUIDefaults.getColorWhite());
        final JFrame mainFrame = new JFrame("Main Frame");
        
        // Puts the label back into the centre of the main frame and revalidates so the layout
        // picks up the returned child. attach triggers this action.
        AbstractAction reattachAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                mainFrame.getContentPane().add(itemBeingSwapped, BorderLayout.CENTER);
                mainFrame.getContentPane().revalidate();
                mainFrame.getContentPane().repaint();
            }
        };
        
        final DetachableFrame testFrame = new DetachableFrame(itemBeingSwapped, reattachAction);
        testFrame.setTitle("Extra Frame");
        final JButton detachButton = new JButton("Detach");
        
        // Detaching moves the label out of mainFrame, so mainFrame is repainted to clear the area
        // it left.
        detachButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testFrame.detach();
                mainFrame.repaint();
            }
        });
        
        mainFrame.getContentPane().setLayout(new BorderLayout());
        mainFrame.getContentPane().add(detachButton, BorderLayout.NORTH);
        mainFrame.getContentPane().add(itemBeingSwapped, BorderLayout.CENTER);
        mainFrame.pack();
        mainFrame.setSize(640, 480);
        mainFrame.setVisible(true);
    }
}
