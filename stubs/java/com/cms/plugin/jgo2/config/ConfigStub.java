/*
 * Stand-in for the green-screen (terminal emulator) plug-in of another product: the entry the
 * client installs for module JGORCH010 (ModuleConfiguration.STUB_JGO2).
 * Only what the client calls, and what that needs.
 */
package com.cms.plugin.jgo2.config;

import com.cms.plugin.jgo2.JGo2TaskController;

/**
 * Installing this class yields the green-screen plug-in.
 */
public class ConfigStub extends JGo2TaskController {

	public ConfigStub() {
		super();
	}
}
