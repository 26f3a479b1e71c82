package com.cms.client.core.shell;

import com.cms.client.ClientBuildInfo;
import com.cms.client.core.images.ImageResourceStub;
import com.cms.client.module.login.NLoginTaskController;
import com.cms.common.debug.ThreadCheckingRepaintManager;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.I18NManager;
import com.cms.common.ui.preferences.UIPrefs;
import com.cms.common.util.PackageImageLoader;
import com.cms.plugin.handlers.PredefinedDataHandler;
import com.vlsolutions.swing.docking.ui.DockingUISettings;

import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.xml.sax.InputSource;

public class NewClient {

   private static Logger logger = LogManager.getLogger(NewClient.class);

    // Whether the application should perform thread checking for the purpose of
    // debugging and developing the codebase.
    public static final boolean DO_THREAD_CHECKING = true;
    private static final String CLIENT_LOG_FILE = "cms.client.logfile.name";
    private static final  String CMS_CLIENT_TYPE="cms.client.type";

    static {
        // ... ensure core VLDocking customisations are applied
        DockingUISettings.getInstance().installUI();
        // The locale starts as the JVM default; login may later force it from the session
        // language.
        I18NManager.setLocale(Locale.getDefault());
        overrideUIDefaults();
        // Installed in the static block so it is in place before any Swing component repaints.
        RepaintManager.setCurrentManager(new ThreadCheckingRepaintManager(DO_THREAD_CHECKING));
        try {
          UIPrefs.setLogo(PackageImageLoader.getImage(ImageResourceStub.class,"Epicor-favicon.png"));
        } catch (Exception e) {
          logger.error(e);
        }
    }

    NewClient() {

        ClientBuildInfo buildInfo = new ClientBuildInfo();
        // Set before log4j is reconfigured so the configuration can resolve the log file name and
        // client type.
        System.setProperty(CLIENT_LOG_FILE, buildInfo.getlogFile());
        System.setProperty(CMS_CLIENT_TYPE, buildInfo.getBuildClientType());

        try {
            LoggerContext ctx = (LoggerContext)LogManager.getContext(false);
            // Loads log4j2.xml from this class's package; a missing resource gives a null URL and
            // fails here.
            ctx.setConfigLocation(this.getClass().getResource("log4j2.xml").toURI());
            ctx.updateLoggers();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
        Properties systemProperties = System.getProperties();

        StringBuilder stringBuilder = new StringBuilder("System Properties: {");
        systemProperties.forEach((key,value)-> stringBuilder.append("\n\t" + key + ":" + value));
        stringBuilder.append("\n}");

        logger.info(stringBuilder);

        // Redirected only after the property dump, so that dump goes to the real streams; later
        // print(String) calls go to the logger instead.
        System.setOut(createLoggingProxy("STDOUT",System.out));
        System.setErr(createLoggingProxy("STDERR",System.err));

    }
    private static PrintStream createLoggingProxy(String desc, final PrintStream realPrintStream) {
        return new PrintStream(realPrintStream) {
            // Only print(String) is routed; println and other overloads may still reach the real
            // stream or be double logged, depending on PrintStream internals.
            @Override
            public void print(final String string) {

                logger.info(desc + "- "+string);
            }
        };
    }

    /**
     * Entry point for the client application.
     *
     * @param args
     *            The arguments supplied to the client
     */
    public static void main(String[] args) {
        // diagnostic information, fall through to logger later.
        System.getProperties().list(System.out);

        ApplicationStarter applicationStarter = new ApplicationStarter(args);

        AppSpecificThreadGroup appSpecific = new AppSpecificThreadGroup("ClientThreadGroup");
        // Runs start-up on a thread in the application group, so uncaught exceptions there are
        // logged by that group instead of the default handler.
        Thread starterThread = new Thread(appSpecific, applicationStarter);
        starterThread.start();
    }


    /**
     * Start the application up
     *
     * @param args
     *            Arguments supplied to the client.
     */
    private static void doStart(String[] args) {
        NewClient client = new NewClient();
        configureResources();
        client.init();
    }

    private static void configureResources() {
        logger.warn("MVDEBUG - we are not using jnlp.jar, how should we set the CLIENT_DOWNLOAD_HOST?");
    }

    private void init() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Predefined data is loaded on the event thread before the login controller
                // starts, which may rely on it.
                PredefinedDataHandler.initPredefinedData(new InputSource(getClass()
                        .getResourceAsStream("predefineddata.xml")));
                new NLoginTaskController().init();
            }
        });
    }

    /**
     * Override default UI defaults for colours and other attributes.
     */
    private static void overrideUIDefaults() {
        UIManager.put("VLDocking.highlight", CmsUIDefaults.getVLDockingBtnHighlightColour());
        UIManager.put("controlHighlight", CmsUIDefaults.getVLDockingBtnHighlightColour());
        UIManager.put("controlShadow", CmsUIDefaults.getVLDockingControlShadowColour());
    }

    /**
     * Inner class for the application starter - this class does nothing other than call the doStart.
     */
    private static class ApplicationStarter implements Runnable {
        private String[] args;

        /*package*/ ApplicationStarter(String[] args) {
            this.args = args;
        }

        @Override
        public void run() {
            doStart(args);
        }

        @Override
        public String toString() {
            return "ApplicationStarter Runnable";
        }

    }

    /*package*/ static class AppSpecificThreadGroup extends ThreadGroup {

        public AppSpecificThreadGroup(String name) {
            super(name);
        }

        /*
         * Handles exceptions thrown by threads belonging to the application specific
         * ThreadGroup.  It is called by the Java Virtual Machine when a thread in
         * this thread group stops because of an uncaught exception,
         * and the thread does not have a specific Thread.UncaughtExceptionHandler installed.
         *
         * @see java.lang.ThreadGroup#uncaughtException(java.lang.Thread, java.lang.Throwable)
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Uncaught exceptions are logged only; the failing thread still ends.
            logger.warn("Uncaught Exception", e);
        }
    }
}
