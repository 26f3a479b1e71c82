package com.cms.common.ui.component;

import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.cms.common.ser.obj.Font;

/**
 * The client's label; it can underline its text.
 */
public class CmsLabel extends JLabel {

	public CmsLabel() {
		super();
	}

	public CmsLabel(String text) {
		super(text);
	}

	public CmsLabel(String text, Icon icon) {
		// LEADING puts the text and icon at the start of the line, which also suits right-to-left
		// locales.
		super(text, icon, LEADING);
	}

	public CmsLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * @param underline {@link Font#UNDERLINE_TEXT} to underline the text, {@link Font#UNDERLINE_NONE}
	 *        for plain text
	 */
	public void setUnderline(int underline) {
		Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
		attributes.put(TextAttribute.UNDERLINE,
				underline == Font.UNDERLINE_TEXT ? TextAttribute.UNDERLINE_ON : null);
		// Derived from the current font, so family, size and style are kept and only UNDERLINE
		// changes.
		setFont(getFont().deriveFont(attributes));
	}
}
