package com.cms.plugin.state;

/**
 * The mode of a plug-in as the status bar shows it: a short text, and whether its field is
 * visible and enabled.
 */
public class Mode {
	private final boolean visible;
	private final boolean enabled;
	private final String text;

	public Mode(boolean visible, boolean enabled, String text) {
		this.visible = visible;
		this.enabled = enabled;
		this.text = text;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getText() {
		return text;
	}

	/**
	 * E.g. Mode(true, false, "INS") prints "Mode[INS, visible=true, enabled=false]".
	 */
	public String toString() {
		return "Mode[" + text + ", visible=" + visible + ", enabled=" + enabled + "]";
	}
}
