package com.cms.plugin;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.List;
import java.util.prefs.*;
import javax.swing.*;
import javax.swing.text.*;
import javax.swing.table.*;
import javax.net.ssl.*;
import org.xml.sax.*;
import org.apache.logging.log4j.Logger;
import com.cms.common.*;
import com.cms.common.connection.*;
import com.cms.common.constants.*;
import com.cms.common.data.*;
import com.cms.common.debug.*;
import com.cms.common.record.*;
import com.cms.common.ui.*;
import com.cms.common.ui.component.*;
import com.cms.common.ui.customtab.*;
import com.cms.common.ui.preferences.*;
import com.cms.common.ui.util.*;
import com.cms.common.util.*;
import com.cms.plugin.action.*;
import com.cms.plugin.data.*;
import com.cms.plugin.data.newreq.*;
import com.cms.plugin.handlers.*;
import com.cms.plugin.help.*;
import com.cms.plugin.menu.*;
import com.cms.plugin.menu.ui.*;
import com.cms.plugin.requests.*;
import com.cms.plugin.state.*;
import com.cms.plugin.task.*;
import com.cms.xml.saxstreamer.*;
import com.cms.plugin.jgo2.ui.*;
import com.cms.client.core.connection.*;
import com.cms.client.core.shell.view.*;

public interface IPlugin {
    void addControllerListener(IPlugin.ControllerListener l);
    void exit();
    ActionManager getActionManager();
    JComponent getContainer();
    JMenu[] getCustomMenus();
    JToolBar getCustomToolBar();
    String getDescription();
    HelpSystem getHelpSystem();
    Icon getIcon();
    String getId();
    JMenu getInquiryMenu();
    JMenu getLastInquiryMenu();
    IPlugin.ControllerMessageEvent getLastMessage();
    JComponent getMainComponent();
    Mode getMode();
    PreferencesBasePanel getPreferencesPanel();
    STATUS getStatus();
    String getSubTitle();
    String getTitle();
    ViewDescriptor[] getViewDescriptors();
    boolean hasState();
    boolean isReinitializable();
    boolean isSingleton();
    void refreshData();
    void setKey(String key);
    void setMainComponent(JComponent c);
    void setMenuSystem(MenuSystem menuSystem);
    void setShowLicenseAgreement(boolean show);
    boolean showLicenseAgreement();
    void start();
    public interface ControllerListener {
        void onActiveTaskChanged(IPlugin provider);
        void onControllerMessageAvailable(IPlugin.ControllerMessageEvent e);
        void onControllerModeChange(Mode mode);
        void onStatusChanged(IPlugin provider);
        void onTitleChanged(IPlugin provider);
    }
    public static class ControllerMessageEvent {
        public Object getObject() { return null; }
        public IPlugin.MESSAGE_TYPE getType() { return null; }
    }
    public enum MESSAGE_TYPE {
        POPUP, STATUSBAR, SYSTEM;
    }
}
