/*
 * Builds the content of the About dialog. The constructor loads the localized "About" bundle. init
 * then creates one label per fact: client version and type, build date, update or release-mismatch
 * notice, target release, connected host, client and server Java details, a clickable web address
 * and the legal text. buildUI places them in a single-column form and hands that panel to the
 * dialog. The bundle must be loaded before init because every caption is read from it, and buildUI
 * reads clientBuildInfo again to decide which rows to hide.
 */
package com.cms.client.core.ui;

import com.cms.client.ClientBuildInfo;
import com.cms.client.Version;
import com.cms.client.module.login.Login;
import com.cms.common.ClientResourceManager;
import com.cms.common.constants.LoginDataVersion;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.Launcher;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.preferences.UIPrefs;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shows application, version and runtime information.
 */
public class AboutPanel extends DialogPanel {

  /**
   * Used only by the link's click handler, to record failures when opening the browser.
   */
  private static Logger logger = LogManager.getLogger(AboutPanel.class);

  private JLabel lblApplicationName;
  private JLabel lblServer;
  private JLabel lblCmsRelease;
  private JLabel lblClientJavaVersion;
  private JLabel lblVersion;
  private JLabel lblBuildDate;
  private JLabel lblClientUpdateInfo;
  private JLabel lblClientJavaRuntime;
  private JLabel lblClientJavaVM;
  private JLabel lblServerJavaVersion;
  private JLabel lblCopyright;
  private CmsLabel lblURL;
  private URL url;
  private JTextArea txtLegal;
  /**
   * Loaded in the constructor before init runs; getString throws MissingResourceException for any
   * caption key the bundle lacks.
   */
  private ResourceBundle uiText = null;
  public final static String COMPANY_URL = "www.company.example/";

  /**
   * Created in init and read again in buildUI, so buildUI must not run before init.
   */
  private ClientBuildInfo clientBuildInfo;



  /**
   * Constructor.
   */
  public AboutPanel() {
    super(true);
    uiText = ResourceBundle.getBundle("com.cms.client.core.ui.About");
    init();
  }


  private void init() {
    try {
      // The scheme is prefixed here so the label can show the bare address while the browser
      // receives a full http URL.
      url = new URL("http://" + COMPANY_URL);
    }
    catch (MalformedURLException ex) {}

    setText(uiText.getString("About.titleLabel"));
    setBackground(UIPrefs.getBackgroundColor());

    lblApplicationName = new JLabel("CMS");
    lblApplicationName.setOpaque(false);
    Font font = lblApplicationName.getFont().deriveFont(20.0f);
    lblApplicationName.setFont(font);

    String connect = uiText.getString("About.connectedTo");
    Object host    = ClientResourceManager.getResource("KEY_HOST");
    // The caption and the host value are joined by a single space.
    lblServer      = new JLabel(String.format("%s %s", connect, host));
    lblServer.setOpaque(false);

    String jVer = uiText.getString("About.clientJavaVersion");
    // Vendor and version are joined with a hyphen, e.g. vendor "V" and version "17.0.2" give
    // "V-17.0.2"; the runtime and VM rows below use the same pattern.
    String jDeets = System.getProperty("java.vendor")
        + "-" + System.getProperty("java.version");
    lblClientJavaVersion = new CmsLabel(String.format("%s: %s", jVer, jDeets));
    // jVer and jDeets are reused for each client Java row, so each label must be built before the
    // next reassignment.
    jVer      = uiText.getString("About.clientJavaRuntime");
    jDeets    = System.getProperty("java.runtime.name")
        + "-" + System.getProperty("java.runtime.version");
    lblClientJavaRuntime = new CmsLabel(String.format("%s: %s", jVer, jDeets));
    jVer      = uiText.getString("About.clientJavaVM");
    jDeets    = System.getProperty("java.vm.name")
        + "-" + System.getProperty("java.vm.version");
    lblClientJavaVM = new CmsLabel(String.format("%s: %s", jVer, jDeets));

    String serverJava = uiText.getString("About.serverJavaVersion");
    // The server's Java vendor and version come from the client resource store, not from this
    // JVM's system properties.
    jDeets = ClientResourceManager.getResource(
        "CMS_SERVER_JAVA_VENDOR"
      ) + "-" + ClientResourceManager.getResource(
        "CMS_SERVER_JAVA_VERSION"
    );
    lblServerJavaVersion = new CmsLabel(String.format("%s: %s", serverJava, jDeets));

    clientBuildInfo = new ClientBuildInfo();
    String vers = uiText.getString("About.clientVers");
    // The version is followed by the client type in brackets, e.g. "Version: 2.1 [X]".
    lblVersion = new CmsLabel(String.format("%s: %s [%s]", vers,
        clientBuildInfo.getClientVersion(), clientBuildInfo.getClientType()));


    String build = uiText.getString("About.buildDate");
    lblBuildDate = new CmsLabel(String.format("%s: %s", build,
        clientBuildInfo.getLocalBuildDate()));

    // On the same release, a message appears only when a newer build exists on the server. On a
    // different release, a warning with both release names is always shown.
    if (clientBuildInfo.connectedToSameCMSRelease()) {
      boolean clientOutOfDate = clientBuildInfo.isNewClientAvailable();
      // When the client is current, the label holds bold markup around an empty string, so it
      // shows no text and no icon.
      String warn = String.format("<html><strong>%s</strong></html>",
          clientOutOfDate ? String.format(uiText.getString("About.clientUpdateAvailable"),
              clientBuildInfo.getBuildOnServer())
          : "");
      lblClientUpdateInfo = new CmsLabel(warn);
      if (clientOutOfDate) {
        lblClientUpdateInfo.setIcon(CmsUIDefaults.getWarningIcon());
      }
    } else {
      // The bundle format takes the local release first, then the server release.
      String wrongRelease = String.format("<html><strong>%s</strong></html>",
          String.format(uiText.getString("About.differentCMSReleaseWarning"),
              clientBuildInfo.getLocalCmsRelease(),
              clientBuildInfo.getServerCmsRelease()));
      lblClientUpdateInfo = new CmsLabel(wrongRelease);
      lblClientUpdateInfo.setIcon(CmsUIDefaults.getWarningIcon());
    }

    String designedFor = String.format("%s %s",uiText.getString("About.designedFor"), Version.CMS_TARGET_RELEASE);
    lblCmsRelease = new JLabel(designedFor);
    lblCmsRelease.setOpaque(false);

    String copyright = "Copyright (c) 2012 Example Software Corporation, All Rights Reserved.";
    lblCopyright = new JLabel(copyright);
    lblCopyright.setOpaque(false);

    lblURL = new CmsLabel(COMPANY_URL);
    // The Font class is fully qualified because java.awt.Font is already imported. Underline and
    // blue make the label look like a hyperlink.
    lblURL.setUnderline(com.cms.common.ser.obj.Font.UNDERLINE_TEXT);
    lblURL.setForeground(CmsUIDefaults.getColorBlue());

    // Open a browser link to the company web page.
    lblURL.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent e) {
        // The cursor is set on the whole panel, not the label; entering the label shows a hand and
        // exiting restores the default.
        AboutPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }

      @Override
      public void mouseExited(MouseEvent e) {
        AboutPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        try {
          // Both failure types are only logged; the dialog stays open and the user sees no error.
          Launcher.showDocument(url);
        }
        catch (IOException ex) {
          logger.error("Error showing URL: " + url, ex);
        }
        catch (URISyntaxException ex) {
          logger.error("Error showing URL: " + url, ex);
        }
      }
    });

    // The legal text is read-only and wraps at word boundaries. Its 40 columns by 4 rows set its
    // preferred size, and the scroll pane adds scrollbars if the text needs more room.
    txtLegal = new JTextArea(uiText.getString("About.warningMessage"));
    txtLegal.setLineWrap(true);
    txtLegal.setWrapStyleWord(true);
    txtLegal.setEditable(false);
    txtLegal.setBackground(CmsUIDefaults.getColorWhite());
    txtLegal.setBorder(BorderFactory.createLineBorder(CmsUIDefaults.getColorBlack()));
    txtLegal.setColumns(40);
    txtLegal.setRows(4);

    // Must come last, because buildUI adds every component created above.
    buildUI();
  }


  /**
   * Lays out the labels and legal text in a single column.
   */
  private void buildUI() {
    FormLayout layout = new FormLayout(
	"5dlu, p, 5dlu",
	"p, 3dlu, p, 3dlu, p, 3dlu, p, 10dlu, p, 3dlu," +
	"p, 10dlu, p, 3dlu, p, 3dlu, p, 10dlu, p, 3dlu," +
        "p, 3dlu, p, 3dlu, p"
	);
    JPanel aboutView = new JPanel();
    aboutView.setBackground(UIPrefs.getBackgroundColor());
    DefaultFormBuilder builder = new DefaultFormBuilder(aboutView, layout);
    CellConstraints cc = new CellConstraints();
    builder.add(lblApplicationName, cc.xy(2, 1));
    builder.add(lblVersion, cc.xy(2,3));
    builder.add(lblBuildDate, cc.xy(2,5));
    builder.add(lblClientUpdateInfo, cc.xy(2,7));
    builder.add(lblCmsRelease, cc.xy(2,9));
    builder.add(lblServer, cc.xy(2,11));
    builder.add(lblCopyright, cc.xy(2,13));
    builder.add(lblURL, cc.xy(2,15));
    builder.add(new JScrollPane(txtLegal, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), cc.xy(2,17));
    builder.add(lblClientJavaVersion, cc.xy(2,19));
    builder.add(lblClientJavaRuntime, cc.xy(2,21));
    builder.add(lblClientJavaVM, cc.xy(2,23));
    builder.add(lblServerJavaVersion, cc.xy(2,25));

    // Web Start clients do not show the build date or the update row.
    if (clientBuildInfo.getClientType() == ClientBuildInfo.ClientType.JAVA_WEB_START) {
      lblBuildDate.setVisible(false);
      lblClientUpdateInfo.setVisible(false);
    }
    // The server Java row is shown only when the login data version is at least SERVER_JAVA_INFO,
    // i.e. compareTo returns zero or more.
    if (Login.LOGIN_DATA_VERSION.compareTo(LoginDataVersion.SERVER_JAVA_INFO) < 0) {
      lblServerJavaVersion.setVisible(false);
    }
    setContentArea(aboutView);
  }
}
