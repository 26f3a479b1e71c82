package com.cms.common.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.cms.common.ui.component.CmsPanel;

/**
 * Content of a dialog: a header with the dialog's text, a content area and a button bar.
 * <p>
 * The content sits in row 1 of the inner panel's GridBagLayout; row 0 holds the text when no header
 * is shown, and callers may add fillers from row 3 on. The button bar sits below the inner panel.
 */
public class DialogPanel extends CmsPanel {

	private final boolean showHeader;
	private final boolean showText;
	private final HeaderPanel header;
	private final JLabel titleLabel = new JLabel();
	private final JPanel innerPanel = new JPanel(new GridBagLayout());
	private final JPanel buttonPanel = new JPanel(new BorderLayout());
	private JComponent contentArea;
	private ButtonBar buttonBar;

	/** A dialog panel with its text in a header band. */
	public DialogPanel() {
		this(true, true);
	}

	/**
	 * @param showHeader whether the text is shown in a header band
	 */
	public DialogPanel(boolean showHeader) {
		this(showHeader, true);
	}

	/**
	 * @param showHeader whether the text is shown in a header band
	 * @param showText without a header, whether the text is shown as a bold title above the content
	 */
	public DialogPanel(boolean showHeader, boolean showText) {
		super(new BorderLayout());
		this.showHeader = showHeader;
		this.showText = showText;
		if (showHeader) {
			// header stays null without a header band; every use checks showHeader first.
			header = new HeaderPanel();
			add(header, BorderLayout.NORTH);
		} else {
			header = null;
		}

		innerPanel.setOpaque(false);
		innerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		titleLabel.setFont(titleLabel.getFont().deriveFont(java.awt.Font.BOLD));
		// Row 0 of the inner panel; hidden until setText gives it text, and never shown when a
		// header is used.
		titleLabel.setVisible(false);
		innerPanel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
		add(innerPanel, BorderLayout.CENTER);

		buttonPanel.setOpaque(false);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * @return the panel holding the title and the content area (GridBagLayout)
	 */
	public JPanel getInnerPanel() {
		return innerPanel;
	}

	public void setText(String text) {
		if (showHeader) {
			header.setText(text);
		} else {
			titleLabel.setText(text);
			// Shown only without a header, with showText set and non-empty text; empty or null
			// text hides it again.
			titleLabel.setVisible(showText && text != null && text.length() > 0);
		}
	}

	public String getText() {
		// Returns the header's text or the label's, matching where setText wrote.
		return showHeader ? header.getText() : titleLabel.getText();
	}

	/**
	 * Replaces the content area.
	 */
	public void setContentArea(JComponent content) {
		// The old content is removed first, so this method keeps one component in row 1.
		if (contentArea != null) {
			innerPanel.remove(contentArea);
		}
		contentArea = content;
		if (content != null) {
			// Row 1 with both weights 1.0, so the content takes the spare room of the inner panel.
			innerPanel.add(content, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		revalidate();
		repaint();
	}

	/**
	 * Replaces the button bar.
	 */
	public void setButtonBar(ButtonBar bar) {
		if (buttonBar != null) {
			buttonPanel.remove(buttonBar);
		}
		buttonBar = bar;
		if (bar != null) {
			// The bar fills the centre of the button panel; passing null just removes the old one.
			buttonPanel.add(bar, BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}
}
