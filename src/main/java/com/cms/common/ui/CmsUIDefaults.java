package com.cms.common.ui;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.List;
import java.util.prefs.*;
import javax.swing.*;
import javax.swing.border.Border;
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
import com.cms.common.ui.component.*;
import com.cms.common.ui.customtab.*;
import com.cms.common.ui.preferences.*;
import com.cms.common.ui.util.*;
import com.cms.common.util.*;
import com.cms.plugin.*;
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

public class CmsUIDefaults {
    public static Color getCellNonSelectionBgColour() { return null; }
    public static Color getCellNonSelectionFgColour() { return null; }
    public static Color getCellSelectionBgColour() { return null; }
    public static Color getCellSelectionFgColour() { return null; }
    public static Color getColorBlack() { return null; }
    public static Color getColorBlue() { return null; }
    public static Color getColorDarkGray() { return null; }
    public static Color getColorGray() { return null; }
    public static Color getColorRed() { return null; }
    public static Color getColorWhite() { return null; }
    public static Color getColorYellow() { return null; }
    public static Icon getErrorIcon() { return null; }
    public static Color getHoverTabTextColor() { return null; }
    public static Icon getInfoIcon() { return null; }
    public static Icon getLoadIcon() { return null; }
    public static ImageIcon getMenuCommandIconDefault() { return null; }
    public static ImageIcon getMenuCommandIconOnHover() { return null; }
    public static ImageIcon getMenuCommandIconOnSelect() { return null; }
    public static ImageIcon getMenuHelpIconDefault() { return null; }
    public static ImageIcon getMenuHelpIconOnHover() { return null; }
    public static ImageIcon getMenuHelpIconOnSelect() { return null; }
    public static ImageIcon getMenuSearchTabIconDefault() { return null; }
    public static ImageIcon getMenuSearchTabIconOnHover() { return null; }
    public static ImageIcon getMenuSearchTabIconOnSelect() { return null; }
    public static ImageIcon getMenuTreeIconDefault() { return null; }
    public static ImageIcon getMenuTreeIconOnHover() { return null; }
    public static ImageIcon getMenuTreeIconOnSelect() { return null; }
    public static java.awt.Font getMonospacedFont() { return null; }
    public static Color getSelectedTabTextColor() { return null; }
    public static Color getTableGridColor() { return null; }
    public static Color getUnselectedTabTextColor() { return null; }
    public static Color getVLDockingBtnHighlightColour() { return null; }
    public static Color getVLDockingControlShadowColour() { return null; }
    public static Border getViewBorder() { return null; }
    public static Icon getWarningIcon() { return null; }
}
