package com.cms.common.ui.component;

import java.util.ArrayList;
import java.util.List;

import com.cms.common.data.CodeValue;
import com.cms.common.ui.preferences.ComboBoxPreferences;

/**
 * A combo box whose choices may depend on another one: each dependant lists the children of the
 * entry chosen here.
 */
public class ChainedComboBox extends CmsComboBox {

	private final ChainedComboBoxModel chainedModel;
	private final List<ChainedComboBox> dependants = new ArrayList<ChainedComboBox>();
	private ComboBoxPreferences preferences;

	public ChainedComboBox(ChainedComboBoxModel model) {
		super(model);
		this.chainedModel = model;
	}

	public ChainedComboBoxModel getChainedModel() {
		return chainedModel;
	}

	/**
	 * Makes the box list the children of the entry chosen in this one. Adding the same box again
	 * changes nothing.
	 */
	public void addDependantComboBox(ChainedComboBox dependant) {
		// Keeps each dependant once in this list; the model guards its own list the same way.
		if (dependants.contains(dependant)) {
			return;
		}
		dependants.add(dependant);
		chainedModel.addDependant(dependant.getChainedModel());
	}

	/**
	 * Selects the entry with the item's code. An item not listed yet is selected as soon as the
	 * entries arrive.
	 */
	@Override
	public void setSelectedItem(Object item) {
		// JComboBox rejects an item that is not listed in a non-editable box. The model instead
		// keeps the item's code and selects it once the entries arrive.
		if (item != null && !isEditable() && chainedModel.find(codeOf(item)) == null) {
			chainedModel.setSelectedItem(item);
			return;
		}
		// Null, editable boxes and listed codes take the usual JComboBox path.
		super.setSelectedItem(item);
	}

	private static String codeOf(Object item) {
		// Items that are not CodeValues are matched by their toString. Only called with a non-null
		// item.
		return item instanceof CodeValue ? ((CodeValue) item).getCode() : item.toString();
	}

	/**
	 * @return the {@link ComboBoxPreferences} that remember this box's last selection
	 */
	public Object getUIPreferences() {
		// Created once and then reused, so the combo box gets only one item listener.
		if (preferences == null) {
			preferences = new ComboBoxPreferences(this);
		}
		return preferences;
	}
}
