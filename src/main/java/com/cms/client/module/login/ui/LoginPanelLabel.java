package com.cms.client.module.login.ui;

import com.cms.common.ui.component.CmsLabel;

import javax.swing.Icon;

/**
 * GUI elements in the login panel that are labels.
 * 
 * 
 */
public class LoginPanelLabel extends CmsLabel {
    /**
     * Create a label.
     */
    public LoginPanelLabel() {
        // Each constructor calls init after super, so subclasses can override the name given.
        super();
        init();
    }

    /**
     * Create a label with the given string shown.
     * @param aText
     */
    public LoginPanelLabel(String aText) {
        super(aText);
        init();
    }

    /**
     * Create a label with the given string and image shown.
     * @param aText
     * @param anIcon
     */
    public LoginPanelLabel(String aText, Icon anIcon) {
        super(aText, anIcon);
        init();
    }

    /**
     * Create label with both a string and an image shown.
     * @param aText
     * @param anIcon
     * @param aHorizontalAlignment
     */
    public LoginPanelLabel(String aText, Icon anIcon, int aHorizontalAlignment) {
        super(aText, anIcon, aHorizontalAlignment);
        init();
    }

    /**
     * Sets the component name that tells login labels apart from other labels.
     */
    protected void init() {
        setName("LoginPanelLabel");
    }
}
