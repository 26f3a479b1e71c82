package com.cms.common.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.cms.common.ui.component.CmsPanel;

/**
 * A plug-in's content panel with a header label on top. Content goes in the centre.
 */
public class ProviderPanel extends CmsPanel {

	private final JLabel header = new JLabel();

	public ProviderPanel() {
		super(new BorderLayout());
		// Opaque, so a background colour set on the header is painted.
		header.setOpaque(true);
		header.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		header.setFont(header.getFont().deriveFont(java.awt.Font.BOLD));
		add(header, BorderLayout.NORTH);
	}

	/**
	 * Callers set the header's text and colours through the returned label.
	 */
	public JLabel getHeader() {
		return header;
	}
}
