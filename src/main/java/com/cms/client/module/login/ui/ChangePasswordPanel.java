package com.cms.client.module.login.ui;

import com.cms.client.exception.EmptyDataException;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.component.CmsPasswordField;
import com.cms.common.ui.component.CmsTextField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 *	Panel for asking/updating user infomation: user id, password.
 */

public class ChangePasswordPanel extends ExtCmsPanel
{

    private String changePasswordText;
    private CmsLabel lblUserId;
    private CmsLabel lblOldPassword;
    private CmsLabel lblNewPassword;
    private CmsLabel lblConfirmPassword;
    private CmsTextField txtUserId;
    private CmsPasswordField txtOldPassword;
    private CmsPasswordField txtNewPassword;
    private CmsPasswordField txtConfirmPassword;
    private CmsButton btnChange;
    private CmsButton btnCancel;
    private DialogPanel panel;

    /**
     * Creates new form ChangePasswordPanel
     */
    public ChangePasswordPanel()
    {
        init();
        setLayout();
    }

    public DialogPanel getDialogPanel()
    {
        // Each call builds a new DialogPanel and replaces the field, so doShadowAdjustment works
        // on this latest panel.
        panel = new DialogPanel(false, false);
        panel.setName("ChangePasswordPanel.DialogPanel");
        panel.getInnerPanel().setName("ChangePasswordPanel.DialogPanel.innerPanel");
        panel.getInnerPanel().setBorder(null);
        panel.setText(changePasswordText);
        panel.setContentArea(this);
        ButtonBar buttonBar = new ButtonBar(1);
        buttonBar.addButton(btnChange);
        buttonBar.addButton(btnCancel);
        buttonBar.build();
        panel.setButtonBar(buttonBar);
        // Enter anywhere in the focused window clicks Change, so it runs the same listeners as a
        // mouse click.
        KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        AbstractAction enterAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnChange.doClick();
            }
        };
        panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKey, "ENTER");
        panel.getActionMap().put("ENTER", enterAction);
        doShadowAdjustment();
        return panel;
    }

    /**
     * Method to adjust the size of the top panel and add a filler to adjust the shadow
     */
    private void doShadowAdjustment()
    {
        // Fixed 400 by 200 size; the filler at grid row 3 takes the spare space with weight 1.0
        // and a 15 pixel bottom inset.
        panel.setPreferredSize(new Dimension(400, 200));
        JPanel filler = new JPanel();
        panel.getInnerPanel().add(filler, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 15, 5), 0, 0));
    }

    /**
     * Getter of txtUserId
     * @return CmsTextField
     */
    public CmsTextField getTxtUserId()
    {
        return this.txtUserId;
    }

    /**
     * Returns "Old Password" JPasswordField.
     *
     * @return old password field.
     */
    public CmsPasswordField getTxtOldPassword()
    {
        return this.txtOldPassword;
    }

    /**
     * Returns "New Password" JPasswordField.
     *
     * @return new password field.
     */
    public CmsPasswordField getTxtNewPassword()
    {
        return this.txtNewPassword;
    }

    /**
     * Returns "Confirm Password" JPasswordField.
     *
     * @return confirm password field.
     */
    public CmsPasswordField getTxtConfirmPassword()
    {
        return this.txtConfirmPassword;
    }

    /**
     * Getter of <code>btnChange</code>.
     *
     * @return btnChange
     */
    public CmsButton getBtnChange()
    {
        return this.btnChange;
    }

    /**
     * Getter of <code>btnCancel</code>.
     *
     * @return btnCancel
     */
    public CmsButton getBtnCancel()
    {
        return this.btnCancel;
    }

    /**
     * Method enabling/disabling change password panel components
     * based on flag.
     *
     * @param flag boolean, if true then disables the components.
     */
    public void setDisabled(boolean flag)
    {
        // The flag is inverted because true means disabled while setEnabled wants true for
        // enabled. Only the two buttons change; the text fields stay editable.
        flag = !flag;
        this.btnChange.setEnabled(flag);
        this.btnCancel.setEnabled(flag);
    }

    /**
     * Method validates old password, new password and confirm password fields.
     *
     * @throws EmptyDataException naming the first field that is empty.
     */
    public void validateValues() throws EmptyDataException
    {
        // Fields are checked in screen order, so the exception names the first empty one. The user
        // id is not checked, and the new and confirm values are not compared here.
        if (!validateField(this.txtOldPassword))
        { // Invalid Old Password?
            throw new EmptyDataException("Old Password");
        }
        if (!validateField(this.txtNewPassword))
        { // Invalid New Password?
            throw new EmptyDataException("New Password");
        }
        if (!validateField(this.txtConfirmPassword))
        { // Invalid Confirm Password?
            throw new EmptyDataException("Confirm Password");
        }
    }

    /**
     * Method initialize the compnents of panel.
     */
    private void init()
    {
        ResourceBundle res = ResourceBundle.getBundle("com.cms.client.module.login.LoginText");
        this.changePasswordText = res.getString("ChangePassword.label");
        this.lblUserId = new LoginPanelLabel(res.getString("ChangePassword.userId"));
        this.lblOldPassword = new LoginPanelLabel(res.getString("ChangePassword.oldPassword"));
        this.lblNewPassword = new LoginPanelLabel(res.getString("ChangePassword.newPassword"));
        this.lblConfirmPassword = new LoginPanelLabel(res.getString("ChangePassword.confirmPassword"));
        this.txtUserId = new CmsTextField();
        this.txtUserId.setName("ChangePasswordPanel.CmsTextField");

        this.txtOldPassword = new CmsPasswordField()
        {
            @Override
            public void addNotify()
            {
                // Focus is requested only after the peer exists, because asking before addNotify
                // has no effect. The old password field therefore gets focus when the panel is
                // shown.
                super.addNotify();
                requestFocusInWindow();
            }
        };
        // All four input fields share this one name, so the name alone cannot tell them apart.
        this.txtOldPassword.setName("ChangePasswordPanel.CmsTextField");
        this.txtNewPassword = new CmsPasswordField();
        this.txtNewPassword.setName("ChangePasswordPanel.CmsTextField");
        this.txtConfirmPassword = new CmsPasswordField();
        this.txtConfirmPassword.setName("ChangePasswordPanel.CmsTextField");

        this.txtOldPassword.setFont(CmsUIDefaults.getMonospacedFont());
        this.txtNewPassword.setFont(CmsUIDefaults.getMonospacedFont());
        this.txtConfirmPassword.setFont(CmsUIDefaults.getMonospacedFont());

        this.btnChange = new CmsButton(res.getString("ChangePassword.okLabel"));
        this.btnCancel = new CmsButton(res.getString("ChangePassword.cancelLabel"));
        // The user id is shown but cannot be edited.
        this.txtUserId.setEnabled(false);
    }

    /**
     * Method sets the layout of panel.
     */
    private void setLayout()
    {
        // Columns are label, 15dlu gap, field. Odd rows hold the four pairs and even rows are
        // gaps, so rows 1, 3, 5 and 7 are the ones used.
        FormLayout layout = new FormLayout("60dlu, 15dlu, 100dlu",
                "p, 15dlu, "
                + "p, 3dlu, "
                + "p, 3dlu, "
                + "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(this.lblUserId, cc.xy(1, 1));
        builder.add(this.lblOldPassword, cc.xy(1, 3));
        builder.add(this.lblNewPassword, cc.xy(1, 5));
        builder.add(this.lblConfirmPassword, cc.xy(1, 7));

        builder.add(this.txtUserId, cc.xy(3, 1));
        builder.add(this.txtOldPassword, cc.xy(3, 3));
        builder.add(this.txtNewPassword, cc.xy(3, 5));
        builder.add(this.txtConfirmPassword, cc.xy(3, 7));
        JPanel p = builder.getPanel();
        this.setLayout(new GridBagLayout());
        this.add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 20, 10, 20), 10, 10));
    }

    /**
     * Method validates the given JTextField value. Method returns true
     * if value is non empty non-whitespaces string, else return false.
     *
     * @param field JTextField JTextField whose value to be validated.
     * @return boolean, if valid then true else false.
     */
    private static boolean validateField(JTextField field)
    {
        String txt = field.getText();
        // Whitespace-only text, such as "   ", counts as empty.
        return txt != null && !txt.equals("") && !txt.trim().equals("");
    }
}
