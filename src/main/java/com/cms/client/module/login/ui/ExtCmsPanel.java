package com.cms.client.module.login.ui;

import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsPanel;

/**
 * Abstract class for panels to be show in login dialog.
 */
public abstract class ExtCmsPanel extends CmsPanel
{

    /**
     * The meaning is inverted: true disables the panel's controls.
     */
    public abstract void setDisabled(boolean isDisabled);

    public abstract DialogPanel getDialogPanel();
}
