/*
 * Shows a title in bold white text on a band of one fixed colour; the text can be given at
 * construction or later through setText, and getText reads it back from the same label.
 */
package com.cms.common.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A coloured band with a bold title, shown at the top of a {@link DialogPanel}.
 */
public class HeaderPanel extends JPanel {

	private static final Color BACKGROUND = new Color(0, 128, 128);

	private final JLabel label = new JLabel();

	public HeaderPanel() {
		// The no-argument form starts with an empty title.
		this("");
	}

	public HeaderPanel(String text) {
		super(new BorderLayout());
		setBackground(BACKGROUND);
		setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		label.setForeground(Color.WHITE);
		// For example, a 12-point default font becomes 14-point bold.
		label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD, label.getFont().getSize2D() + 2f));
		label.setText(text);
		add(label, BorderLayout.CENTER);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public String getText() {
		return label.getText();
	}
}
