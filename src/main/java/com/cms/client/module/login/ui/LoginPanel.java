/*
 * Builds the login form, which always shows user id and password and can also show a
 * database/plant block and a host combo box, and it checks the required entries. The constructor
 * reads label and button texts from a resource bundle and lays out a JGoodies form in viewPanel.
 * getDialogPanel then wraps the panel in a new DialogPanel with a button bar and an Enter binding.
 * showDetails and hideDetails add or remove the optional blocks in that form and resize the stored
 * dialog panel, so they need getDialogPanel to have run first. validateValues reports the first
 * empty required field through LoginEmptyDataException, whose field id is found by matching its
 * message against the stored label texts.
 */
package com.cms.client.module.login.ui;

import com.cms.client.exception.EmptyDataException;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.GenericDocument;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsComboBox;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.component.CmsPasswordField;
import com.cms.common.ui.component.CmsTextField;
import com.cms.common.ui.util.EDTRunner;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Login Panel. This shows the login fields.
 * 
 * 
 */
public class LoginPanel extends ExtCmsPanel {
    
    /**
     * The specification of columns used in the layout colContent.
	 * <code>"40dlu, 15dlu, 100dlu"</code>
	 */
    public static final String PANEL_COLUMNS = "40dlu, 15dlu, 100dlu";

    /**
     * Fixed in the constructor: compressed keeps database and plant out of the form until
     * showDetails, while detailed places them in the form from the start.
     */
    public static final int MODE_COMPRESSED = 1;
    public static final int MODE_DETAILED = 2;
    
    /**
     * The mode of the login panel. 
     * Possible values are {@link #MODE_COMPRESSED} and {@link #MODE_DETAILED}
     */
    private int currentMode;

    /**
     * Read by getDialogPanel to reapply the details view to a newly built dialog panel;
     * setExpandedView only changes this flag and does not touch the layout.
     */
    private boolean isExpandedView = false;
    
    private String loginText;
    private String optionsText;
    
    private CmsLabel lblUserId;
    private CmsLabel lblPassword;
    private CmsTextField txtUserId;
    private CmsPasswordField txtPassword;
    
    // More options
    private CmsLabel lblDatabase;
    private CmsLabel lblPlant;
    private CmsTextField txtDatabase;
    private CmsTextField txtPlant;    
    
    private CmsLabel lblHost;
    private CmsComboBox cmbHost;
    
    private JPanel viewPanel;
    private JPanel databasePlantPanel;    
    private JPanel hostPanel;
    
    
    /**
     * Set only by getDialogPanel and replaced on each call; showDetails and hideDetails resize
     * this instance, so they throw a NullPointerException if getDialogPanel has not run.
     */
    private DialogPanel panel;
    
    private CmsButton btnLogin;
    private CmsButton btnCancel;
    private CmsButton btnOptions;
    
    /**
     * Builder of viewPanel, kept after setLayout so that showDetails can add the optional blocks
     * at rows 5 and 7 of the same form.
     */
    private PanelBuilder builder;
    
    /**
     * Localized label texts; besides feeding the labels they are the messages of
     * LoginEmptyDataException and the values getID compares against to find the field.
     */
    private String userIdText;
    private String passwordText;
    private String plantText;
    private String databaseText;
    private String hostText;

    /**
     * Preferred dialog sizes in pixels; the taller height is used while the host row is shown.
     */
    private final int LOGIN_DIALOG_HEIGHT = 200;
    private final int LOGIN_DIALOG_WIDTH = 400;
    private final int LOGIN_DIALOG_HEIGHT_WITH_HOST = 230;
    
	/**
	 * Create panel. If a default database is given, the database and plant fields
	 * are always displayed.
	 * 
	 * @param defaultDatabase the default database, may be null or empty
	 */
    public LoginPanel(String defaultDatabase) {
        // A null, empty or blank database gives the compressed mode; any other text, such as " x ",
        // gives the detailed mode, where database and plant are part of the layout from the start.
        if(defaultDatabase == null || defaultDatabase.trim().length() == 0) {
        	currentMode = MODE_COMPRESSED;
        } else {
        	currentMode = MODE_DETAILED;
        }        
        init();
        setLayout();
    }

	@Override
	public DialogPanel getDialogPanel() {
		// A new dialog panel is built on every call and replaces the stored one, so later
		// showDetails or hideDetails calls act on the most recently returned panel.
		panel = new DialogPanel(false, false);
		panel.setName("LoginPanel.DialogPanel");
		panel.getInnerPanel().setName("LoginPanel.DialogPanel.innerPanel");
		panel.getInnerPanel().setBorder(null);

		panel.setText(loginText);
		panel.setContentArea(this);
				
		ButtonBar bar = new ButtonBar(1);
        
        bar.addButton(btnLogin);
        bar.addButton(btnCancel);
        bar.addButton(btnOptions);
        
        bar.build();
		
        panel.setButtonBar(bar);
		
		// Enter pressed anywhere in the dialog's focused window clicks the login button, so the
		// button's own listeners handle the login.
		KeyStroke enterKey =
			KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER,
				0,
				false);
		
		Action enterAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnLogin.doClick();
			}
		};
		
		panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (enterKey, "ENTER");
		panel.getActionMap().put ("ENTER", enterAction);
		
		// The default size is set first so that, in the expanded case, showDetails can overwrite
		// the preferred height with the taller one.
		doShadowAdjustment();
		if(isExpandedView()) {
			showDetails();
		}
		return panel;
	}
	
    /**
     * Fills row 3 of the dialog's inner grid with an empty panel of weight 1.0 in both directions,
     * so it takes up spare space, and sets the default 400 by 200 preferred size.
     */
    private void doShadowAdjustment() {
    	JPanel pnlShadow = new JPanel();
    	panel.getInnerPanel().add(pnlShadow, new GridBagConstraints(0, 3, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 5, 15, 5), 0, 0));    
    	
    	panel.setPreferredSize(
    			new Dimension(LOGIN_DIALOG_WIDTH, LOGIN_DIALOG_HEIGHT));
    	
    }
	
    public String getLoginText() {
    	return loginText;
    }
    
    public String getOptionsText() {
    	return optionsText;
    }
    
    public CmsTextField getTxtUserId() {
        return txtUserId;
    }

    public CmsPasswordField getTxtPassword() {
        return txtPassword;
    }

    public CmsTextField getTxtDatabase() {
		return txtDatabase;
	}

	public CmsTextField getTxtPlant() {
		return txtPlant;
	}

	public CmsComboBox getCmbHost() {
		return cmbHost;
	}

	public CmsButton getBtnLogin() {
        return btnLogin;
    }

    public CmsButton getBtnCancel() {
        return btnCancel;
    }

    public CmsButton getBtnOptions() {
        return btnOptions;
    }

    public boolean isExpandedView() {
		return isExpandedView;
	}

	public void setExpandedView(boolean isExpandedView) {
		this.isExpandedView = isExpandedView;
	}

	/**
     * Validate the values of the user id, password and host fields. If a field
     * is empty then this method throws {@link LoginEmptyDataException} for
     * that field.
     * 
     * @throws LoginEmptyDataException
     */
    public void validateValues() throws LoginEmptyDataException {
        // Checks run in the order user id, password, host, and only the first blank one is
        // reported; database and plant are never checked. For example, an empty user id and an
        // empty host give an exception for the user id only.
        if (!validateField(txtUserId)) {
        	throw new LoginEmptyDataException(userIdText);
        }
        if (!validateField(txtPassword)) {
        	throw new LoginEmptyDataException(passwordText);
        }
        if (!validateField(cmbHost)) {
        	throw new LoginEmptyDataException(hostText);
        }
    }

    /**
     * Show more details about the connection.
     */
    public void showDetails() {
    	// In compressed mode the database/plant block is added at row 5, spanning all three
    	// columns; in detailed mode setLayout has already placed it there. The host block always
    	// goes to row 7.
    	isExpandedView = true;
        CellConstraints cc = new CellConstraints();
        if (currentMode == LoginPanel.MODE_COMPRESSED) {
            builder.add(databasePlantPanel, cc.xyw(1, 5, 3));
        }
        builder.add(getHostPanel(), cc.xyw(1, 7, 3));
        // Both the inner form and this panel are revalidated so the added rows are laid out.
        panel.setPreferredSize(new Dimension(LOGIN_DIALOG_WIDTH, LOGIN_DIALOG_HEIGHT_WITH_HOST));
    	viewPanel.revalidate();
    	revalidate();
    }
    
    /**
     * Hide database and plant fields and show just the user id and password.
     */
    public void hideDetails() {
    	// Removes exactly what showDetails adds: the database/plant block only in compressed mode,
    	// and the single host panel instance that getHostPanel caches.
    	isExpandedView = false;
        if (currentMode == LoginPanel.MODE_COMPRESSED) {
            viewPanel.remove(databasePlantPanel);
        }
        viewPanel.remove(getHostPanel());

        panel.setPreferredSize(new Dimension(LOGIN_DIALOG_WIDTH, LOGIN_DIALOG_HEIGHT));
        viewPanel.revalidate();
        revalidate();
    }
    
    @Override
    public void setDisabled(boolean isDisabled){
    	// Only the three buttons change; the text fields and the host combo box stay editable.
    	boolean isEnabled = ! isDisabled ;
    	btnLogin.setEnabled(isEnabled);
        btnCancel.setEnabled(isEnabled);
        btnOptions.setEnabled(isEnabled);
    }
    
    /**
     * Create the components to be displayed.
     */
    private void init() {
		// Each getString throws MissingResourceException if its key is missing from the bundle,
		// which aborts the constructor.
		ResourceBundle loginResourceBundle =
			ResourceBundle.getBundle("com.cms.client.module.login.LoginText");
		loginText =
			loginResourceBundle.getString(
				"Login.loginLabel");
		userIdText =
			loginResourceBundle.getString(
				"Login.userIDLabel");
		passwordText =
			loginResourceBundle.getString(
				"Login.passwordLabel");
		plantText =
			loginResourceBundle.getString(
				"Login.plantLabel");
		databaseText =
			loginResourceBundle.getString(
				"Login.databaseLabel");
		
		hostText = 
			loginResourceBundle.getString(
					"Login.hostLabel");
		
		// Labels show the text with a colon, so a user id text of "User" gives "User:"; the bare
		// texts stay in the fields for exception messages.
		lblUserId = 
			new LoginPanelLabel(userIdText + ":");
		lblPassword = 
			new LoginPanelLabel(passwordText + ":");
		lblDatabase = 
			new LoginPanelLabel(databaseText + ":");
		lblPlant = 
			new LoginPanelLabel(plantText + ":");
		lblHost = 
			new LoginPanelLabel(hostText + ":");
		txtUserId = new CmsTextField(new GenericDocument(10, true));
        txtUserId.setName("LoginPanel.CmsTextField");
        // When the password field is added to a displayable hierarchy and the user id field
        // already holds text, focus moves to the password field; this relies on txtUserId having
        // been created above.
        txtPassword = new CmsPasswordField(){
        	@Override
        	public void addNotify() {
        		super.addNotify();
        		if (txtUserId.getText().length() > 0) {
        			this.requestFocusInWindow();
        		}        		
        	}
        };
        txtPassword.setName("LoginPanel.CmsTextField");
        txtDatabase = new CmsTextField(new GenericDocument(10, true));
        txtDatabase.setName("LoginPanel.CmsTextField");
        txtPlant = new CmsTextField(new GenericDocument(3, true));
        txtPlant.setName("LoginPanel.CmsTextField");
        txtPassword.setFont(CmsUIDefaults.getMonospacedFont());
        cmbHost = new HostComboBox();
        // Enter in the editable host editor first copies the typed text into the selected item,
        // which validateField(JComboBox) reads, and then dispatches the event to this panel.
        cmbHost.getEditor().getEditorComponent().addKeyListener(new KeyAdapter(){
        	@Override
        	public void keyPressed(KeyEvent event) {
        		super.keyPressed(event);
        		if(event.getKeyCode() == KeyEvent.VK_ENTER){
        			cmbHost.setSelectedItem(cmbHost.getEditor().getItem());
        			dispatchEvent(event);
        		}
        	}
        });
        String cancelText = loginResourceBundle.getString(
				"Login.cancelLabel");
        optionsText = loginResourceBundle.getString(
				"Login.optionsLabel");
        
        btnLogin = new CmsButton(this.loginText);
        btnCancel = new CmsButton(cancelText);
        // The options button text gets " >>" appended, while optionsText itself is kept without
        // it.
        btnOptions = new CmsButton(optionsText + " >>");
    }
    
    /**
     * Layout the panel.
     */
    private void setLayout(){
        // Rows 1 and 3 hold user id and password, row 5 the database/plant block and row 7 the
        // host block, and the 0dlu rows add no gap. Columns are label, a 15dlu gap and field, so
        // xyw(1, n, 3) spans the whole width.
        final String ROW_SPECS = "p, 3dlu, p, 0dlu, p, 0dlu, p, 0dlu";
        // Inside the block a separator sits at row 2 after a 5dlu gap, then database at row 4 and
        // plant at row 6.
        final String DATABASE_PLANT_ROW_SPECS = "5dlu, p, 5dlu, p, 3dlu, p";
        final FormLayout layout = new FormLayout(PANEL_COLUMNS, ROW_SPECS);
        final FormLayout databasePlantLayout = new FormLayout(PANEL_COLUMNS, DATABASE_PLANT_ROW_SPECS);
        
        viewPanel = new JPanel();
        builder = new PanelBuilder(viewPanel, layout);
        databasePlantPanel = new JPanel();
        final PanelBuilder databasePlantBuilder = 
        	new PanelBuilder(databasePlantPanel, databasePlantLayout);        
        
        final CellConstraints cc = new CellConstraints();
        
        builder.add(lblUserId, cc.xy(1, 1));
        builder.add(lblPassword, cc.xy(1, 3));
        builder.add(txtUserId, cc.xy(3, 1));
        builder.add(txtPassword, cc.xy(3, 3));
        
        databasePlantBuilder.add(new JSeparator(), cc.xyw(1, 2, 3));
        databasePlantBuilder.add(lblDatabase, cc.xy(1, 4));
        databasePlantBuilder.add(lblPlant, cc.xy(1, 6));
        databasePlantBuilder.add(txtDatabase, cc.xy(3, 4));
        databasePlantBuilder.add(txtPlant, cc.xy(3, 6));

        
        // Only detailed mode adds the block here; compressed mode leaves it to showDetails.
        if (currentMode == LoginPanel.MODE_DETAILED) {
            builder.add(databasePlantPanel, cc.xyw(1, 5, 3));
        }        
                
        setBackground(CmsUIDefaults.getColorWhite());
        this.setLayout(new GridBagLayout());
        // The form keeps its preferred size (fill NONE) and is anchored to the top, with 20-pixel
        // margins on the top and sides, 10 below and 10 pixels of internal padding.
        this.add(viewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(
                        20, 20, 10, 20), 10, 10));        
    }
    
    /**
     * Validates a textfield
     * @param aTextField
     * @return true if the textfield holds non-blank text
     */
    private static boolean validateField(JTextField aTextField) {
        // A null, empty or whitespace-only text counts as missing, while " a " passes.
        final String text = aTextField.getText();
        if ((text == null) || (text.equals(""))
                || (text.trim().equals(""))) {
        	return false;
        }
        return true;
    }
    
    /**
     * Validates a JComboBox
     * @param aComboBox
     * @return true if the selected item is non-blank
     */
    private static boolean validateField(JComboBox aComboBox) {
    	// A null selection, or one whose toString is blank, counts as missing, so typed host text
    	// must have been committed to the selection to pass.
    	final Object SELECTED = aComboBox.getSelectedItem();
    	if (SELECTED == null) {
    		return false;
    	}
    	final String text = SELECTED.toString();
        
        if ((text == null) || (text.equals(""))
                || (text.trim().equals(""))) {
        	return false;
        }
        return true;
    }

    /**
     * @return host panel
     */
    private JPanel getHostPanel() {
    	// Built once and cached, so hideDetails removes the same instance that showDetails added;
    	// the 15dlu first row puts a gap above the host row.
    	if(hostPanel == null){
	    	final String ROW_SPECS = "15dlu, p, 0dlu";
	        final FormLayout layout = new FormLayout(PANEL_COLUMNS, ROW_SPECS);
	        hostPanel = new JPanel();
	        final PanelBuilder builder = new PanelBuilder(hostPanel, layout);        
	        final CellConstraints cc = new CellConstraints();        
	        
	        builder.add(lblHost, cc.xy(1, 2));
	        builder.add(cmbHost, cc.xy(3, 2));        
    	}
        return hostPanel;
    }
    
    /**
     * An exception class to be thrown by {@link LoginPanel#validateValues()}.
     * 
     * 
     */
    public class LoginEmptyDataException extends EmptyDataException {
    	
    	/**
    	 * Field id of user id log in field
    	 */
    	public static final int USER_ID_FIELD = 0; 
    	
    	/**
    	 * Field id of password log in field
    	 */
    	public static final int PASSWORD_FIELD = 1;
    	
    	/**
    	 * Field id of host field
    	 */
    	public static final int HOST_FIELD = 4;
    	
		/**
		 * Derived from the message in the constructor: 0 for the user id text, 1 for the password
		 * text, 4 for the host text and -1 for database, plant or any other text.
		 */
		private int fieldID;
        
        /**
         * Create an empty data exception.
         * 
         * @param message
         */
        public LoginEmptyDataException(String message) {
            super(message);
            this.fieldID = getID(message);
        }
        
        /**
		 * @return fieldID
		 */
		public int getFieldID() {
			return this.fieldID;
		}
		
		/**
		 * Compares in the order user id, password, plant or database, host, so if two label texts
		 * are equal the earlier branch wins; a null message throws NullPointerException here.
		 */
		private int getID(String message) {
			if(message.equals(userIdText)) {
				return USER_ID_FIELD;
			} else if(message.equals(passwordText)) {
				return PASSWORD_FIELD;
			} else if(message.equals(plantText) || message.equals(databaseText)) {
				return -1;
			} else if(message.equals(hostText)) {
				return HOST_FIELD;
			}
			
			return -1;
		}

	}
        
	/**
	 * Clears only the password and leaves user id, database, plant and host as entered; the change
	 * runs inside an EDTRunner action.
	 */
	public void clearPasswordField() {
    	new EDTRunner() {
    		public void action() {
    			txtPassword.setText("");
    		}
    	}.doAction();
    }
    
    /**
     * Editable so that a host can be typed as well as chosen; component names are set on both the
     * combo box and its editor component.
     */
    private class HostComboBox extends CmsComboBox {
    	public HostComboBox() {
    		super();
    		setEditable(true);
    		
    		this.setName("LoginPanel.cmbHost");
    		this.getEditor().getEditorComponent().setName("LoginPanel.ComboBox.textField");
    	}
    	
    	@Override
    	public void setName(String name) {
    		super.setName(name);
    	}
    	
    	@Override
    	public String getName() {
    		return super.getName();
    	}
    }
}
