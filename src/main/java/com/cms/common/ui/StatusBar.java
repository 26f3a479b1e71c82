/*
 * Lays out the status bar as one row: the message label fills the left, and a right-hand group
 * holds the system information, a vertical separator and the mode label. Callers change each label
 * through its setter, and the mode label and its separator are shown and hidden together, starting
 * hidden.
 */
package com.cms.common.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The shell's status bar: a message on the left, the system information (host, user, database,
 * plant) and the active plug-in's mode on the right.
 */
public class StatusBar extends JPanel {

	/**
	 * Starting with a single space instead of empty text keeps the bar one text line high when no
	 * message is shown.
	 */
	private final JLabel messageLabel = new JLabel(" ");
	private final JLabel systemInfoLabel = new JLabel();
	private final JLabel modeLabel = new JLabel();
	private final JSeparator modeSeparator = new JSeparator(SwingConstants.VERTICAL);

	public StatusBar() {
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, java.awt.Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(2, 6, 2, 6)));

		messageLabel.setName("StatusBar.message");
		systemInfoLabel.setName("StatusBar.systemInfo");
		modeLabel.setName("StatusBar.mode");

		JPanel right = new JPanel();
		right.setOpaque(false);
		right.setLayout(new BoxLayout(right, BoxLayout.X_AXIS));
		right.add(systemInfoLabel);
		right.add(Box.createHorizontalStrut(6));
		// Without this cap the horizontal BoxLayout could stretch the separator to the full height
		// of the panel.
		modeSeparator.setMaximumSize(new Dimension(2, 16));
		right.add(modeSeparator);
		right.add(Box.createHorizontalStrut(6));
		right.add(modeLabel);

		add(messageLabel, BorderLayout.CENTER);
		add(right, BorderLayout.EAST);
		setModeVisible(false);
	}

	public void setMessage(String msg) {
		// This follows the same rule as the initial text: null or empty becomes a space, so
		// setMessage(null) shows " ".
		messageLabel.setText(msg == null || msg.length() == 0 ? " " : msg);
	}

	public void setSystemInfo(String info) {
		systemInfoLabel.setText(info);
	}

	public void setModeText(String text) {
		modeLabel.setText(text);
	}

	public void setModeEnabled(boolean b) {
		modeLabel.setEnabled(b);
	}

	public void setModeVisible(boolean b) {
		modeLabel.setVisible(b);
		modeSeparator.setVisible(b);
		revalidate();
	}
}
