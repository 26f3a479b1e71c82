package com.cms.client.module.login.ui;

import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Dialog showing progress bar while connecting to specified host.
 */
public class ConnectDialog extends JDialog
{

    private JProgressBar progressBar;
    private CmsLabel lblConnect;
    private CmsButton btnCancel;
    private DialogPanel dialogPanel;
    private String host;

    /**
     * Creates a new instance of ConnectDialog.
     *
     * @param host host name to which the connection is being established.
     */
    public ConnectDialog(String host)
    {
        // The host must be set before init, because the label text is built from it. A null host
        // shows as "Connecting to null...".
        this.host = host;
        init();
    }

    /**
     * Method to initializing the dialog. Method sets the layout of the dialog.
     */
    private void init()
    {
        // Undecorated, so the only way for the user to abort is the Cancel button.
        this.setUndecorated(true);
        this.dialogPanel = new DialogPanel();

        this.progressBar = new JProgressBar();
        // Indeterminate, because connection progress cannot be measured.
        this.progressBar.setIndeterminate(true);
        this.btnCancel = new CmsButton("Cancel");
        ButtonBar buttonBar = new ButtonBar(1);
        buttonBar.addButton(this.btnCancel);
        buttonBar.build();

        this.lblConnect = new CmsLabel("Connecting to " + this.host + "...");
        this.lblConnect.setOpaque(false);
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new BorderLayout());
        progressPanel.add(this.lblConnect, BorderLayout.CENTER);
        progressPanel.add(this.progressBar, BorderLayout.SOUTH);
        progressPanel.setBackground(CmsUIDefaults.getColorWhite());
        this.dialogPanel.setContentArea(progressPanel);
        this.dialogPanel.setButtonBar(buttonBar);
        this.setLayout(new BorderLayout());
        this.add(this.dialogPanel, BorderLayout.CENTER);
        // pack sizes the dialog to its contents once. A later change to the label would need
        // another pack.
        this.pack();
    }

    /**
     * Method adds the specified <code>ActionsListener</code> intreseted in
     * in actionevent on Cancel button on ConnectDialog.
     *
     * @param al ActionListener
     */
    public void addCancelListener(ActionListener al)
    {
        // Listeners are only attached here; closing the connection on cancel is left to the
        // caller.
        this.btnCancel.addActionListener(al);
    }

    /**
     * Method removes the specified <code>ActionsListener</code> from the event
     * from occuring on Cancel button on ConnectDialog.
     *
     * @param al ActionListener
     */
    public void removeCancelListener(ActionListener al)
    {
        this.btnCancel.removeActionListener(al);
    }
}
