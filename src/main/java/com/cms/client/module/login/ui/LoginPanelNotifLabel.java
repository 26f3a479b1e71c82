package com.cms.client.module.login.ui;

/**
 * GUI elements in the login panel that are labels used for notifications.
 * 
 * 
 */
public class LoginPanelNotifLabel extends LoginPanelLabel {
	
    @Override
    protected void init() {
        // Uses its own name so notification labels can be told apart from field labels.
        setName("LoginPanelNotifLabel");
    }
}
