package com.cms.common.ser.obj;

/**
 * A font description exchanged with the server: name, size, style and underline kind.
 */
public class Font {

	/** No underline. */
	public static final int UNDERLINE_NONE = 0;

	/** Underline the text. */
	public static final int UNDERLINE_TEXT = 1;

	private String name;
	private int size;
	private int style;
	private int underline = UNDERLINE_NONE;

	public Font() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getUnderline() {
		return underline;
	}

	public void setUnderline(int underline) {
		this.underline = underline;
	}
}
