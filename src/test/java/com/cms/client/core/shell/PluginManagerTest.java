package com.cms.client.core.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.cms.client.exception.PluginNotFoundException;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.IPlugin;

class PluginManagerTest {

	public static class SamplePlugin extends DefaultPlugin {
		boolean initialized;

		@Override
		public void init() {
			initialized = true;
		}
	}

	@Test
	void installsTheNamedPluginAfterInit() throws Exception {
		PluginManager manager = new PluginManager();
		IPlugin plugin = manager.installPlugin(SamplePlugin.class.getName());

		assertTrue(plugin instanceof SamplePlugin);
		assertTrue(((SamplePlugin) plugin).initialized);
		assertEquals(1, manager.getPlugins().size());
		assertTrue(manager.getPlugins().contains(plugin));
	}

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
