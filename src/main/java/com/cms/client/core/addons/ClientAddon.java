package com.cms.client.core.addons;

import com.cms.client.core.shell.ClientShell;

/*
 ****************************************************************** 
 *          
 *   Description: Callback run against the client shell to add or
 *                remove features.
 *
 *******************************************************************
 */
public interface ClientAddon {
	
	/**
	 * Called once per runAddons call with the shell to modify.
	 */
	void addon(ClientShell shell);
    
}
