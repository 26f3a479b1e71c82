/*
 * Shows the login form in the controller's main panel, filled from stored Login and Host data, and
 * drives a login in two steps. On Login, doLogin validates the fields, copies them into the shared
 * Login and Host objects, disables the form, and then a SwingWorker asks the controller to set the
 * host. If the host is then not valid the task restarts; otherwise the controller is asked to log
 * in with this task as the response listener. Failed requests come back through requestFailed,
 * which only displays the messages. init must run before start, and restart handles that order.
 */
package com.cms.client.module.login;

import com.cms.client.module.login.ui.LoginPanel;
import com.cms.client.module.login.ui.MainPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsComboBox;
import com.cms.common.ui.util.EDTRunner;
import com.cms.common.util.SwingWorker;
import com.cms.plugin.data.newreq.NewResponseListener;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;
import com.cms.plugin.task.Task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

/**
 * Displays a login panel, verifies a host and user.
 */
public class NLoginTask extends Task implements NewResponseListener {
    private NLoginTaskController controller;
    private LoginPanel loginPanel;
    private Login login;
    private Host host;
    private ResourceBundle loginRB = ResourceBundle.getBundle("com.cms.client.module.login.LoginText");
    /**
     * Set at the end of init; restart uses it so the Login, Host, panel and listeners are created
     * only on the first restart.
     */
    private boolean isDialogInitialized = false;

    public NLoginTask(NLoginTaskController loginController) {
        this.controller = loginController;
    }

    public void init() {
        if (login == null)
            login = new Login();

        host = new Host();
        setupLoginPanel();
        registerListeners();
        isDialogInitialized = true;
    }

    public void start() {
        controller.getMainPanel().setPanel(loginPanel);
    }

    @Override
    public void hold() {

    }

    /**
     * The main panel is reset first. The first call builds and installs the form, and later calls,
     * such as after an invalid host, re-install the same form and make the main panel visible.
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
    }


    public void requestSucceeded() {
    }


    public void requestSucceeded(ServiceResponseMessageList message) {
    }


    /**
     * The messages from a failed request go straight to the main panel; the success callbacks do
     * nothing.
     */
    public void requestFailed(ServiceResponseMessageList message) {
        controller.getMainPanel().displayMessages(message);
    }


    /**
     * The context object is ignored and the messages are shown the same way.
     */
    public void requestFailed(ServiceResponseMessageList message, Object context) {
        requestFailed(message);
    }


    private void setupLoginPanel() {
        loginPanel = new LoginPanel(login.getDatabase());

        // Set values from the stored login data.
        loginPanel.getTxtUserId().setText(login.getUserId());
        loginPanel.getTxtDatabase().setText(login.getDatabase());
        loginPanel.getTxtPlant().setText(login.getPlant());

        // Host Combo: current host first, followed by the old hosts.
        DefaultComboBoxModel model = new DefaultComboBoxModel() {
            @Override
            public int getSize() {
                return host.getOldHostCount() + 1;
            }


            @Override
            public Object getElementAt(int index) {
                if (index == 0) {
                    return host.getHostName();
                } else {
                    return host.getOldHost(index - 1);
                }
            }
        };

        CmsComboBox cboHost = loginPanel.getCmbHost();
        cboHost.setModel(model);
        // The current host, index 0 of the model, starts selected.
        cboHost.setSelectedItem(host.getHostName());
    }


    private void registerListeners() {
        loginPanel.getBtnLogin().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    doLogin();
                } catch (LoginPanel.LoginEmptyDataException ede) {
                    displayEmptyFieldExceptionMessage(ede.getFieldID());
                }
            }

        });

        loginPanel.getBtnCancel().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                controller.cancelLogin();
            }
        });

        final CmsButton btnOptions = loginPanel.getBtnOptions();
        btnOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The label is rebuilt from the panel's options text, with " >>" while the details
                // are hidden and " <<" while they are shown.
                String currentText = loginPanel.getOptionsText();
                if (loginPanel.isExpandedView()) {
                    loginPanel.hideDetails();
                    btnOptions.setText(currentText + " >>");
                } else {
                    loginPanel.showDetails();
                    btnOptions.setText(currentText + " <<");
                }
            }
        });

    }

    private void displayEmptyFieldExceptionMessage(int fieldID) {
        String message = null;
        // The three known field IDs each map to their own resource text; any other ID leaves
        // message null, and that null is passed on as is.
        switch (fieldID) {
            case LoginPanel.LoginEmptyDataException.USER_ID_FIELD:
                message = loginRB.getString("Login.invalidUserIDMessage");
                break;
            case LoginPanel.LoginEmptyDataException.PASSWORD_FIELD:
                message = loginRB.getString("Login.invalidPasswordMessage");
                break;
            case LoginPanel.LoginEmptyDataException.HOST_FIELD:
                message = loginRB.getString("Login.invalidHostMessage");
                break;
        }
        ServiceResponseMessageList messageList = controller.createSingleMessageList(message);

        controller.getMainPanel().displayMessages(messageList);
    }

    private void doLogin() throws LoginPanel.LoginEmptyDataException {
        // Validation runs before anything is copied, so an empty field leaves the Login and Host
        // objects unchanged.
        loginPanel.validateValues();
        final String userId = loginPanel.getTxtUserId().getText();

        login.setUserId(userId);
        login.setPassword(new String(loginPanel.getTxtPassword().getPassword()));
        login.setDatabase(loginPanel.getTxtDatabase().getText());
        login.setPlant(loginPanel.getTxtPlant().getText());
        // setHostName moves the chosen host to current and pushes the previous one to the front of
        // the old hosts, or pulls it out of that list if it was already there.
        host.setHostName(loginPanel.getCmbHost().getSelectedItem().toString());
        //Disable all the controls of the panel.
        loginPanel.setDisabled(true);

        final MainPanel mainPanel = controller.getMainPanel();
        ServiceResponseMessageList messageList = controller.createSingleMessageList(String.format(loginRB.getString("Login.connecting"), host.getHostName()), "L");
        mainPanel.displayMessages(messageList);

        // construct asks the controller to set the host; finished then checks the result and
        // either restarts or goes on to the login request.
        new SwingWorker() {
            @Override
            public Object construct() {
                controller.setHost(host);
                return null;
            }

            @Override
            public void finished() {
                mainPanel.setBusy(true);
                // Host.isValid stays false unless setValid(true) has been called, so a host the
                // controller did not accept sends the user back to the form through restart.
                if (!host.isValid()) {
                    restart();
                    return;
                }

                ServiceResponseMessageList messageList = controller.createSingleMessageList(String.format(loginRB.getString("Login.logging"), userId), "L");
                mainPanel.displayMessages(messageList);
                // This task is passed as the listener, so a failed login reaches requestFailed and
                // its messages are shown in the main panel.
                controller.setLogin(login, NLoginTask.this);
            }
        }.start();
    }


    /**
     * Lets the controller empty the password field, for example before the form is shown again.
     */
    public void clearPasswordField() {
        loginPanel.clearPasswordField();
    }
}
