package com.cms.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A data model holding a tree of {@link CodeValue} entries (for example databases and their plants).
 */
public class CmsTreeDataModel extends CmsDataModel {

	private final String name;
	private final List<CodeValue> entries = new ArrayList<CodeValue>();

	public CmsTreeDataModel() {
		// An unnamed tree gets an empty name rather than null.
		this("");
	}

	public CmsTreeDataModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addEntry(CodeValue entry) {
		entries.add(entry);
	}

	/**
	 * @return the top-level entries, in the order added
	 */
	public List<CodeValue> getEntries() {
		// The live list: adding to it bypasses addEntry, and clearData empties the list callers
		// hold.
		return entries;
	}

	@Override
	public void clearData() {
		entries.clear();
	}

	@Override
	public int getDataCount() {
		// Counts only top-level entries, not their children.
		return entries.size();
	}
}
