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

public class DefaultPlugin implements IPlugin {
    public DefaultPlugin() { }
    public DefaultPlugin(String title, String description, Icon icon) { }
    protected JMenu[] customMenus;
    public void exit() { }
    public HelpSystem getHelpSystem() { return null; }
    public JFrame getParentFrame() { return null; }
    public void hold() { }
    public void init() { }
    public void restart() { }
    public void setActionManager(ActionManager am) { }
    public void setContainer(JComponent c) { }
    public void setCustomToolBar(JToolBar tb) { }
    public void setErrorMessage(String msg) { }
    public void setHelpSystem(HelpSystem hs) { }
    public void setInfoMessage(String msg) { }
    public void setMainContent(JComponent c) { }
    public void setMode(boolean visible, boolean enabled, String text) { }
    public void setStatus(STATUS status) { }
    public void start() { }
    public void addControllerListener(IPlugin.ControllerListener l) { }
    public ActionManager getActionManager() { return null; }
    public JComponent getContainer() { return null; }
    public JMenu[] getCustomMenus() { return null; }
    public JToolBar getCustomToolBar() { return null; }
    public String getDescription() { return null; }
    public Icon getIcon() { return null; }
    public String getId() { return null; }
    public JMenu getInquiryMenu() { return null; }
    public JMenu getLastInquiryMenu() { return null; }
    public IPlugin.ControllerMessageEvent getLastMessage() { return null; }
    public JComponent getMainComponent() { return null; }
    public Mode getMode() { return null; }
    public PreferencesBasePanel getPreferencesPanel() { return null; }
    public STATUS getStatus() { return null; }
    public String getSubTitle() { return null; }
    public String getTitle() { return null; }
    public ViewDescriptor[] getViewDescriptors() { return null; }
    public boolean hasState() { return false; }
    public boolean isReinitializable() { return false; }
    public boolean isSingleton() { return false; }
    public void refreshData() { }
    public void setKey(String key) { }
    public void setMainComponent(JComponent c) { }
    public void setMenuSystem(MenuSystem menuSystem) { }
    public void setShowLicenseAgreement(boolean show) { }
    public boolean showLicenseAgreement() { return false; }
}
