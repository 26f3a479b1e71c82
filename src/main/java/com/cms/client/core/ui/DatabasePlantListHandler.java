package com.cms.client.core.ui;

import com.cms.common.data.CmsDataModel;
import com.cms.common.data.CmsTreeDataModel;
import com.cms.common.data.CodeValue;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.handlers.NewCmsClientHandler;
import com.cms.xml.saxstreamer.CharactersElement;
import com.cms.xml.saxstreamer.Saxer;
import com.cms.xml.saxstreamer.StartElement;

import javax.swing.SwingUtilities;

/**
 * DatabasePlantListHandler is the handler for the request that gets the
 * database and plant information. Each database element holds a name,
 * a description and a list of plants, each with a code and a name; they
 * are added to the tree data model as code/value entries with children.
 */
public class DatabasePlantListHandler extends NewCmsClientHandler {

    private static final String XML_ELEMENT_DATABASE             = "Database";
    private static final String XML_ELEMENT_DATABASE_NAME        = "DatabaseName";
    private static final String XML_ELEMENT_DATABASE_DESCRIPTION = "DatabaseDescription";
    private static final String XML_ELEMENT_PLANTS               = "Plants";
    private static final String XML_ELEMENT_PLANT                = "Plant";
    private static final String XML_ELEMENT_PLANT_CODE           = "PlantCode";
    private static final String XML_ELEMENT_PLANT_NAME           = "PlantName";

    /**
     * Creates a new instance of DatabasePlantListHandler
     */
    public DatabasePlantListHandler() {
        super();
    }

    /**
     * This implementation of the evaluate method stores information
     * about databases and plants
     *
     * @param saxer Saxer
     * @return null
     */
    public Object evaluate(Saxer saxer) {
        // Pops must follow the response's element order exactly: front tag, then ID, then the
        // opening list tag; a change in the XML shape misaligns every later pop.
        saxer.pop();                             //Front Done
        final Long id = getID(saxer);            //ID Done
        saxer.pop();                             //Front of database tags

        // If the model is not a tree model, model becomes null and the later calls on it throw a
        // NullPointerException.
        CmsDataModel dataModel = findModelForData();
        final CmsTreeDataModel model;
        if (dataModel instanceof CmsTreeDataModel)
          model = (CmsTreeDataModel)dataModel;
        else {
          logger.warn("Model Wasn't A DatabasePlantMap! it was a " + dataModel);
          model=null;
        }
        // Model state changes are posted to the Swing event thread, since this method runs off it.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            model.setState(2);
          }
        });
        //We will now see multiple database tags
        while (saxer.peek() instanceof StartElement) {
            // Pops the Database start tag, then the DatabaseName start tag; text is read only when
            // present, so an empty name stays null.
            saxer.pop();
            StartElement dbElement     =null;
            String dbName               =null;
            String dbDescription        =null;
            saxer.pop();
            if (saxer.peek() instanceof CharactersElement) {
                dbName= new String ((
                    (CharactersElement)saxer.pop()).getData());
            }
            // Pops the name end tag and the description start tag.
            saxer.pop();
            saxer.pop();
            if (saxer.peek() instanceof CharactersElement) {
              dbDescription= new String ((
                (CharactersElement)saxer.pop()).getData());
            }
            saxer.pop();

            CodeValue entry = new  CodeValue(dbName, dbDescription);
            // Pops the Plants start tag; each Plant start tag loops, and an empty plant field
            // becomes "" rather than null.
            saxer.pop();
            while (saxer.peek() instanceof StartElement) {
              String plantCode       ="";
              String plantDescription="";
              saxer.pop();

              saxer.pop();
              if (saxer.peek() instanceof CharactersElement) {
                plantCode= new String ((
                  (CharactersElement)saxer.pop()).getData());
              }
              saxer.pop();

              saxer.pop();
              if (saxer.peek() instanceof CharactersElement) {
                plantDescription= new String ((
                  (CharactersElement)saxer.pop()).getData());
              }
              saxer.pop();
              CodeValue plantCodeValue = new CodeValue(plantCode,plantDescription);
              entry.addChild(plantCodeValue);
              // Pops the Plant end tag.
              saxer.pop();
            }
            // Pops the Plants end tag, then the Database end tag.
            saxer.pop();
            saxer.pop();
            model.addEntry(entry);
        }
        saxer.pop(); //pop off the closing tag
        // requestFulfilled runs before dataReady and state 3, all on the event thread after the
        // whole list is parsed.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            RequestResponseDispatcher.requestFulfilled(id,model);
            model.dataReady();
            model.setState(3);
          }
        });

        return null;
    }
}
