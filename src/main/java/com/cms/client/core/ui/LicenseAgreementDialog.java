/*
 * Shows a modal dialog with a read-only license text and Yes/No buttons, and records which button
 * closed it. The constructor builds the layout and both button actions. Each action disposes the
 * dialog: Yes sets the agreed flag to true and No sets it to false. Because the dialog is modal, a
 * caller that makes it visible waits until it closes and can then read agreed().
 */
package com.cms.client.core.ui;

import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.component.CmsTextArea;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class LicenseAgreementDialog extends CmsDialog {

	private CmsTextArea licenseAgreementTextArea = new CmsTextArea();
	private DialogPanel dialogPanel = new DialogPanel();
	private JLabel agreeMessageLabel = new JLabel();
	private JLabel pleaseReadLabel = new JLabel();
	/**
	 * Only the two button actions change this flag, so it stays false if the dialog closes any
	 * other way.
	 */
	private boolean agreed = false;

	public LicenseAgreementDialog(JFrame parent) {
		super(parent);
		setTitle("License Agreement");
		// Modality is what lets a caller read agreed() straight after showing the dialog.
		setModal(true);
		
		CmsPanel cp = new CmsPanel(new BorderLayout());
		cp.setBackground(CmsUIDefaults.getColorWhite());
		
		licenseAgreementTextArea.setText("License Agreement text goes here.");
		licenseAgreementTextArea.setRows(7);
		pleaseReadLabel.setText("Please read the following License Agreement.");
		agreeMessageLabel.setText("<html>Do you accept all the terms of the preceding License Agreement?<br>To use the selected application you must accept this agreement.</html>");
		licenseAgreementTextArea.setEditable(false);
		
		cp.add(pleaseReadLabel, BorderLayout.NORTH);
		cp.add(new JScrollPane(licenseAgreementTextArea), BorderLayout.CENTER);
		cp.add(agreeMessageLabel, BorderLayout.SOUTH);
		
		// The flag is set before dispose(), so it is already true when the modal call returns to
		// the caller.
		CmsButton fillJobInfo = new CmsButton(new AbstractAction("Yes") {
			public void actionPerformed(ActionEvent ae) {
				agreed = true;
				LicenseAgreementDialog.this.dispose();
			}
		});
		
		CmsButton upload = new CmsButton(new AbstractAction("No") {
			public void actionPerformed(ActionEvent ae) {
				agreed = false;
				LicenseAgreementDialog.this.dispose();
			}
		});
		
		ButtonBar bb = new ButtonBar(1);
		bb.addButton(fillJobInfo);
		bb.addButton(upload);
		bb.build();
		
		dialogPanel.setButtonBar(bb);
		dialogPanel.setContentArea(cp);
		
		// The whole content pane is replaced by the dialog panel, which holds the text layout and
		// the button bar.
		this.setContentPane(dialogPanel);
		
	}
	
	/**
	 * Only meaningful once the dialog has closed.
	 */
	public boolean agreed() {
		return agreed;
	}
	
}
