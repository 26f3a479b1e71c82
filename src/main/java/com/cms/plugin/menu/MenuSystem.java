package com.cms.plugin.menu;

import com.cms.plugin.menu.ui.MenuView;

/**
 * The menu system a plug-in fills: bound to the shell's menu view.
 */
public class MenuSystem {
	private final MenuView view;

	public MenuSystem(MenuView view) {
		this.view = view;
	}

	public MenuView getMenuView() {
		// The view given at construction; it is never replaced.
		return view;
	}
}
