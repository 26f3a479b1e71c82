/*
 * Builds the dialog content shown when the connection is lost: a "Disconnected" title, a message
 * naming the host from the client resource store, and a button bar with Reconnect and Exit in
 * place of the default buttons. The buttons have no behaviour of their own; callers attach it with
 * addReconnectListener and addExitListener after construction.
 */
package com.cms.client.core.ui;

import com.cms.common.ClientResourceManager;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.preferences.UIPrefs;

import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * This is the 'disconnect panel'. The default done/cancel
 * button bar is replaced by a Reconnect and Exit button.
 */
public class DisconnectPanel extends DialogPanel {

  private ButtonBar buttonBar;
  private JPanel contentArea;

  private CmsButton btnReconnect;
  private CmsButton btnExit;

  /**
   * Creates an instance of DisconnectPanel
   */
  public DisconnectPanel() {
    super(true);
    init();
  }

  private void init(){
    setText("Disconnected");

    // Both builders must run before the setters below, since buttonBar and contentArea are null
    // until then.
    buildButtonBar();
    buildContentArea();

    setButtonBar(buttonBar);
    setContentArea(contentArea);
  }

  private void buildButtonBar(){
    btnReconnect = new CmsButton("Reconnect");
    btnExit = new CmsButton("Exit");
    buttonBar = new ButtonBar(1);

    buttonBar.addButton(btnReconnect);
    buttonBar.addButton(btnExit);

    buttonBar.build();
  }

  private void buildContentArea(){
    contentArea = new JPanel();
    contentArea.setBackground(UIPrefs.getBackgroundColor());

    // The host is read once here, so the message does not change if the stored host changes later.
    String message = "The connection to " +
      ClientResourceManager.getResource("KEY_HOST") + " has been lost.";

    CmsLabel label = new CmsLabel(message);

    contentArea.add(label);
  }

  /**
   *
   * @param listener ActionListener
   */
  public void addReconnectListener(ActionListener listener){
    // Each call adds another listener; repeated calls run every registered listener on a click.
    btnReconnect.addActionListener(listener);
  }

  /**
   *
   * @param listener ActionListener
   */
  public void addExitListener(ActionListener listener){
    btnExit.addActionListener(listener);
  }

  /**
   * Shows the panel alone in a plain dialog with no listeners attached, so neither button does
   * anything.
   */
  public static void main(String args[]){
    JDialog dialog = new JDialog();
    dialog.setContentPane(new DisconnectPanel());
    dialog.pack();
    dialog.setVisible(true);
  }

  /**
   * @param b boolean
   */
  public void setEnabled(boolean b){
    super.setEnabled(b);
    // Forwards the flag so Reconnect and Exit follow the panel's enabled state.
    buttonBar.setEnabled(b);
  }
}
