/*
 * Shows a list of service messages as a titled column of rows and rebuilds its contents each time
 * a list is set. setErrorMessages replaces the layout and every child component on each call, so
 * the panel holds only the rows of the latest list. main refills the panel repeatedly to check
 * this.
 */
package com.cms.client.test;

import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.component.CmsPanel;
import com.cms.plugin.data.newreq.ServiceResponseMessage;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class ErrorMessageDisplayPanel extends CmsPanel {
    /**
     * This is shared by every instance and returned from getMinimumSize, so the reported minimum
     * is 300 by 150.
     */
    static Dimension MINIMUM_SIZE = new Dimension(300,150);

    private DefaultFormBuilder errorBuilder;
    
    public ErrorMessageDisplayPanel() {
        init();
    }
    
    public Dimension getMinimumSize() {
        return MINIMUM_SIZE;
    }
    
    private void init() {
    }
    
    public void setErrorMessages(ServiceResponseMessageList messages) {
    	// A new single-column layout with no rows is made on each call. The builder adds rows to
    	// it as items are appended.
    	FormLayout layout = new FormLayout("200dlu","");
    	errorBuilder = new DefaultFormBuilder(this, layout);
    	// removeAll drops the separator and the labels from the previous call. Without it, each
    	// refill would add more rows below the old ones.
    	this.removeAll();
    	errorBuilder.appendSeparator("Errors");
    	// Adds one row per message in list order, after the separator. An empty list leaves only
    	// the "Errors" separator.
    	for(int i=0; i< messages.getMessageCount();i++) {
    		errorBuilder.append(messages.getMessage(i).getMessage());
    	}
    	// Revalidating makes the container lay out the new rows, and repaint draws them.
    	this.invalidate();
    	this.revalidate();
    	this.repaint();
        
    }
    
    public static void main(String[] args) {
        JFrame frm = new JFrame();
        
        ErrorMessageDisplayPanel pnl = new ErrorMessageDisplayPanel();
        pnl.setBorder(new LineBorder(CmsUIDefaults.getColorYellow()));
        frm.getContentPane().add(pnl);
        
        ServiceResponseMessageList messageList = new ServiceResponseMessageList();
        ServiceResponseMessage message = new ServiceResponseMessage();
        message.setId("10");
        message.setMessage("Error Message");
        messageList.addMessage(message);
        
        pnl.setErrorMessages(messageList);
        
        frm.pack();
        frm.setVisible(true);
        
        // Sets the same list again every two seconds to check that refilling the panel does not
        // pile up rows. The refills run on the event thread, which paints the shown frame.
        Runnable refill = () -> pnl.setErrorMessages(messageList);
        try {
            Thread.sleep(2000L);
            SwingUtilities.invokeLater(refill);
            Thread.sleep(2000L);
            SwingUtilities.invokeLater(refill);
            Thread.sleep(2000L);
            SwingUtilities.invokeLater(refill);
            Thread.sleep(2000L);
            SwingUtilities.invokeLater(refill);
            Thread.sleep(2000L);
            SwingUtilities.invokeLater(refill);
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
