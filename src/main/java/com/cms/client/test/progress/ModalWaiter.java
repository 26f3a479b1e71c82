/*
 * Shows a borderless modal dialog that stacks a separator caption, a message label and an animated
 * progress bar in one column. It closes when endWait is called through the Waiter interface, for
 * instance from UiDelegator.dataReady. The message can be changed from any thread and is applied
 * later on the event dispatch thread.
 */
package com.cms.client.test.progress;

import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.ui.component.CmsLabel;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Modaler, rahmenloser Warte-Dialog mit Fortschrittsbalken.
 */
public class ModalWaiter extends CmsDialog implements Waiter {
    private DialogPanel dialogPanel;
    private CmsLabel lblMessage;
    private JProgressBar progress;

    public ModalWaiter(String title, String separatorText, String message) {
        super.setTitle(title);

        dialogPanel = new DialogPanel();
        progress = new JProgressBar();
        progress.setIndeterminate(true);
        // One column 130 dialog units wide with no preset rows; each append below adds a row, so
        // the order is separator, label, bar.
        FormLayout layout = new FormLayout("130dlu", "");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        lblMessage = new CmsLabel(message);
        builder.appendSeparator(separatorText);
        builder.append(lblMessage);
        builder.append(progress);

        dialogPanel.setContentArea(builder.getPanel());
        setModal(true);
        dialogPanel.setBorder(BorderFactory.createLineBorder(CmsUIDefaults.getColorBlack()));

        // This must run before the dialog is displayable. Since the close button is ignored, only
        // endWait removes the dialog.
        setUndecorated(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        super.getContentPane().add(dialogPanel);
    }
    
    public void setMessage(final String text) {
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
