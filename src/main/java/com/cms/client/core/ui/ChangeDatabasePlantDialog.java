package com.cms.client.core.ui;

import com.cms.common.ClientResourceManager;
import com.cms.common.data.CmsDataModel;
import com.cms.common.data.CmsDataModelWrapper;
import com.cms.common.data.CmsTreeDataModel;
import com.cms.common.data.CodeValue;
import com.cms.common.ser.obj.CMSChangeDatabasePlantRequest;
import com.cms.common.ser.obj.CMS_ServerMsgScreen;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.Life;
import com.cms.common.ui.Util;
import com.cms.common.ui.component.ChainedComboBox;
import com.cms.common.ui.component.ChainedComboBoxModel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.ui.preferences.ComboBoxPreferences;
import com.cms.common.ui.preferences.UIPreferencesManager;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.data.newreq.SimpleRequest;
import com.cms.plugin.jgo2.requests.JGo2RRDFactory;
import com.cms.plugin.jgo2.requests.JGo2RequestBuilder;
import com.cms.plugin.requests.WriteableRequest;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * ChangeDatabasePlantDialog shows a dialog allowing the user to change the database and/or
 * plant. This dialog shows a combo box for database, and a combo box for plant, each of which
 * offers the available choices. After a choice for database and plant are made,
 * clicking OK sends a request to the server.
 */
public class ChangeDatabasePlantDialog extends CmsDialog implements CmsDataModelWrapper {
  private DialogPanel dialogPanel = new DialogPanel();
  /**
   * The models, combo boxes and layout are static, so every dialog instance shares them and keeps
   * the last loaded list and selection.
   */
  private static ChainedComboBoxModel dbModel = new ChainedComboBoxModel("db", /*allowBlank*/true);
  private static ChainedComboBoxModel plantModel = new ChainedComboBoxModel("plant", false);
  private static ChainedComboBox databaseField = new ChainedComboBox(dbModel);
  private static ChainedComboBox plantField = new ChainedComboBox(plantModel);
  private static FormLayout layout = new FormLayout("right:pref, 3dlu, 120dlu:g",
                                                    "pref, 3dlu, pref");
  /** The data model of the combo boxes. */
  private static CmsTreeDataModel model = null;


  /**
   * Creates an instance of ChangeDatabasePlantDialog
   *
   * @param frame JFrame
   */
  public ChangeDatabasePlantDialog(JFrame frame) {
    super(frame);
   init();
  }

  private void init() {
    // Making plant depend on database ties the plant choices to the chosen database.
    databaseField.addDependantComboBox(plantField);

    // Called for its side effect, so the manager exists before components are registered with it.
    UIPreferencesManager.getInstance();

    ComboBoxPreferences dbPrefs = (ComboBoxPreferences) databaseField.getUIPreferences();
    dbPrefs.setViewPreferenceKey("databaselist");
    dbPrefs.setClassForPreferences(this.getClass());
    dbPrefs.load();
    UIPreferencesManager.addComponent("IVP",databaseField);

    ComboBoxPreferences plantPrefs = (ComboBoxPreferences) plantField.getUIPreferences();
    plantPrefs.setViewPreferenceKey("plantlist");
    plantPrefs.setClassForPreferences(this.getClass());
    plantPrefs.load();
    UIPreferencesManager.addComponent("IVP",plantField);



    setTitle("Change Database/Plant");
    setModal(true);

    CmsButton bOK = new CmsButton(new AbstractAction("OK") {
      public void actionPerformed(ActionEvent e) {
        if (sendRequest()) {
          ChangeDatabasePlantDialog.this.dispose();
        }
      }
    }
    );
    CmsButton bCancel = new CmsButton(new AbstractAction("Cancel") {
      public void actionPerformed(ActionEvent e) {
        ChangeDatabasePlantDialog.this.dispose();
      }
    }
    );

    String db = (String)ClientResourceManager.getResource("KEY_DATABASE");
    String plant = (String)ClientResourceManager.getResource("KEY_PLANT");
    // Preselects the current session values, using each one as both code and value.
    databaseField.setSelectedItem(new CodeValue(db,db));
    plantField.setSelectedItem(new CodeValue(plant,plant));

    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    builder.addLabel("Database:", cc.xy(1, 1));
    builder.add(databaseField, cc.xy(3, 1));
    builder.addLabel("Plant:", cc.xy(1, 3));
    builder.add(plantField, cc.xy(3, 3));

    JPanel panel = builder.getPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.setBackground(CmsUIDefaults.getColorWhite());

    ButtonBar buttonBar = new ButtonBar(1);
    buttonBar.addButton(bOK);
    buttonBar.addButton(bCancel);
    buttonBar.build();

    dialogPanel.setButtonBar(buttonBar);
    dialogPanel.setContentArea(panel);

    setContentPane(dialogPanel);
    pack();

    // The list is requested only on first use, because model is static and survives between
    // dialogs.
    if (model == null) {
      // Use 'invokeLater' here so the Ui will paint before another request
      // is sent. This way the window show and size properly.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          sendListRequest();
        }
      }
      );
    }

    // Center the dialog on the client shell---this must be the last line so everything
    // is glued together.
    setLocationRelativeTo((Component) ClientResourceManager.getResource("KEY_CLIENT_SHELL"));
    // The dialog is modal, so this call blocks until it is disposed; anything placed after it runs
    // only then.
    setVisible(true);
  }

  /**
   * Sends out the request for the database and plant list from the CMS Server.
   */
  private void sendListRequest(){
    // Wait cursor and busy state stay until setDataModel resets them; if no model arrives, the dialog
    // stays in wait state.
    setLife(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR), Life.STATE_BUSY);

    RequestResponseDispatcher.dispatchRequest(new Request(getDBPlantListRRD(), this));
  }

  /**
   * Sends out the change database/plant request to the CMS Server.
   *
   * @return boolean
   */
  private boolean sendRequest(){
    boolean sent = false;

    // Either combo box may return null when nothing is chosen; the database box allows a blank
    // entry.
    CodeValue database = (CodeValue)databaseField.getSelectedItem();
    CodeValue plant = (CodeValue)plantField.getSelectedItem();

    if(database != null && plant != null){
      CMSChangeDatabasePlantRequest request = new CMSChangeDatabasePlantRequest();

      request.setScreenMode(0);
      request.setDatabase(database.getCode());
      request.setPlant(plant.getCode());

      WriteableRequest writableRequest = new WriteableRequest(request);
      RequestResponseDescriptor rrd = getChangeDBPlantRRD();

      // The page-up below is sent after the change request, so the relative order of these two
      // dispatches must be kept.
      RequestResponseDispatcher.dispatchRequest(
        new SimpleRequest(rrd, null, writableRequest));

      // Z message assumes we are at the main screen menu, but don't know for sure that we are, so we use a page up request first.
      RequestResponseDispatcher.dispatchRequest(
              new SimpleRequest(JGo2RRDFactory.getCmsScreenRRD(),null,
                      new WriteableRequest(JGo2RequestBuilder.pageUp())));



      sent = true;

    }else{
      // The dialog stays open because false is returned to the OK action.
      JOptionPane.showMessageDialog(this,
                                    "Please select both a database and plant to continue.",
                                    "Change Database/Plant Warning",
                                    JOptionPane.WARNING_MESSAGE);
    }

    return sent;
  }

  /**
   * Returns the request/response descriptor
   *  used to build a ChangeDBPlantRequest
   */
  private static RequestResponseDescriptor getChangeDBPlantRRD(){
    RequestResponseDescriptor rrd = new RequestResponseDescriptor();
    rrd.setCacheable(false);
    rrd.setCmsDataModelClassName("com.cms.plugin.jgo2.model.GenericScreenData");
    rrd.setDefaultHandler("com.cms.plugin.jgo2.handlers.GreenScreenHandler");
    rrd.setPriority(1);
    rrd.setRequestName(CMSChangeDatabasePlantRequest.class.getName());
    rrd.setResponseName(CMS_ServerMsgScreen.class.getName());
    rrd.setSingleton(true);
    // Service type 4 and the green screen handler route the change through the screen channel,
    // unlike the list request's type 1.
    rrd.setServiceType(4);
    return rrd;
  }

  /**
   * Returns the request/response descriptor
   *  used to request the database/plant list
   */
  private static RequestResponseDescriptor getDBPlantListRRD(){
    RequestResponseDescriptor rrd = new RequestResponseDescriptor();
    // Cacheable, unlike the change request, because the database/plant list is read-only.
    rrd.setCacheable(true);
    rrd.setCmsDataModelClassName(CmsTreeDataModel.class.getName());
    rrd.setDefaultHandler(DatabasePlantListHandler.class.getName());
    rrd.setPriority(1);
    rrd.setRequestName("Get_DatabasesForUser");
    rrd.setResponseName("Receive_DatabasesForUser");
    rrd.setSingleton(true);
    rrd.setServiceType(1);
    return rrd;
  }

  /**
   * Sets this dialogs data model to the passed in model. This method is
   * called from the handler (DatabasePlantListHandler) that is assigned
   * to the RRD that requests a list of database/plant combinations.
   *
   * @param dataModel CmsDataModel
   */
  public void setDataModel(CmsDataModel dataModel) {
    // Any other model type is ignored, leaving the cursor in its wait state.
    if ( !(dataModel instanceof CmsTreeDataModel))
      return;
    model = (CmsTreeDataModel) dataModel;
    dbModel.setDataModel(dataModel);
    plantModel.setDataModel(dataModel);
    // The idle state restores the normal cursor after the wait state set by sendListRequest.
    setLife(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR),
            Life.STATE_IDLE);
  }

  public void dataModelUpdated() {}

  /**
   * Sets the <code>Cursor</code> and <code>Life.STATE</code> for this dialog and
   * all its components recursively.
   * <p>
   * The <code>Cursor</code> is set for all components regardless of weather they
   * implement <code>Life</code>. For the components that do implmenet
   * <code>Life</code> the <code>setLife(Cursor, int)</code> method is also called.
   *
   * @param c Cursor
   * @param state int
   * @see Life
   * @see #setLife(Cursor newCursor, int newState)
   */
  public void setLife(Cursor c, int state) {
    setLife(Util.getChildrenRecursive(this), c, state);
  }

  /**
   * Private method to set the life and cursor of the given child components.
   * First, the cursor is set regardless. Second, if the component
   * implements the Life interface, then <code>Life</code> methods are called.
   *
   * @param children Component[]
   * @param c Cursor
   * @param state int
   */
  private void setLife(Component[] children, Cursor c, int state) {
    // Every child gets the cursor; only Life components also receive the state.
    for (int i = 0; i < children.length; i++) {
      Component child = children[i];
      child.setCursor(c);
      if (child instanceof Life) {
        ( (Life) child).setLife(c, state);
      }
    }
  }
}
