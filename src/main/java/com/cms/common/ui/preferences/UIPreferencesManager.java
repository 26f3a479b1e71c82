package com.cms.common.ui.preferences;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of components whose UI preferences are kept, by group.
 */
public class UIPreferencesManager {

	private static final UIPreferencesManager instance = new UIPreferencesManager();

	/**
	 * Insertion-ordered, so groups stay in the order they were first registered.
	 */
	private final Map<String, List<Component>> groups = new LinkedHashMap<String, List<Component>>();

	private UIPreferencesManager() {
	}

	public static UIPreferencesManager getInstance() {
		return instance;
	}

	/**
	 * Registers a component in a group; a component is listed once per group.
	 */
	public static void addComponent(String group, Component c) {
		// Locks on the single instance, so registrations from several threads do not race on the
		// map or on a group's list.
		synchronized (instance) {
			List<Component> list = instance.groups.get(group);
			if (list == null) {
				list = new ArrayList<Component>();
				instance.groups.put(group, list);
			}
			// contains uses equals, so a component equal to one already listed is not added again.
			if (!list.contains(c)) {
				list.add(c);
			}
		}
	}
}
