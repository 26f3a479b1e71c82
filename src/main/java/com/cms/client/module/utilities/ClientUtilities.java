/*
 * Runs a connection speed test inside a plugin. init builds a dialog around a ConnectionTestPanel
 * and start shows it, so init must run before start. Pressing Run disables the button, resets the
 * success counter, and uses a background SwingWorker to dispatch DEFAULT_REQUEST_COUNT requests,
 * telling the panel after each dispatch. Each request's listener counts successful responses. When
 * that count reaches DEFAULT_REQUEST_COUNT, the listener records the end time and passes both
 * timestamps to the panel.
 */
package com.cms.client.module.utilities;

import com.cms.client.module.utilities.handlers.DownloadTestHandler;
import com.cms.client.module.utilities.ui.ConnectionTestPanel;
import com.cms.common.ui.ButtonBar;
import com.cms.common.ui.DialogPanel;
import com.cms.common.ui.component.CmsButton;
import com.cms.common.ui.component.CmsDialog;
import com.cms.common.util.SwingWorker;
import com.cms.plugin.DefaultPlugin;
import com.cms.plugin.data.newreq.NewResponseListener;
import com.cms.plugin.data.newreq.Request;
import com.cms.plugin.data.newreq.RequestResponseDescriptor;
import com.cms.plugin.data.newreq.RequestResponseDispatcher;
import com.cms.plugin.data.newreq.ServiceResponseMessageList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ClientUtilities extends DefaultPlugin
{
	/**
	 * Number of requests per run. It is also the success count that marks a run complete, and the
	 * panel's progress bar maximum.
	 */
	public static final int DEFAULT_REQUEST_COUNT = 1000;
	
	private CmsDialog connectionTestDialog;
	/**
	 * Incremented by each request's success callback and reset to zero at the start of every run.
	 */
	private int successfulResponses = 0;
	/**
	 * Set on the worker thread just before the first dispatch; the elapsed time is endTime minus
	 * startTime, in milliseconds.
	 */
	private long startTime;
	private long endTime;
 	
	public ClientUtilities()
	{
		super("Client Utilities", "JGORich Utilities", null);
	}

	public void start()
	{
		super.start();
		
		// The dialog is created in init, so this call depends on init having run first.
		connectionTestDialog.setLocationRelativeTo(getParentFrame());
		connectionTestDialog.setVisible(true);
	}
	
	public void exit()
	{
		super.exit();
	}
	
	public void init()
	{
		super.init();
		
		initConnectionTestDialog();
	}
	
	public void hold()
	{
		super.hold();
	}
	
	public void restart()
	{
		super.restart();
	}
	
	private void initConnectionTestDialog()
	{
		final ConnectionTestPanel connectionTestPanel = new ConnectionTestPanel();
		
		final CmsButton btnRun = new CmsButton("Run");
		btnRun.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Keeps a second run from starting during dispatch; finished turns the button back
				// on after the loop returns.
				btnRun.setEnabled(false);
				
				// Reset the counter
				successfulResponses = 0;
				
				connectionTestPanel.startTest();
				
				SwingWorker sw = new SwingWorker()
				{
					public Object construct()
					{
						// Timing starts here on the worker thread, after startTest has reset the
						// panel.
						startTime = System.currentTimeMillis(); 
						
						for(int i = 0; i < DEFAULT_REQUEST_COUNT; i++)
						{
							// Builds a new non-cacheable descriptor for each request, using the
							// helper below.
							RequestResponseDescriptor desc = getConnectionBurtTestRequestResponseDescriptor();
							
							Request request = new Request(desc);
							request.addNewResponseListener(new NewResponseListener()
							{
								public void requestSucceeded()
								{
									// Only this no-argument success callback counts. The other
									// callbacks are empty, so a failed request never adds to the
									// count.
									successfulResponses++;
								
									connectionTestPanel.responseReceived();
									
									// Exact equality means completion fires once: with 1000
									// requests, only the 1000th success records the end time.
									if(successfulResponses == DEFAULT_REQUEST_COUNT)
									{
										endTime = System.currentTimeMillis();
										
										connectionTestPanel.testComplete(startTime, endTime);
									}
								}

								public void requestSucceeded(ServiceResponseMessageList msgs) { }
								public void requestFailed(ServiceResponseMessageList msgs) { }
								public void requestFailed(ServiceResponseMessageList msgs, Object errorObject) {	}
							});
							
							RequestResponseDispatcher.dispatchRequest(request);
							
							// Runs after the dispatch call, so the panel's request count shows
							// requests already handed to the dispatcher.
							connectionTestPanel.requestSend();
						}
						
						return null;
					}
					
					public void finished()
					{
						btnRun.setEnabled(true);
					}
				};
				
				sw.start();
			}
		});
		
		ButtonBar buttonBar = new ButtonBar(1);
		
		final CmsButton btnClose = new CmsButton("Close");
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				connectionTestDialog.dispose();
			}
		});
		
		buttonBar.addButton(btnRun);
		buttonBar.addButton(btnClose);
		
		buttonBar.build();
		
		DialogPanel dialogPanel = new DialogPanel(true);
		dialogPanel.setContentArea(connectionTestPanel);
		dialogPanel.setButtonBar(buttonBar);
		dialogPanel.setText("Connection Test");
		
		connectionTestDialog = new CmsDialog(getParentFrame());
		connectionTestDialog.setTitle("Connection");
		connectionTestDialog.setContentPane(dialogPanel);
		// Sizes the dialog to the finished DialogPanel, so it has to come after setContentPane.
		connectionTestDialog.pack();
	}

	private static RequestResponseDescriptor getConnectionBurtTestRequestResponseDescriptor()
	{
		RequestResponseDescriptor requestDescriptor =  new RequestResponseDescriptor();
		requestDescriptor.setCacheable(false);
		requestDescriptor.setPriority(5);
		requestDescriptor.setRequestName("AdminRequest_ConnectionSpeedTest");
		requestDescriptor.setResponseName("ServerResponse_ConnectionSpeedTest");
		// Responses go to DownloadTestHandler, which reads the request ID and marks that request
		// fulfilled in the dispatcher.
		requestDescriptor.setDefaultHandler(DownloadTestHandler.class.getName());
		requestDescriptor.setServiceType(3);
		
		return(requestDescriptor);
	}
}
