package com.cms.common.ui.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import com.cms.common.data.CmsDataModel;
import com.cms.common.data.CmsTreeDataModel;
import com.cms.common.data.CodeValue;

/**
 * A combo-box model over one level of a {@link CmsTreeDataModel}. A model at the head of a chain
 * lists the tree's top entries; a dependant model lists the children of the entry selected in the
 * model it depends on, and follows each change of that selection.
 * <p>
 * With allowBlank the list starts with a blank entry (null). A selection asked for before the
 * entries are known is kept and made as soon as an entry with that code appears.
 */
public class ChainedComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

	private final String name;
	private final boolean allowBlank;
	private final List<ChainedComboBoxModel> dependants = new ArrayList<ChainedComboBoxModel>();
	private ChainedComboBoxModel parent;
	private CmsTreeDataModel dataModel;
	/**
	 * Never null. refresh replaces it with a copy.
	 */
	private List<CodeValue> entries = Collections.emptyList();
	private Object selected;
	/**
	 * A code asked for before any entry had it. It is cleared once it matches or when null is
	 * selected.
	 */
	private String pendingCode;

	/**
	 * @param name the model's name
	 * @param allowBlank whether the list starts with a blank entry
	 */
	public ChainedComboBoxModel(String name, boolean allowBlank) {
		this.name = name;
		this.allowBlank = allowBlank;
	}

	public String getName() {
		return name;
	}

	/**
	 * Gives the model its data. A model at the head of a chain then lists the tree's top entries.
	 *
	 * @param model a {@link CmsTreeDataModel}; other models leave the list empty
	 */
	public void setDataModel(CmsDataModel model) {
		// Any other model type leaves no data, so a head model lists nothing.
		dataModel = model instanceof CmsTreeDataModel ? (CmsTreeDataModel) model : null;
		refresh();
	}

	/**
	 * Makes a model depend on this one: it then lists the children of this model's selection.
	 * Adding the same model again changes nothing.
	 */
	public void addDependant(ChainedComboBoxModel dependant) {
		if (dependants.contains(dependant)) {
			return;
		}
		dependants.add(dependant);
		dependant.parent = this;
		// Refreshed at once, so the dependant lists the children of the current selection.
		dependant.refresh();
	}

	/**
	 * Rebuilds the list from the data (or from the parent's selection) and keeps the selection
	 * where the same code is still listed.
	 */
	public void refresh() {
		List<CodeValue> newEntries;
		// The parent takes precedence over the data model. The list is empty when the parent's
		// selection is blank or not a CodeValue.
		if (parent != null) {
			Object parentSelection = parent.getSelectedItem();
			newEntries = parentSelection instanceof CodeValue
					? ((CodeValue) parentSelection).getChildren()
					: Collections.<CodeValue>emptyList();
		} else if (dataModel != null) {
			newEntries = dataModel.getEntries();
		} else {
			newEntries = Collections.<CodeValue>emptyList();
		}
		// Copied, so the list stays as it is until the next refresh.
		entries = new ArrayList<CodeValue>(newEntries);

		// A pending code takes precedence over the code of the current selection.
		String wanted = pendingCode;
		if (wanted == null && selected instanceof CodeValue) {
			wanted = ((CodeValue) selected).getCode();
		}
		CodeValue match = find(wanted);
		Object newSelection;
		if (match != null) {
			newSelection = match;
			pendingCode = null;
		} else if (allowBlank || entries.isEmpty()) {
			newSelection = null;
		} else {
			newSelection = entries.get(0);
		}
		selected = newSelection;
		// The -1, -1 range reports a selection change. The second event covers the list contents.
		fireContentsChanged(this, -1, -1);
		if (getSize() > 0) {
			fireContentsChanged(this, 0, getSize() - 1);
		}
		// Always refreshes every dependant, so a change at the head ripples down each level of the
		// chain.
		updateDependants();
	}

	/**
	 * @return the listed entry with that code, or null
	 */
	public CodeValue find(String code) {
		if (code == null) {
			return null;
		}
		for (CodeValue entry : entries) {
			// The first entry with an equal code wins. An entry with a null code never matches.
			if (code.equals(entry.getCode())) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Selects the listed entry with the code of the given item. When no such entry is listed yet
	 * the code is kept and selected once it appears.
	 */
	@Override
	public void setSelectedItem(Object item) {
		if (item == null) {
			pendingCode = null;
			select(null);
			return;
		}
		String code = item instanceof CodeValue ? ((CodeValue) item).getCode() : item.toString();
		CodeValue match = find(code);
		if (match != null) {
			pendingCode = null;
			select(match);
		} else {
			// The selection stays as it is and no event fires. refresh picks up the code later.
			pendingCode = code;
		}
	}

	private void select(Object item) {
		// The same instance selected again fires nothing and leaves the dependants alone.
		if (item == selected) {
			return;
		}
		selected = item;
		fireContentsChanged(this, -1, -1);
		updateDependants();
	}

	private void updateDependants() {
		for (ChainedComboBoxModel dependant : dependants) {
			dependant.refresh();
		}
	}

	@Override
	public Object getSelectedItem() {
		return selected;
	}

	@Override
	public int getSize() {
		// The blank entry adds one. Three entries with allowBlank give size 4, with index 0 being
		// null.
		return entries.size() + (allowBlank ? 1 : 0);
	}

	@Override
	public Object getElementAt(int index) {
		if (allowBlank) {
			// Indexes shift by one past the blank entry.
			return index == 0 ? null : entries.get(index - 1);
		}
		return entries.get(index);
	}
}
