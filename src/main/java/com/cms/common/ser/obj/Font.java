package com.cms.common.ser.obj;

/**
 * The underline kinds of a font exchanged with the server.
 */
public class Font {

	/** No underline. */
	public static final int UNDERLINE_NONE = 0;

	/** Underline the text. */
	public static final int UNDERLINE_TEXT = 1;
}
