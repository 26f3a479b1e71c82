package com.cms.common.ui.preferences;

import java.awt.LayoutManager;
import java.util.prefs.BackingStoreException;

import com.cms.common.ui.component.CmsPanel;

/**
 * Base of a preferences page. {@link #store()} saves what the page shows, {@link #cancel()}
 * shows the stored values again. Both do nothing here.
 */
public class PreferencesBasePanel extends CmsPanel {

	/**
	 * Null until setTitle is called; the dialog uses it as the page's name.
	 */
	private String title;

	public PreferencesBasePanel() {
		super();
	}

	public PreferencesBasePanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * @return the page's title, used as its name in the preferences dialog
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Subclasses that keep values override this; the BackingStoreException reports that the
	 * preferences store could not be written.
	 */
	public void store() throws BackingStoreException {
	}

	public void cancel() {
	}
}
