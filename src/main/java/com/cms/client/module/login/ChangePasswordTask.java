/*
 * Shows a password-change form in the controller's main panel, prefilled with the controller's
 * last user ID, and turns the Change and Cancel buttons into controller calls. init builds the
 * panel, the PasswordChange holder and the button listeners, and start installs the panel. restart
 * runs them on first use and afterwards only re-installs and shows the panel. A valid Change press
 * copies the three password fields into the shared PasswordChange and passes it to the controller,
 * which owns what happens next.
 */
package com.cms.client.module.login;

import com.cms.client.exception.EmptyDataException;
import com.cms.client.module.login.ui.ChangePasswordPanel;
import com.cms.client.module.login.ui.MainPanel;
import com.cms.common.ui.util.EDTRunner;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;
import com.cms.plugin.task.Task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Displays a panel allowing the user to enter their old password and new password. Also handles
 * changing the password.
 */
public class ChangePasswordTask extends Task {
    private NLoginTaskController controller;
    private ChangePasswordPanel changePasswordPanel;
    private static final Logger LOGGER = LogManager.getLogger(ChangePasswordTask.class);
    /**
     * Created by the first init from the controller's last user ID and reused afterwards, so the
     * user ID shown in the form stays the one captured at that point.
     */
    private PasswordChange passwordChange;
    private ResourceBundle loginRB = ResourceBundle.getBundle("com.cms.client.module.login.LoginText");
    /**
     * Set at the end of init so that restart builds the panel and registers listeners only once;
     * otherwise a second set of listeners would fire on each press.
     */
    private boolean isDialogInitialized = false;

    public ChangePasswordTask(NLoginTaskController loginPanelController) {
        this.controller = loginPanelController;
    }

    public void init() {
        if (passwordChange == null)
            passwordChange = new PasswordChange(controller.getLastUserId());
        changePasswordPanel = new ChangePasswordPanel();
        setupChangePasswordPanel();
        registerListeners();
        isDialogInitialized = true;
    }

    public void start() {
        controller.getMainPanel().setPanel(changePasswordPanel);
    }

    @Override
    public void hold() {

    }

    /**
     * The main panel is reset before the runner acts. The first call builds and installs the form,
     * and later calls re-install the existing form and make the main panel visible again.
     */
    public void restart() {
        final MainPanel mainPanel = controller.getMainPanel();
        mainPanel.reset();
        new EDTRunner() {
            @Override
            public void action() {
                if (!isDialogInitialized) {
                    init();
                    start();
                } else {
                    start();
                    mainPanel.setVisible(true);
                }
            }
        }.doAction();
    }

    public void exit() {
        controller.getMainPanel().exit();
    }


    private void setupChangePasswordPanel() {
        changePasswordPanel = new ChangePasswordPanel();
        changePasswordPanel.getTxtUserId().setText(passwordChange.getUserId());
    }


    private void registerListeners() {
        changePasswordPanel.getBtnChange().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // validateValues throws EmptyDataException naming the empty field; that name
                    // is formatted into the ChangePassword.emptyField text and shown, and the
                    // handler returns before passwordChange is touched.
                    changePasswordPanel.validateValues();
                } catch (EmptyDataException ede) {
                    ServiceResponseMessageList messageList = controller.createSingleMessageList(String.format(loginRB.getString("ChangePassword.emptyField"), ede.getFieldName()));
                    controller.getMainPanel().displayMessages(messageList);
                    return;
                }
                LOGGER.debug("CHGPWDDBG:  Change Password values passed validation.");
                // The password fields give char arrays, which are copied into Strings here; all
                // three values are set before the object is handed to the controller.
                passwordChange.setOldPassword(new String(changePasswordPanel.getTxtOldPassword().getPassword()));
                passwordChange.setNewPassword(new String(changePasswordPanel.getTxtNewPassword().getPassword()));
                passwordChange.setConfirmPassword(new String(changePasswordPanel.getTxtConfirmPassword().getPassword()));
                controller.setPasswordChange(passwordChange);
            }
        });

        changePasswordPanel.getBtnCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Cancelling is left entirely to the controller; nothing in passwordChange is
                // cleared here.
                controller.cancelChangePassword();
            }
        });
    }

}
