package com.cms.client.synth;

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

public class SynthPopupFactory {
    public static void install() { }
}
