package com.cms.client.module.login.ui;

import com.cms.client.module.login.Host;
import com.cms.client.module.login.NLoginTaskController;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.FormConstants;
import com.cms.common.ui.component.CmsComboBox;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.component.CmsPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Panel for asking/updating infomation about host server.
 */
public class HostPanel extends CmsPanel
{

    private CmsLabel lblHost;
    private CmsComboBox cmbHost;
    private Host host;

    /**
     * Creats new HostPanel.
     *
     * @param host Host object used to represent host name.
     */
    public HostPanel(Host host)
    {
        this.host = host;
        // All host panels share the same dialog size taken from the controller.
        this.setPreferredSize(NLoginTaskController.DIALOG_SIZE);
        this.init();
    }

    /**
     * Returns Host object.
     *
     * @return Host
     */
    public Host getHost()
    {
        return this.host;
    }

    /**
     * Method to restart this panel.
     */
    public void restart()
    {
        // A red border marks the host as needing attention; invalidate queues a new layout.
        cmbHost.setBorder(BorderFactory.createLineBorder(CmsUIDefaults.getColorRed()));
        cmbHost.invalidate();
    }

    /**
     * Method sets the value in Host object, read from panel fields.
     */
    public void setValues()
    {
        // If nothing is selected, getSelectedItem returns null and this line throws.
        host.setHostName(cmbHost.getSelectedItem().toString());
    }

    /**
     * Method initialize the components of panel.
     */
    private void init()
    {
        lblHost = new CmsLabel("Server:");

        DefaultComboBoxModel model = new DefaultComboBoxModel()
        {
            @Override
            public int getSize()
            {
                // Entry 0 is the current host and entries 1 to n are the old hosts. For example, 2
                // old hosts give a size of 3, and index 2 maps to getOldHost(1).
                return host.getOldHostCount() + 1;
            }

            @Override
            public Object getElementAt(int index)
            {
                if (index == 0)
                {
                    return host.getHostName();
                }
                return host.getOldHost(index - 1);
            }
        };

        cmbHost = new CmsComboBox(model);
        cmbHost.setEditable(true);
        // The edited text is not committed until the user presses Enter.
        cmbHost.setSelectedItem(host.getHostName());
        cmbHost.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent keyEvent)
            {
                super.keyPressed(keyEvent);
                if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // The typed text is committed first, then the key event is passed on so the
                    // Enter action still runs.
                    cmbHost.setSelectedItem(cmbHost.getEditor().getItem());
                    dispatchEvent(keyEvent);
                }
            }
        });

        FormLayout layout = new FormLayout("40dlu, 15dlu, 100dlu",
                "p");

        // 2. Create the panel builder and the container panel
        PanelBuilder builder = new PanelBuilder(layout);

        // 3. Reuse the default cell constraints and the default logical
        // horizontal gaps between components
        CellConstraints cc = new CellConstraints();

        // 4. Add components to the builder
        builder.add(lblHost, cc.xy(1, 1));
        builder.add(cmbHost, cc.xy(3, 1));
        JPanel p = builder.getPanel();
        this.setBackground(CmsUIDefaults.getColorWhite());
        p.setBackground(CmsUIDefaults.getColorWhite());
        this.setLayout(new GridBagLayout());
        this.add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, FormConstants.FILLER_INSETS, 10, 10));
    }
}
