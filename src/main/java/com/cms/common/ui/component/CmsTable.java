/*
 * A JTable over the given model whose grid lines take the colour that CmsUIDefaults supplies.
 */
package com.cms.common.ui.component;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.cms.common.ui.CmsUIDefaults;

/**
 * The client's table.
 */
public class CmsTable extends JTable {

	public CmsTable(TableModel model) {
		super(model);
		setGridColor(CmsUIDefaults.getTableGridColor());
	}
}
