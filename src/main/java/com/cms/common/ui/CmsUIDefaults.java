/*
 * Supplies the client's look through static getters: plain AWT colours, three teal shades for
 * selection, tab hover and docking highlights, a grey line border, a 12-point monospaced font, and
 * icons loaded from an images folder beside this class. Icons, the border and the font are built
 * anew on every call, while the colours are shared immutable constants.
 */
package com.cms.common.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

/**
 * The client's colours, fonts and standard icons.
 */
public class CmsUIDefaults {

	/**
	 * Relative to this class's package, so "error.png" resolves to
	 * com/cms/common/ui/images/error.png on the class path.
	 */
	private static final String IMAGE_DIR = "images/";

	/**
	 * Three shades of one hue: TEAL marks selected cells, DARK_TEAL the hovered tab text and
	 * LIGHT_TEAL the docking button highlight.
	 */
	private static final Color TEAL = new Color(0, 128, 128);
	private static final Color DARK_TEAL = new Color(0, 90, 90);
	private static final Color LIGHT_TEAL = new Color(200, 230, 230);

	private CmsUIDefaults() {
	}

	/**
	 * Each call reads the image again into a new icon; if the resource is absent, getResource
	 * returns null and the ImageIcon constructor throws.
	 */
	private static ImageIcon icon(String name) {
		return new ImageIcon(CmsUIDefaults.class.getResource(IMAGE_DIR + name));
	}

	public static Color getColorBlack() {
		return Color.BLACK;
	}

	public static Color getColorWhite() {
		return Color.WHITE;
	}

	public static Color getColorBlue() {
		return Color.BLUE;
	}

	public static Color getColorRed() {
		return Color.RED;
	}

	public static Color getColorYellow() {
		return Color.YELLOW;
	}

	public static Color getColorGray() {
		return Color.GRAY;
	}

	public static Color getColorDarkGray() {
		return Color.DARK_GRAY;
	}

	/**
	 * Selected cells show white text on teal, the others black on white.
	 */
	public static Color getCellSelectionBgColour() {
		return TEAL;
	}

	public static Color getCellSelectionFgColour() {
		return Color.WHITE;
	}

	public static Color getCellNonSelectionBgColour() {
		return Color.WHITE;
	}

	public static Color getCellNonSelectionFgColour() {
		return Color.BLACK;
	}

	public static Color getSelectedTabTextColor() {
		return Color.BLACK;
	}

	public static Color getUnselectedTabTextColor() {
		return Color.DARK_GRAY;
	}

	public static Color getHoverTabTextColor() {
		return DARK_TEAL;
	}

	public static Color getTableGridColor() {
		return Color.LIGHT_GRAY;
	}

	public static Color getVLDockingBtnHighlightColour() {
		return LIGHT_TEAL;
	}

	public static Color getVLDockingControlShadowColour() {
		return Color.GRAY;
	}

	/**
	 * A new one-pixel grey line border is made on every call.
	 */
	public static Border getViewBorder() {
		return BorderFactory.createLineBorder(Color.GRAY);
	}

	/**
	 * Uses the logical MONOSPACED family, so the actual face depends on the platform.
	 */
	public static Font getMonospacedFont() {
		return new Font(Font.MONOSPACED, Font.PLAIN, 12);
	}

	public static Icon getErrorIcon() {
		return icon("error.png");
	}

	public static Icon getWarningIcon() {
		return icon("warning.png");
	}

	public static Icon getInfoIcon() {
		return icon("info.png");
	}

	public static Icon getLoadIcon() {
		return icon("load.png");
	}

	/**
	 * Menu icons come in default, hover and select states for each kind, following the pattern
	 * menu_<kind>_<state>.png.
	 */
	public static ImageIcon getMenuTreeIconDefault() {
		return icon("menu_tree_default.png");
	}

	public static ImageIcon getMenuTreeIconOnHover() {
		return icon("menu_tree_hover.png");
	}

	public static ImageIcon getMenuTreeIconOnSelect() {
		return icon("menu_tree_select.png");
	}

	public static ImageIcon getMenuCommandIconDefault() {
		return icon("menu_command_default.png");
	}

	public static ImageIcon getMenuCommandIconOnHover() {
		return icon("menu_command_hover.png");
	}

	public static ImageIcon getMenuCommandIconOnSelect() {
		return icon("menu_command_select.png");
	}

	public static ImageIcon getMenuSearchTabIconDefault() {
		return icon("menu_search_default.png");
	}

	public static ImageIcon getMenuSearchTabIconOnHover() {
		return icon("menu_search_hover.png");
	}

	public static ImageIcon getMenuSearchTabIconOnSelect() {
		return icon("menu_search_select.png");
	}

	public static ImageIcon getMenuHelpIconDefault() {
		return icon("menu_help_default.png");
	}

	public static ImageIcon getMenuHelpIconOnHover() {
		return icon("menu_help_hover.png");
	}

	public static ImageIcon getMenuHelpIconOnSelect() {
		return icon("menu_help_select.png");
	}
}
