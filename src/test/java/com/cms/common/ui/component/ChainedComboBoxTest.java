package com.cms.common.ui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.cms.common.data.CmsTreeDataModel;
import com.cms.common.data.CodeValue;

class ChainedComboBoxTest {

	private static CmsTreeDataModel databases() {
		CmsTreeDataModel data = new CmsTreeDataModel("db");
		CodeValue live = new CodeValue("LIVE", "Live data");
		live.addChild(new CodeValue("P1", "Plant 1"));
		live.addChild(new CodeValue("P2", "Plant 2"));
		CodeValue test = new CodeValue("TEST", "Test data");
		test.addChild(new CodeValue("T9", "Test plant"));
		data.addEntry(live);
		data.addEntry(test);
		return data;
	}

	@Test
	void dependantListsTheChildrenOfTheChosenParent() {
		ChainedComboBoxModel dbModel = new ChainedComboBoxModel("db", true);
		ChainedComboBoxModel plantModel = new ChainedComboBoxModel("plant", false);
		ChainedComboBox dbBox = new ChainedComboBox(dbModel);
		ChainedComboBox plantBox = new ChainedComboBox(plantModel);
		dbBox.addDependantComboBox(plantBox);

		CmsTreeDataModel data = databases();
		dbModel.setDataModel(data);
		plantModel.setDataModel(data);

		// blank first entry, nothing chosen yet, so no plants
		assertEquals(3, dbBox.getItemCount());
		assertNull(dbBox.getItemAt(0));
		assertEquals(0, plantBox.getItemCount());

		dbBox.setSelectedIndex(1);
		assertEquals("LIVE", ((CodeValue) dbBox.getSelectedItem()).getCode());
		assertEquals(2, plantBox.getItemCount());
		assertEquals("P1", ((CodeValue) plantBox.getItemAt(0)).getCode());
		assertEquals("P1", ((CodeValue) plantBox.getSelectedItem()).getCode());

		dbBox.setSelectedItem(new CodeValue("TEST", "TEST"));
		assertEquals(1, plantBox.getItemCount());
		assertEquals("T9", ((CodeValue) plantBox.getSelectedItem()).getCode());
	}

	@Test
	void selectionMadeBeforeTheDataArrivesIsKept() {
		ChainedComboBoxModel dbModel = new ChainedComboBoxModel("db", true);
		ChainedComboBoxModel plantModel = new ChainedComboBoxModel("plant", false);
		ChainedComboBox dbBox = new ChainedComboBox(dbModel);
		ChainedComboBox plantBox = new ChainedComboBox(plantModel);
		dbBox.addDependantComboBox(plantBox);

		dbBox.setSelectedItem(new CodeValue("LIVE", "LIVE"));
		plantBox.setSelectedItem(new CodeValue("P2", "P2"));

		CmsTreeDataModel data = databases();
		dbModel.setDataModel(data);
		plantModel.setDataModel(data);

		assertEquals("LIVE", ((CodeValue) dbBox.getSelectedItem()).getCode());
		assertEquals("P2", ((CodeValue) plantBox.getSelectedItem()).getCode());
	}
}
