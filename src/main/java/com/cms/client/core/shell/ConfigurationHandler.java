/*
 * Walks the token stream of a LoginData response in one forward pass, popping start, text and end
 * tokens from the saxer in a fixed order. Each recognised child element becomes a
 * ClientResourceManager entry, a locale or session flag, a service entry or a module entry, and
 * unknown elements are logged and skipped. Only after the closing LoginData token is popped does
 * it install the collected modules, add the optional dashboards menu entry, connect to the
 * services, mark the request fulfilled and start the shell. A response without a language element
 * ends in ConfigurationHandlerException, because the shell reference is taken only in that branch.
 */
package com.cms.client.core.shell;

import com.cms.client.core.connection.ConnectionManager;
import com.cms.common.ClientResourceManager;
import com.cms.common.connection.Cookie;
import com.cms.common.data.CodeValue;
import com.cms.common.ui.I18NManager;
import com.cms.client.core.images.ImageResourceStub;
import com.cms.common.util.PackageImageLoader;
import com.cms.common.util.ServiceAvailable;
import com.cms.plugin.data.newreq.ConfigurationHandlerException;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.handlers.CodeValueHandler;
import com.cms.plugin.handlers.ElementValueHandler;
import com.cms.plugin.handlers.KeyValue;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handler to process configuration information from the server.
 */
public class ConfigurationHandler extends NewCmsClientHandler
{
   // Configuration elements

   public static final String XML_ELEMENT_SERVICES = "Service";
   /**
    * Tag names compared with StartElement.getTag() in evaluate; the match is exact and
    * case-sensitive, so "Modules" would fall through to the unknown-element branch.
    */
   public static final String XML_ELEMENT_MODULES = "modules";
   public static final String XML_ELEMENT_AUTHORITY = "authority";
   public static final String XML_ELEMENT_BASE_HELP_URL = "basehelpurl";
   public static final String XML_ELEMENT_LANGUAGE = "language";
   public static final String XML_ELEMENT_DATES = "dates";
   public static final String XML_ELEMENT_DATABASE = "database";
   public static final String XML_ELEMENT_PLANT = "plant";
   public static final String XML_ELEMENT_DASHBOARDS_URL = "dashboardsurl";

   /**
    * Its text is parsed with Boolean.parseBoolean, so only "true" in any case turns the
    * double-byte session flag on.
    */
   private final static String XML_ELEMENT_IS_DBCS_SESSION = "IsDBCSSession";

   // Server details delivered with the LoginData response
   private final static String XML_ELEMENT_CMS_IFS_ROOT = "CMS_IFS_Root";
   /**
    * Text of these elements is stored unchanged under resource keys of the same name.
    */
   private final static String XML_ELEMENT_CMS_SERVER_JAVA_VERSION = "CMS_SERVER_JAVA_VERSION";
   private final static String XML_ELEMENT_CMS_SERVER_JAVA_VENDOR = "CMS_SERVER_JAVA_VENDOR";

   /** Logger instance */
   private static Logger logger = LogManager.getLogger(ConfigurationHandler.class);

   /**
    * Stored as a Boolean resource under "USESSL", unlike the other values, which are stored as
    * Strings.
    */
   public static final String XML_ELEMENT_USESSL = "useSSL";

   // Possible authorities
   public static final String AUTHORITY_DYNAMIC_LINK_ADMINISTRATOR = "DynamicLinkAdministrator";

   /**
    * Filled while the modules element is parsed and read only after the whole response has been
    * consumed, so modules are installed in the order the server sent them.
    */
   private ArrayList<ModuleConfiguration> modulesToInstall = new ArrayList<ModuleConfiguration>();
   /**
    * Both handlers consume the tokens of one nested element from the saxer, so one instance of
    * each is reused for every service and module.
    */
   private CodeValueHandler cvHandler = new CodeValueHandler();
   private ElementValueHandler evHandler = new ElementValueHandler();

   /**
    * Supplies the localised label for the dashboards menu entry added after parsing.
    */
   private ResourceBundle uiText = ResourceBundle
      .getBundle("com.cms.client.core.shell.ClientUIText");


   /**
    * Reads the LoginData configuration from the saxer, stores it as client resources,
    * installs the configured modules and connects to the available services.
    *
    * @param clientSaxer
    *           The saxer to read from.
    * @return Always null.
    */
   public Object evaluate(Saxer clientSaxer)
   {
      // Stays null unless a language element is seen; the null check after the loop depends on
      // this.
      ClientShell clientShell = null;

      // Every pop below assumes the server's fixed token order; popping one token too few or too
      // many shifts every later element.
      clientSaxer.pop(); // LoginData

      // Kept for the exception raised on failure and for the fulfilled signal sent to the
      // dispatcher.
      Long requestID = getID(clientSaxer);

      clientSaxer.pop(); // KeyCodeSaltTag
      String salt = "";
      // The salt text is optional; when the next token is not character data nothing is popped and
      // the default is kept.
      if (clientSaxer.peek() instanceof CharactersElement)
      {
         salt = new String(((CharactersElement)clientSaxer.pop()).getData());
      }

      Cookie passwordKey = new Cookie(salt);

      clientSaxer.pop(); // PersistenProperties
      // List of services
      ArrayList<ServiceAvailable> services = new ArrayList<ServiceAvailable>();

      // Each pass consumes one complete child element: its start tag here, its body in the
      // matching branch, and its end tag at the bottom of the loop. The loop stops at the first
      // token that is not a start element, expected to be the LoginData end tag.
      while (clientSaxer.peek() instanceof StartElement)
      {
         StartElement curTag = (StartElement)clientSaxer.pop();   // ModuleName or Service
         logger.debug(String.format("Parsing <LoginData>.%s", curTag));

         if (curTag.getTag().equals(XML_ELEMENT_SERVICES))
         {//process Services
            // The code-value handler reads the service's code and value, which become one entry
            // for connectToServices.
            CodeValue cv = cvHandler.evaluate(clientSaxer);
            services.add(new ServiceAvailable(cv.getCode(), cv.getValue()));
         }

         else if (curTag.getTag().equals(XML_ELEMENT_MODULES))
         {//process Modules
            // Each module is a start tag, two key-value elements in fixed order (module code, then
            // licence flag) and an end tag, so exactly four items are consumed per module.
            while (clientSaxer.peek() instanceof StartElement)
            {
               clientSaxer.pop(); // Start Module
               KeyValue module = evHandler.evaluate(clientSaxer); // Code
               KeyValue licenceAgreementKeyValue = evHandler.evaluate(clientSaxer); // EULA Required?
               clientSaxer.pop(); // End Module

               // For example a code of "JGORCH005" with flag "Y" yields a module whose stub is the
               // order-entry stub and which shows its licence agreement.
               modulesToInstall.add(new ModuleConfiguration(module.value, licenceAgreementKeyValue.value));
            }
         }
         else if (curTag.getTag().equals(XML_ELEMENT_BASE_HELP_URL))
         {//process BaseHelpURL
            // An empty element leaves its end tag next, so only text is popped here and the shared
            // end-tag pop still lines up.
            if(clientSaxer.peek() instanceof CharactersElement)
            {
               ClientResourceManager.setResource("KEY_BASE_HELP_URL", new String(((CharactersElement)clientSaxer.pop()).getData()));
            }
         }
         else if (curTag.getTag().equals(XML_ELEMENT_DATES))
         {//date separator and format
            // Unlike the optional elements, both children and their text are required, in the
            // order DateFormat then DateSeparator; a missing text token makes the cast fail with
            // ClassCastException.
            clientSaxer.pop(); // DateFormat
            String dateFormat = new String(((CharactersElement)clientSaxer.pop()).getData());
            clientSaxer.pop(); // End: DateFormat

            clientSaxer.pop(); // DateSeparator
            String dateSeparator = new String(((CharactersElement)clientSaxer.pop()).getData());
            clientSaxer.pop(); // End: DateSeparator

            ClientResourceManager.setResource("KEY_DATE_FORMAT",dateFormat);
            ClientResourceManager.setResource("KEY_DATE_SEPARATOR",dateSeparator);
         }
         else if (curTag.getTag().equals(XML_ELEMENT_LANGUAGE))
         {
            // Force Locale based on the session language
            String language = new String(((CharactersElement)clientSaxer.pop()).getData());
            ClientResourceManager.setResource("KEY_SESSION_LANGUAGE",language);
            // The locale is forced before the shell reference is fetched, and that reference is
            // what lets the steps after the loop run.
            I18NManager.forceLocale(language);
            clientShell = ClientShell.getInstance();
         }
         else if (curTag.getTag().equals(XML_ELEMENT_IS_DBCS_SESSION))
         {
            String isDBCSSession = new String(((CharactersElement)clientSaxer.pop()).getData());
            I18NManager.setDbcs5250Session(Boolean.parseBoolean(isDBCSSession)) ;
         }
         else if (curTag.getTag().equals(XML_ELEMENT_AUTHORITY))
         {
            // process authority
            if (new String(((CharactersElement)clientSaxer.pop()).getData()).equals(AUTHORITY_DYNAMIC_LINK_ADMINISTRATOR))
            {
               // Only an exact match sets the flag; the default "false" is written after the loop
               // when this key is still absent.
               ClientResourceManager.setResource("KEY_DYNAMIC_LINK_ADMINISTRATOR","true");
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_DATABASE))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               String database = new String(((CharactersElement)clientSaxer.pop()).getData());
System.out.println("** SETTING CRM db to "+database);
               ClientResourceManager.setResource("KEY_DATABASE",database);
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_PLANT))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               ClientResourceManager.setResource("KEY_PLANT",new String(((CharactersElement)clientSaxer.pop()).getData()));
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_DASHBOARDS_URL))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               ClientResourceManager.setResource("KEY_DASHBOARDS_URL",new String(((CharactersElement)clientSaxer.pop()).getData()));
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_USESSL))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               // Boolean.valueOf yields true only for "true" in any case; any other text stores
               // false.
               ClientResourceManager.setResource("USESSL",Boolean.valueOf(new String(((CharactersElement)clientSaxer.pop()).getData())));
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_CMS_IFS_ROOT))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               ClientResourceManager.setResource("CMS_IFS_ROOT", new String(((CharactersElement)clientSaxer.pop()).getData()));
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_CMS_SERVER_JAVA_VERSION))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               ClientResourceManager.setResource("CMS_SERVER_JAVA_VERSION", new String(((CharactersElement)clientSaxer.pop()).getData()));
            }
         }
         else if(curTag.getTag().equals(XML_ELEMENT_CMS_SERVER_JAVA_VENDOR))
         {
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               ClientResourceManager.setResource("CMS_SERVER_JAVA_VENDOR", new String(((CharactersElement)clientSaxer.pop()).getData()));
            }
         }
         else
         {
            // Unknown elements are not fatal: their text, if any, is consumed so the end-tag pop
            // below still matches.
            String curValue = null;
            if (clientSaxer.peek() instanceof CharactersElement)
            {
               curValue = new String(((CharactersElement)clientSaxer.pop()).getData());
            }
            logger
                  .error(String.format("Received Element: %s Value: %s - but don't know what to do with it.",
                        curTag.toString(), curValue));
         }
         // Shared by every branch, so a branch must leave exactly its element's end tag as the
         // next token.
         clientSaxer.pop(); // EndElement
      }

      // From here the response is fully parsed, so installs and connections never run on half-read
      // data.
      clientSaxer.pop(); // EndLoginData

      // Raised before any module is installed or any service connected, so a response without a
      // language element changes nothing beyond the resources already set.
      if (clientShell == null)
      {
         logger.error("clientShell == null.  Problems parsing <LoginData>?");
         throw new ConfigurationHandlerException(requestID, "clientShell == null.  Problems parsing <LoginData>.");
      }

      // Gives later readers of this key a definite "true" or "false".
      if (!ClientResourceManager.containsKey("KEY_DYNAMIC_LINK_ADMINISTRATOR"))
      {
         ClientResourceManager.setResource("KEY_DYNAMIC_LINK_ADMINISTRATOR","false");
      }

      // Needs the shell obtained in the language branch; the null check above makes sure it
      // exists.
      for (ModuleConfiguration configuration : modulesToInstall)
      {
         clientShell.installModule(configuration);
      }

      // The dashboards menu entry is added only when the server sent a dashboards URL.
      if (ClientResourceManager.containsKey("KEY_DASHBOARDS_URL"))
      {
         Image dashbaordsIcon = PackageImageLoader.getImage(ImageResourceStub.class,"Dashboards.png");
         clientShell.insertDashboardsURLIntoMenu(uiText.getString("ClientUI.dashboards"),(String)ClientResourceManager.getResource("KEY_DASHBOARDS_URL"),new ImageIcon(dashbaordsIcon));
      }

      // Connect to the available services; a failure is only logged.
      ConnectionManager connectionManager = (ConnectionManager)ClientResourceManager.getResource("KEY_CONNECTION_MANAGER");
      // An IOException is only logged; the connection manager is still installed and the request
      // still marked fulfilled.
      try
      {
         connectionManager.connectToServices(passwordKey, services);
      }
      catch (IOException ioe)
      {
         logger.error("Error connecting to services", ioe);
      }

      ((ClientShell)ClientResourceManager.getResource("KEY_CLIENT_SHELL")).installConnectionManager(connectionManager);

      // signal to the caller that the request has been fulfilled.
      RequestResponseDispatcher.requestFulfilled(requestID);


      logger.debug("Try to add the JGo2 Shell Provider");

      // Runs after the dispatcher has been told the request is fulfilled.
      ClientShell.getInstance().start();

      // The outer response end tag is consumed here so the saxer is positioned past this response
      // for the caller.
      clientSaxer.pop(); // </plg:response>
      return null;

   }
}
