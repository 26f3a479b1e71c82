/*
 * Builds an undecorated window with the same separator, message label and indeterminate progress
 * bar as ModalWaiter, but as a plain frame, so showing it does not block the caller. endWait hides
 * and disposes it.
 */
package com.cms.client.test.progress;

import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.component.CmsLabel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Rahmenloses Warte-Fenster mit Fortschrittsbalken.
 */
public class WaiterFrame extends JFrame implements Waiter {
    private JPanel mainPanel;
    private CmsLabel lblMessage;
    private JProgressBar progress;

    public WaiterFrame(String title, String separatorText, String message, boolean modal) {
        super.setTitle(title);
        progress = new JProgressBar();
        progress.setIndeterminate(true);
        // A single column 130 dialog units wide; each append adds a row, in the order separator,
        // label, progress bar.
        FormLayout layout = new FormLayout("130dlu", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        lblMessage = new CmsLabel(message);
        builder.appendSeparator(separatorText);
        builder.append(lblMessage);
        builder.append(progress);

        mainPanel = builder.getPanel();
        // The border goes on the form panel itself, which fills the undecorated frame, so it marks
        // the window edge.
        mainPanel.setBorder(BorderFactory.createLineBorder(CmsUIDefaults.getColorBlack()));

        setUndecorated(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        super.getContentPane().add(mainPanel);
    }
    
    public void setMessage(final String text) {
        // The change is queued on the event dispatch thread, so any thread may call this; the
        // label changes only after pending events run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                lblMessage.setText(text);
            }
        });
    }
    
    public void setProgressBarVisible(boolean visible) {
        progress.setVisible(visible);
    }

    @Override
    public void endWait() {
        setVisible(false);
        dispose();
    }
}
