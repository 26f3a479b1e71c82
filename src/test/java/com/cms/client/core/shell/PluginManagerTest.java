/*
 * Checks that PluginManager.installPlugin throws PluginNotFoundException for a class name that
 * does not exist and for an existing class that is not a plugin, and that neither attempt leaves
 * an entry in getPlugins.
 */
package com.cms.client.core.shell;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.cms.client.exception.PluginNotFoundException;

class PluginManagerTest {

	@Test
	void unknownClassIsNotFound() {
		PluginManager manager = new PluginManager();
		assertThrows(PluginNotFoundException.class, () -> manager.installPlugin("com.cms.plugin.nothing.ConfigStub"));
		assertTrue(manager.getPlugins().isEmpty());
	}

	@Test
	void classThatIsNoPluginIsNotFound() {
		PluginManager manager = new PluginManager();
		assertThrows(PluginNotFoundException.class, () -> manager.installPlugin("java.lang.StringBuilder"));
		assertTrue(manager.getPlugins().isEmpty());
	}
}
