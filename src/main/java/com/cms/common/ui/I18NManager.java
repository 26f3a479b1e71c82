package com.cms.common.ui;

import java.util.Locale;

import javax.swing.JComponent;

/**
 * Holds the client's locale.
 */
public class I18NManager {

	private static Locale locale = Locale.getDefault();
	private static boolean dbcs5250Session = false;

	private I18NManager() {
	}

	/**
	 * Makes the locale the default of the JVM and of new Swing components.
	 */
	public static synchronized void setLocale(Locale newLocale) {
		locale = newLocale;
		Locale.setDefault(newLocale);
		JComponent.setDefaultLocale(newLocale);
	}

	/**
	 * Switches to the given language, e.g. the session language the server sends. The country of
	 * the current locale is kept when the language stays the same.
	 *
	 * @param language an ISO 639 language code
	 */
	public static synchronized void forceLocale(String language) {
		// A null or blank language leaves the locale unchanged.
		if (language == null || language.trim().length() == 0) {
			return;
		}
		String lang = language.trim();
		if (lang.equalsIgnoreCase(locale.getLanguage())) {
			// Passing the current locale again keeps its country (en_GB stays en_GB for "en") and
			// still resets the JVM and Swing defaults.
			setLocale(locale);
		} else {
			// A new language drops the country, so "de" gives a locale with a language only.
			setLocale(new Locale(lang));
		}
	}

	/**
	 * Marks the session as one with double-byte characters.
	 */
	public static synchronized void setDbcs5250Session(boolean dbcs) {
		dbcs5250Session = dbcs;
	}
}
