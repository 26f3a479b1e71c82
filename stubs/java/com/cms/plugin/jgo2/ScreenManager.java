package com.cms.plugin.jgo2;

import com.cms.plugin.jgo2.ui.ScreenView;

public class ScreenManager {
    public ScreenView getCurrentView() { return null; }
}
