package com.cms.client.core.shell;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cms.client.exception.PluginNotFoundException;
import com.cms.plugin.IPlugin;

/**
 * Creates plug-ins from their class names and keeps the list of the installed ones.
 */
public class PluginManager {
	/**
	 * Copy-on-write so callers can iterate the list from getPlugins while another thread installs
	 * a plug-in, with no ConcurrentModificationException.
	 */
	private final List<IPlugin> plugins = new CopyOnWriteArrayList<IPlugin>();

	public PluginManager() {
	}

	/** The installed plug-ins, in the order they were installed. */
	public List<IPlugin> getPlugins() {
		// Returns the live list, not a copy: changes made through it change the installed set.
		return plugins;
	}

	/**
	 * Creates the named class with its no-argument constructor, initializes it and adds it to the
	 * list.
	 *
	 * @throws PluginNotFoundException when the class is missing, cannot be created or is not an
	 *         IPlugin
	 */
	public IPlugin installPlugin(String configStub) throws PluginNotFoundException {
		Object instance;
		try {
			instance = Class.forName(configStub).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PluginNotFoundException("Cannot create plugin " + configStub, e);
		} catch (LinkageError e) {
			// Reached when the class exists but fails to link or initialize; these are errors, not
			// ReflectiveOperationExceptions.
			throw new PluginNotFoundException("Cannot load plugin " + configStub, e);
		}
		if (!(instance instanceof IPlugin)) {
			throw new PluginNotFoundException(configStub + " is not a plugin");
		}
		IPlugin plugin = (IPlugin) instance;
		// init runs before the plug-in is listed, so if it throws, the plug-in is not added.
		plugin.init();
		plugins.add(plugin);
		return plugin;
	}
}
