package com.cms.plugin.help;

/**
 * Receives the help requests of a {@link HelpSystem}.
 */
public interface HelpSystemListener {
	/** A page of active help is to be shown. */
	void onActiveHelpRequested(HelpEvent he);

	/** The PDF help is to be shown. */
	void onPDFHelpRequested(HelpEvent he);
}
