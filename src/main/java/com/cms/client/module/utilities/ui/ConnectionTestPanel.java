/*
 * Shows the progress and result of a connection speed test: a description and image at the top,
 * then a progress bar, request and response counts, and a result label. startTest resets the
 * counters and labels. requestSend and responseReceived each bump a counter and its label, and
 * testComplete turns the elapsed time into a message and a status icon. These methods may be
 * called from other threads, so component updates go through SwingUtilities. startTest and the two
 * counter methods wait for their update to finish, while testComplete does not. The progress bar
 * runs from 0 to ClientUtilities.DEFAULT_REQUEST_COUNT and moves up one step per response.
 */
package com.cms.client.module.utilities.ui;

import com.cms.client.module.utilities.ClientUtilities;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.ImageManager;
import com.cms.common.ui.component.CmsLabel;
import com.cms.common.ui.component.CmsPanel;
import com.cms.common.ui.component.CmsTextArea;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ConnectionTestPanel extends CmsPanel
{
	/**
	 * Incremented on the caller's thread in requestSend; the label reads it later on the event
	 * dispatch thread.
	 */
	private int requestCount;
	/**
	 * Changed only inside tasks that run on the event dispatch thread.
	 */
	private int responseCount;
	
	private JProgressBar progressBar;

	private CmsLabel lblRequestCountValue;
	private CmsLabel lblResponseCountValue;
	private CmsLabel lblResult;

	public ConnectionTestPanel()
	{
		setBackground(CmsUIDefaults.getColorWhite());
		init();
	}

	private void init()
	{
		setLayout(new BorderLayout());
		
		///////////////////////////////////
		// Top Panel
		///////////////////////////////////
		JPanel topFlowPanel = new JPanel();
		topFlowPanel.setBackground(CmsUIDefaults.getColorWhite());
		
		JPanel middlePanel = new JPanel();
		middlePanel.setBackground(CmsUIDefaults.getColorWhite());
		
		CmsTextArea txtDescription = new CmsTextArea();
		txtDescription.setRows(2);
		txtDescription.setEditable(false);
		txtDescription.setBackground(CmsUIDefaults.getColorWhite());
		txtDescription.setText("This test will rapidly submit " + ClientUtilities.DEFAULT_REQUEST_COUNT + " data requests to the server to gauge your connection speed.");
		
		CmsLabel topPanelBackgroundImage = new CmsLabel("", ImageManager.getImageByName("CONNECTION"));

		// The image sits in column 2 and the description in column 4, with 3dlu gaps around them;
		// the second row adds 10dlu of space below.
		FormLayout topPanelLayout = new FormLayout("3dlu, p, 3dlu, p, 3dlu", "p, 10dlu");
		PanelBuilder topPanelBuilder = new PanelBuilder(topFlowPanel, topPanelLayout);
		CellConstraints cc = new CellConstraints();
		topPanelBuilder.add(topPanelBackgroundImage, cc.xy(2, 1));
		topPanelBuilder.add(txtDescription, cc.xy(4, 1));
		
		///////////////////////////////////////
		// Middle Panel
		///////////////////////////////////////
		CmsLabel lblProgress = new CmsLabel("Progress:");
		
		// The maximum equals the request count, so a full bar means every expected response has
		// arrived.
		progressBar = new JProgressBar(0, ClientUtilities.DEFAULT_REQUEST_COUNT);
		
		CmsLabel lblRequests = new CmsLabel("Requests:");
		// Both counts are still 0 here, because the fields keep their default values until a test
		// runs.
		lblRequestCountValue = new CmsLabel(Integer.toString(requestCount));
		lblRequestCountValue.setHorizontalAlignment(SwingConstants.RIGHT);
		
		CmsLabel lblResponses = new CmsLabel("Responses:");
		lblResponseCountValue = new CmsLabel(Integer.toString(responseCount));
		lblResponseCountValue.setHorizontalAlignment(SwingConstants.RIGHT);
		
		lblResult = new CmsLabel("");
		lblResult.setHorizontalTextPosition(SwingConstants.TRAILING);
		
		// Column 5 is a fixed 150dlu area that the progress bar and result label extend into; row
		// 7 gives the result label 40dlu of height.
		FormLayout middlePanelLayout = new FormLayout("3dlu, p, 3dlu, p, 150dlu", "p, 3dlu, p, 3dlu, p, 20dlu,  40dlu");
		PanelBuilder middlePanelBuilder = new PanelBuilder(middlePanel, middlePanelLayout);
		middlePanelBuilder.add(lblProgress, cc.xy(2, 1));
		// Spans columns 4 and 5, filling their width and sitting at the bottom of row 1.
		middlePanelBuilder.add(progressBar, cc.xyw(4, 1, 2, CellConstraints.FILL, CellConstraints.BOTTOM));
		
		middlePanelBuilder.add(lblRequests, cc.xy(2, 3));
		middlePanelBuilder.add(lblRequestCountValue, cc.xy(4, 3));
		
		middlePanelBuilder.add(lblResponses, cc.xy(2, 5));
		middlePanelBuilder.add(lblResponseCountValue, cc.xy(4, 5));
		
		middlePanelBuilder.add(lblResult, cc.xyw(2, 7, 4));
		
		add(topFlowPanel, BorderLayout.NORTH);
		add(middlePanel, BorderLayout.CENTER);
	}

	/**
	 * Touches components, so it must run on the event dispatch thread; startTest makes sure of
	 * that.
	 */
	private void clear()
	{
		requestCount = 0;
		responseCount = 0;
		
		progressBar.setValue(0);
		lblRequestCountValue.setText("0");
		lblResponseCountValue.setText("0");
		
		lblResult.setText("");
	}
	
	public void startTest()
	{
		try
		{
			// Runs the reset directly when already on the event dispatch thread, because
			// invokeAndWait throws an Error if called from that thread.
			if(SwingUtilities.isEventDispatchThread())
			{
				clear();
				
				lblResult.setIcon(ImageManager.getImageByName("CONNECTION_PROGRESS"));
			}
			else
			{
				// Blocks until the reset is done, so the counts are zero before the first
				// requestSend updates them.
				javax.swing.SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						clear();
						
						lblResult.setIcon(ImageManager.getImageByName("CONNECTION_PROGRESS"));
					}
				});
			}
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	
	public void testComplete(long startTime, long endTime)
	{
		// Converts milliseconds to seconds: start 1000 and end 10500 give 9.5 seconds, which lands
		// in the warning band below.
		final double duration = (endTime - startTime) / 1000.0;
		final Icon icon;
		
		// Under 9 seconds counts as OK, 9 up to under 12 as a warning, and 12 or more as an error.
		if(duration < 9.0)
		{
			icon = ImageManager.getImageByName("CONNECTION_OK");
		}
		else if(duration < 12.0)
		{
			icon = ImageManager.getImageByName("CONNECTION_WARNING");
		}
		else
		{
			icon = ImageManager.getImageByName("CONNECTION_ERROR");
		}
		
		// Posted without waiting, so the calling thread carries on at once.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				lblResult.setText("Test Completed in " + duration + " seconds.");
				lblResult.setIcon(icon);
			}
		});
	}
	
	public void requestSend()
	{
		// Incremented before the update task runs; the task reads the field whenever it runs on
		// the event dispatch thread.
		requestCount++;
		
		try
		{
			// Waiting keeps the dispatch loop in step with the label, one update per request.
			javax.swing.SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					lblRequestCountValue.setText(Integer.toString(requestCount));
				}
			});
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	
	public void responseReceived()
	{
		try
		{
			javax.swing.SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					responseCount++;
					lblResponseCountValue.setText(Integer.toString(responseCount));
					// Adds one to the current value; since clear resets it to 0, the bar reaches
					// its maximum on the last expected response.
					progressBar.setValue(progressBar.getValue() + 1);
				}
			});
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
}
