package com.cms.client.core.addons;

import com.cms.client.core.shell.ClientShell;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 ****************************************************************** 
 *          
 *   Description: Retains a collection of addons to run.
 *   Addons must be registered manually as there is no automatic
 *   searching for addon code. You must call runAddons in order
 *   to run the addons.  Addons are essentially callback methods.
 *
 *******************************************************************
 */
public class AddonManager {
	/**
	 * Shared by all callers and not synchronized; register addons before runAddons is called.
	 */
	static final ArrayList<ClientAddon> addons = new ArrayList<ClientAddon>();
	static Logger logger = LogManager.getLogger(AddonManager.class);
	
	/**
	 * Registers the addon.
	 *
	 * @param addon The ClientAddon to register
	 */
	public static void registerAddon(ClientAddon addon){
		logger.debug("Registering Addon(" + addon + ")");
		addons.add(addon);
	}	
	
	/**
	 * Runs all registered addons against the ClientShell passed-in.
	 *
	 * @param shell The ClientShell to run the addons against
	 */
	public static void runAddons(ClientShell shell){
		// Addons run in registration order; an exception from one stops the remaining ones.
		for( int i = 0; i < addons.size(); i++ ){
			ClientAddon addon = addons.get(i);
			logger.debug("Running Addon(" + addon + ")");
			addon.addon(shell);
		}	
	}		
}
