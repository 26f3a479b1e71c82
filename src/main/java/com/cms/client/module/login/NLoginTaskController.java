/*
 * Runs the client's login flow. init builds the response router, registers a custom dispatcher,
 * shows the shell with its menu bar disabled and starts the login subtask. setHost opens a
 * ConnectionManager to the chosen host with both listeners attached, and on success records the
 * host and manager in ClientResourceManager. setLogin then dispatches a logon request whose
 * listener either completes the login (storing the user id, password and login, detaching the
 * connection-lost listener and enabling the menu bar) or closes connections and restarts the login
 * or change-password subtask. setPasswordChange reconnects to the stored host before dispatching,
 * so it depends on an earlier successful initConnection.
 */
package com.cms.client.module.login;

import com.cms.client.core.connection.ConnectionManager;
import com.cms.client.core.connection.ConnectionManagerListener;
import com.cms.client.core.connection.NullHostException;
import com.cms.client.core.shell.ClientShell;
import com.cms.client.core.shell.ResponseRouter;
import com.cms.client.module.login.handlers.LoginCustomDispatcher;
import com.cms.client.module.login.ui.MainPanel;
import com.cms.common.ClientResourceManager;
import com.cms.common.record.InputRecord;
import com.cms.common.ui.util.EDTRunner;
import com.cms.plugin.data.SimpleElement;
import com.cms.plugin.data.newreq.NewResponseListener;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.data.newreq.ServiceResponseMessage;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;
import com.cms.plugin.data.newreq.UnexpectedServiceResponseHandler;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NLoginTaskController {
	private static Logger logger = LogManager.getLogger(NLoginTaskController.class);

	// Login Related Variables
	public static final Dimension DIALOG_SIZE = new Dimension(300, 150);

	/**
	 * Assigned in init from ClientShell.getInstance; loginComplete later uses it on the event
	 * thread to reveal the full shell.
	 */
	private ClientShell clientShell;

	// The responseRouter is registered with the connectionManager as a listener.
	private ResponseRouter responseRouter;

	private static String ID = "login"; // This controller is the login module

	// Sub Tasks
	private NLoginTask loginTask;
	private ChangePasswordTask changePasswordTask;

	/**
	 * Set on every setLogin call before the request is sent, so it holds the attempted id whether
	 * or not the login succeeds.
	 */
	private String lastUserId;
	private MainPanel mainPanel;

	/** The ConnectionManagerListener is used to receive messages from the ConnectionManager. */
	private ConnectionManagerListener cml = new ConnectionManagerListener() {
		// Responses are handled through responseRouter; this listener exists only so
		// connectionLost can react.
		public void responseReceived(InputRecord response) {
			// Responses are ignored here.
		}

		// While this listener is registered (from initConnection until exit or restartConnections
		// removes it), any lost connection shows a dialog and ends the JVM with status 0. Because
		// exit detaches it after a successful login, later connection losses no longer end the
		// application here.
		public void connectionLost(String message) {
			JOptionPane.showMessageDialog(null, "An unexpected error occured while logging in : " + message,
					"Unexpected Error", JOptionPane.OK_OPTION);
			System.exit(0);
		}
	};

	// The connectionManager is used to open a connection to the host.
	private ConnectionManager actualConnectionManager;

	// The login being attempted.
	private Login login;

	// A flag which indicates that the user decided to cancel out of an attempted connection.
	private boolean isConnectionAttemptCancelled = false;

	/**
	 * Counts every setHost call, successful or not; it is never reset.
	 */
	private int hostConnectAttempts = 0;

	// We get most resource text from this file
	private ResourceBundle loginRB = ResourceBundle.getBundle("com.cms.client.module.login.LoginText");

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	public void setConnectionAttemptCancelled(boolean isConnectionAttemptCancelled) {
		this.isConnectionAttemptCancelled = isConnectionAttemptCancelled;
	}

	public ServiceResponseMessageList createSingleMessageList(String message) {
		// Messages default to type "E"; the success-with-messages listener paths pass "W" instead.
		return createSingleMessageList(message, "E");
	}

	public ServiceResponseMessageList createSingleMessageList(String message, String type) {
		ServiceResponseMessageList messageList = new ServiceResponseMessageList();
		ServiceResponseMessage responseMessage = new ServiceResponseMessage();
		responseMessage.setMessage(message);
		responseMessage.setType(type);
		messageList.addMessage(responseMessage);
		return messageList;
	}

	public boolean initConnection(String host) {
		// A fresh manager replaces the field on each call; restartConnections detaches the
		// listeners from the previous one before calling this.
		actualConnectionManager = new ConnectionManager();

		try {
			// Start the connection manager for the given host.
			actualConnectionManager.addConnectionManagerListener(cml);
			// Both listeners are attached before startConnection, so they are in place for
			// anything the connection reports from its first moment.
			actualConnectionManager.addConnectionManagerListener(responseRouter);
			actualConnectionManager.startConnection(host);
		} catch (NullHostException nhe) {
			logger.error(nhe);
			// exit hides the panel and detaches cml from the manager just created.
			exit();
			return false;
		} catch (IOException ioe) {
			logger.error(ioe);
			// A cancelled attempt produces an expected IOException; the flag is cleared so the
			// next attempt reports its errors, and no message is shown for this one.
			if (isConnectionAttemptCancelled == true) {
				isConnectionAttemptCancelled = false;
				return false;
			}

			// Specific subclasses are tested before the generic case; for example, host "alpha"
			// refusing gives "The connection to alpha was refused.", while any other IOException
			// gives "Error connecting to alpha".
			if (ioe instanceof ConnectException) {
				mainPanel.displayMessages(createSingleMessageList("The connection to " + host + " was refused."));
			} else if (ioe instanceof UnknownHostException) {
				mainPanel.displayMessages(createSingleMessageList("'"
						+ host + "' is an unknown host"));
			} else {
				mainPanel.displayMessages(createSingleMessageList("Error connecting to " + host));
			}
			return false;
		}

		// Reached only when startConnection did not throw; restartConnections reads KEY_HOST back
		// to reconnect.
		ClientResourceManager.setResource("KEY_HOST", host);
		ClientResourceManager.setResource("KEY_CONNECTION_MANAGER", actualConnectionManager);
		logger.debug("Connection Initialized");
		return true;
	}

	/** Close the connection to the Service */
	private void closeConnections() {
		// Guards calls made before any connection was created.
		if (actualConnectionManager == null) {
			return;
		}
		actualConnectionManager.closeConnections();
	}

	/** Returns the module id */
	public String getId() {
		return ID;
	}

	public void init() {
		responseRouter = new ResponseRouter();
		RequestResponseDispatcher.registerCustomDispatcher(new LoginCustomDispatcher(this));
		mainPanel = new MainPanel(loginRB.getString("Login.loginLabel"));
		// Closing the login dialog window ends the application through cancelLogin.
		mainPanel.addLoginDialogWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				cancelLogin();
			}
		});

		clientShell = ClientShell.getInstance();
		// Shell changes run through EDTRunner; the menu bar stays disabled until loginComplete
		// enables it.
		new EDTRunner() {
			public void action() {
				clientShell.enableMenuBar(false);
				clientShell.setVisible(true);
			}
		}.doAction();

		loginTask = new NLoginTask(this);
		loginTask.init();
		loginTask.start();

		// Created but not started; in this class it is only restarted when a password has expired
		// or a password change fails.
		changePasswordTask = new ChangePasswordTask(this);
	}

	public void restart() {
	// Currently do Nothing
	}

	/**
	 * After this, cml no longer receives events from the current manager, though responseRouter
	 * stays registered.
	 */
	public void exit() {
		mainPanel.exit();
		actualConnectionManager.removeConnectionManagerListener(cml);
	}

	/**
	 * Attempts a connection to the given host and marks the host valid or invalid accordingly. Exits the application
	 * once the maximum number of connection attempts is reached.
	 * @param host the host to connect to.
	 */
	public void setHost(Host host) {
		// The counter rises before the attempt, so the fifth call still tries to connect and then
		// ends the application regardless of the result. For example, after four failures the
		// fifth call runs initConnection, sees 5, shows the dialog and exits before host.setValid
		// is reached.
		hostConnectAttempts++;
		boolean connect = initConnection(host.getHostName());
		if(hostConnectAttempts == 5){
			JOptionPane.showMessageDialog(null, "Number of connection attempts exceeded.  Please try again later.", "Error", JOptionPane.OK_OPTION);
			System.exit(0);
		}
		if(connect){
			host.setValid(true);
		}else{
			host.setValid(false);
		}
	}

	/**
	 * Sends a login request for the given login object.
	 * @param login
	 */
	public void setLogin(Login login, NewResponseListener listener) {
		// Kept so loginComplete can mark it valid and publish its credentials.
		this.login = login;
		lastUserId = this.login.getUserId();

		Request loginRequest = new Request(getLoginDescriptor());
		loginRequest.addOption(new SimpleElement("UserName", login.getUserId()));
		loginRequest.addOption(new SimpleElement("Password", login.getPassword()));
		loginRequest.addOption(new SimpleElement("Database", login.getDatabase()));
		loginRequest.addOption(new SimpleElement("Plant", login.getPlant()));
		loginRequest.addOption(new SimpleElement("LoginDataVersion", Login.LOGIN_DATA_VERSION.toString()));

		// The caller's listener is optional; a null one is simply skipped while the controller's
		// own listener is always added.
		if (listener != null) {
			loginRequest.addNewResponseListener(listener);
		}

		loginRequest.addNewResponseListener(new NewResponseListener() {
			public void requestSucceeded() {
				loginComplete(true);
			}

			public void requestSucceeded(ServiceResponseMessageList messages) {
				mainPanel.displayMessages(createSingleMessageList(messages.toString(), "W"));
				requestSucceeded();
			}

			public void requestFailed(ServiceResponseMessageList messages) {
				requestFailed(messages, null);
			}

			public void requestFailed(ServiceResponseMessageList messages, Object data) {
				logger.warn("Invalid Login");
				// Only the first message's text is used, and an expired password is recognised by
				// exact string match.
				String message = messages.getMessage(0).getMessage();
				if (message.equals("Password is expired")) {
					mainPanel.displayMessages(createSingleMessageList(message));
					// The connection is closed before the change-password task restarts;
					// setPasswordChange reopens it through restartConnections.
					closeConnections();
					changePasswordTask.restart();
				} else {
					mainPanel.displayMessages(createSingleMessageList(message));
					loginTask.restart();
					closeConnections();
				}
			}
		});

		RequestResponseDispatcher.dispatchRequest(loginRequest);
	}

	/**
	 * Reconnects to the host stored by the last successful initConnection.
	 */
	private boolean restartConnections() {
		// Stop the old connection manager from listening before reconnecting to the stored host.
		actualConnectionManager.removeConnectionManagerListener(cml);
		actualConnectionManager.removeConnectionManagerListener(responseRouter);
		return initConnection((String) ClientResourceManager.getResource("KEY_HOST"));
	}

	/**
	 * Reconnects and sends a password change request.
	 */
	public void setPasswordChange(final PasswordChange passwordChange) {
		// On failure initConnection has already displayed the error or exited, so the request is
		// simply not sent.
		if (!restartConnections()) {
			return;
		}
		logger.debug("CHGPWDDBG:  Setting up the change password request");
		Request changePasswordRequest = new Request(getPasswordChangeDescriptor());
		logger.debug("CHGPWDDBG:  request name = " + changePasswordRequest.getDescriptor().getRequestName());
		changePasswordRequest.addOption(new SimpleElement("username", passwordChange.getUserId()));
		logger.debug("CHGPWDDBG:  username set");
		changePasswordRequest.addOption(new SimpleElement("password", passwordChange.getOldPassword()));
		logger.debug("CHGPWDDBG:  password set");
		changePasswordRequest.addOption(new SimpleElement("newpassword", passwordChange.getNewPassword()));
		logger.debug("CHGPWDDBG:  newpassword set");
		changePasswordRequest.addOption(new SimpleElement("confirmpassword", passwordChange.getConfirmPassword()));
		logger.debug("CHGPWDDBG:  confirmpassword set");

		changePasswordRequest.addNewResponseListener(new NewResponseListener() {
			public void requestSucceeded() {
				logger.debug("CHGPWDDBG:  Change Password Succeeded...close connections");
				// On success the connection is closed and the user is sent back to the login form
				// with an empty password field, so logging in opens a new connection.
				closeConnections();
				logger.debug("CHGPWDDBG:  connections closed.");
				mainPanel.clearMessagePanel();
				logger.debug("CHGPWDDBG:  message panel cleared.");
				loginTask.clearPasswordField();
				logger.debug("CHGPWDDBG:  password field cleared.");
				logger.debug("CHGPWDDBG:  restarting the login task.");
				loginTask.restart();
				logger.debug("CHGPWDDBG:  login task restart complete, the login panel should now be displayed.");
			}

			public void requestSucceeded(ServiceResponseMessageList messages) {
				logger.debug("CHGPWDDBG:  Change Password Succeeded with messages");
				mainPanel.displayMessages(createSingleMessageList(messages.toString(), "W"));
				requestSucceeded();
			}

			public void requestFailed(ServiceResponseMessageList messages) {
				logger.debug("CHGPWDDBG:  Change Password requestFailed(messages)");
				requestFailed(messages, null);
			}

			// The user stays in the change-password flow; the next setPasswordChange reconnects
			// before resending.
			public void requestFailed(ServiceResponseMessageList messages, Object data) {
				logger.debug("CHGPWDDBG:  Change Password requestFailed(messages, data)");
				logger.warn(passwordChange.getUserId() + " - Password Change Request Failed");
				String message = messages.getMessage(0).getMessage();
				mainPanel.displayMessages(createSingleMessageList(message));
				closeConnections();
				changePasswordTask.restart();
			}
		});

		logger.debug("CHGPWDDBG:  Dispatching the change password request");
		RequestResponseDispatcher.dispatchRequest(changePasswordRequest);
	}

	public String getLastUserId() {
		return lastUserId;
	}

	/**
	 * A false argument does nothing; failures are handled by the request listeners instead.
	 */
	public void loginComplete(boolean success) {
		if (success) {
			login.setValid(true);
			ClientResourceManager.setResource("KEY_USER_ID", login.getUserId());
			ClientResourceManager.setResource("KEY_USER_PASSWORD", login.getPassword());
			ClientResourceManager.setResource("KEY_LOGIN", login);
			// The connection stays open after this point, but the connection-lost listener is
			// detached before the shell is shown.
			exit();
			new EDTRunner() {
				public void action() {
					clientShell.setVisible(true);
					clientShell.enableMenuBar(true);
					clientShell.disposeLoginDialog();
				}
			}.doAction();
		}
	}

	public void cancelLogin() {
		System.exit(0);
	}

	/**
	 * Returns from the change-password flow to the login form, dropping any connection opened for
	 * the change.
	 */
	public void cancelChangePassword() {
		closeConnections();
		loginTask.restart();
	}

	public void receivedCookie() {
		logger.info("Received Cookie - Connecting to Active Services");
	}

	/**
	 * The logon descriptor is not cacheable, not a singleton and has priority 1; unrouted
	 * responses go to ConfigurationHandler.
	 */
	private static RequestResponseDescriptor getLoginDescriptor() {
		RequestResponseDescriptor r = new RequestResponseDescriptor();
		r.setCacheable(false);
		r.setCmsPredefined(false);
		r.setDefaultHandler("com.cms.client.core.shell.ConfigurationHandler");
		r.setPriority(1);
		r.setRequestName("CMS_ClientLogon");
		r.setResponseName("LoginData");
		r.setServiceType(0);
		r.setSingleton(false);
		return r;
	}

	/**
	 * Unlike the logon descriptor, this one is a singleton and falls back to
	 * UnexpectedServiceResponseHandler.
	 */
	private static RequestResponseDescriptor getPasswordChangeDescriptor() {
		RequestResponseDescriptor r = new RequestResponseDescriptor();
		r.setCacheable(false);
		r.setCmsPredefined(false);
		r.setPriority(1);
		r.setRequestName("Service_ChangePassword");
		r.setResponseName("CMS_ServiceResponse");
		r.setDefaultHandler(UnexpectedServiceResponseHandler.class.getName());
		r.setSingleton(true);
		r.setServiceType(0);
		return r;
	}
}
