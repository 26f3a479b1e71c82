/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: the screen view.
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The server's screen in a monospaced text area, with a command line below it; Enter in the
 * command line tells the command listeners.
 */
public class GreenScreenView extends ScreenView {

	private final JTextArea screen = new JTextArea(24, 80);
	private final JTextField commandLine = new JTextField();
	private final JPanel commandPanel = new JPanel(new BorderLayout(4, 0));

	public GreenScreenView() {
		super(new BorderLayout());
		setName("GreenScreenView");
		screen.setName("GreenScreen");
		screen.setEditable(false);
		screen.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		screen.setBackground(Color.BLACK);
		screen.setForeground(Color.GREEN);
		screen.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		commandLine.setName("CommandLine");
		commandLine.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		commandPanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		commandPanel.add(new JLabel("===>"), BorderLayout.WEST);
		commandPanel.add(commandLine, BorderLayout.CENTER);
		add(new JScrollPane(screen), BorderLayout.CENTER);
		add(commandPanel, BorderLayout.SOUTH);
	}

	/**
	 * @return the component holding the screen text (what Print CMS Screen prints)
	 */
	public Component getGreenScreen() {
		return screen;
	}

	public JTextField getCommandLine() {
		return commandLine;
	}

	public void showScreen(List<String> lines) {
		screen.setText(String.join("\n", lines));
		screen.setCaretPosition(0);
	}

	/**
	 * @param visible false hides the command line
	 */
	public void setCommandLineVisible(boolean visible) {
		commandPanel.setVisible(visible);
		revalidate();
		repaint();
	}

	/**
	 * @param l told when Enter is pressed in the command line
	 */
	public void addCommandListener(ActionListener l) {
		commandLine.addActionListener(l);
	}
}
