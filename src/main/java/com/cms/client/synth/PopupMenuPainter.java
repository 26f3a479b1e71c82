/*
 * Paints popup menus, menus, menu items and separators using colours and images looked up in
 * UIManager and cached in static fields on first use. Constructing the painter installs the custom
 * popup factory. A popup's background is an optional per-popup image, taken from a client property
 * of its parent panel, with the theme background image drawn over it. Items under the mouse get a
 * solid highlight colour when one is configured and a stretched highlight image otherwise. Every
 * border hook draws nothing.
 */
package com.cms.client.synth;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class PopupMenuPainter extends SynthPainter {
	/**
	 * Component name a menu must carry to be highlighted by paintMenuBackground.
	 */
	public static final String EXT_MENU = "ExtMenu";

	/**
	 * The four static caches are public. Their getters load a value from UIManager only while the
	 * cache is null, so a value set beforehand is used as is.
	 */
	public static Color POPUP_MOUSEOVER_COLOR;

	public static BufferedImage POPUP_MOUSEOVER_IMAGE;

	public static Color POPUP_SEPARATOR_COLOR;

	public static BufferedImage POPUP_MENU_BG;

	/**
	 * Constructs a popup menu painter and sets the system to use special popups
	 * for our application.
	 *
	 * @see SynthPopupFactory
	 */
	public PopupMenuPainter() {
		SynthPopupFactory.install();
	}

	public void paintPopupMenuBackground(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
		Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The popup menu's parent must be a JPanel, and the client property, if present, must hold
		// a BufferedImage.
		BufferedImage image = (BufferedImage) ((JPanel) ((JPopupMenu) context
				.getComponent()).getParent())
				.getClientProperty("POPUP_BACKGROUND_IMAGE");

		if (image != null)
			g2.drawImage(image, 0, 0, w, h, null);
		// Drawn after the optional per-popup image and stretched to full size, so the per-popup
		// image shows only through transparent parts of the theme background.
		g2.drawImage(getPopupMenuBg(), 0, 0, w, h, null);
		g2.dispose();
	}

	public void paintPopupMenuBorder(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
	}

	public void paintMenuBackground(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
		// Only menus named ExtMenu are painted here, and only while selected or under the mouse.
		// Other menus get no background from this method.
		if (EXT_MENU.equals(context.getComponent().getName())
				&& (context.getComponentState() & (SynthConstants.SELECTED | SynthConstants.MOUSE_OVER)) != 0) {
			Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			Color color = getPopupMouseOverColor();
			// With no configured colour, the hover image is stretched over the whole area instead.
			if (color == null) {
				g2.drawImage(getPopupMouseOverImage(), 0, 0, w, h, null);
			} else {
				g2.setColor(color);
				g2.fillRect(0, 0, w, h);
			}
			g2.dispose();
		}
	}

	public void paintMenuBorder(SynthContext context, Graphics g, int x, int y, int w,
			int h) {
	}

	public void paintMenuItemBackground(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
		// Plain items are highlighted only while the mouse is over them. Selection alone paints
		// nothing.
		if ((context.getComponentState() & SynthConstants.MOUSE_OVER) != 0) {
			Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			Color color = getPopupMouseOverColor();
			if (color == null) {
				g2.drawImage(getPopupMouseOverImage(), 0, 0, w, h, null);
			} else {
				g2.setColor(color);
				g2.fillRect(0, 0, w, h);
			}
			g2.dispose();
		}
	}

	public void paintMenuItemBorder(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
	}

	public void paintRadioButtonMenuItemBackground(SynthContext context, Graphics g,
			int x, int y, int w, int h) {
		// Radio button items share the plain menu item highlight.
		paintMenuItemBackground(context, g, x, y, w, h);
	}

	public void paintRadioButtonMenuItemBorder(SynthContext context, Graphics g, int x,
			int y, int w, int h) {
	}

	public void paintCheckBoxMenuItemBackground(SynthContext context, Graphics g, int x,
			int y, int w, int h) {
		// Check box items share the plain menu item highlight.
		paintMenuItemBackground(context, g, x, y, w, h);
	}

	public void paintCheckBoxMenuItemBorder(SynthContext context, Graphics g, int x,
			int y, int w, int h) {
	}

	public void paintSeparatorBackground(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
		Graphics2D g2 = (Graphics2D) g.create(x, y, w, h);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setColor(getPopupSeparatorColor());
		// A single line across the top row of the separator's area, at full width.
		g2.drawLine(0, 0, w, 0);
		g2.dispose();
	}

	public void paintSeparatorBorder(SynthContext context, Graphics g, int x, int y,
			int w, int h) {
	}

	private Color getPopupMouseOverColor() {
		// While the key is unset, this repeats the lookup on every call, and callers fall back to
		// the hover image.
		if (POPUP_MOUSEOVER_COLOR == null) {
			POPUP_MOUSEOVER_COLOR = (Color) UIManager
					.get("PopupMenuPainter.MouseOverColor");
		}
		return POPUP_MOUSEOVER_COLOR;
	}

	private BufferedImage getPopupMouseOverImage() {
		if (POPUP_MOUSEOVER_IMAGE == null) {
			// The key must hold an ImageIcon. It is copied once into an ARGB buffer of the same
			// size and reused afterwards.
			Image image = ((ImageIcon) UIManager.get("PopupMenuPainter.MouseOverBackground"))
					.getImage();
			POPUP_MOUSEOVER_IMAGE = new BufferedImage(image.getWidth(null), image
					.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			POPUP_MOUSEOVER_IMAGE.getGraphics().drawImage(image, 0, 0, null);
		}
		return POPUP_MOUSEOVER_IMAGE;
	}

	private Color getPopupSeparatorColor() {
		if (POPUP_SEPARATOR_COLOR == null) {
			POPUP_SEPARATOR_COLOR = (Color) UIManager
					.get("PopupMenuPainter.SeparatorColor");
		}
		return POPUP_SEPARATOR_COLOR;
	}

	private BufferedImage getPopupMenuBg() {
		if (POPUP_MENU_BG == null) {
			// The key must hold an ImageIcon. It is copied once into an ARGB buffer and then
			// stretched to each popup's size when drawn.
			Image image = ((ImageIcon) UIManager.get("PopupMenuPainter.Background"))
					.getImage();
			POPUP_MENU_BG = new BufferedImage(image.getWidth(null), image.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			POPUP_MENU_BG.getGraphics().drawImage(image, 0, 0, null);
		}
		return POPUP_MENU_BG;
	}
}
