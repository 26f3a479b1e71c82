package com.cms.client.core;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EventQueueInterceptor extends EventQueue{
	
	static Logger logger = LogManager.getLogger(EventQueueInterceptor.class);
	
   public EventQueueInterceptor() {
      super();
   }

	/**
	 * Adding the same listener twice keeps one entry.
	 */
	private HashSet<EventQueueListener> listeners = new HashSet<EventQueueListener>();
   
   @Override
	protected void dispatchEvent(AWTEvent event) {
	   // Catches exceptions thrown while dispatching an event so that they do not propagate out of
	   // dispatch.
	   try {
	   	 super.dispatchEvent(event);
		} catch (Exception e) {
			boolean ignore = false;
			// Iteration order of the HashSet is unspecified, and every listener is called.
			for (Iterator<EventQueueListener> it = listeners.iterator(); it.hasNext();) {
                EventQueueListener listener = it.next();
                // every listener is notified, even after one asked to ignore
                if (listener.onExceptionThrown(e)) {
                    ignore = true;
                }
         }
			if (ignore) {
			   logger.warn("Invalid action performed but specified to be ignored:  " + e.getMessage());
			} else {
				logger.error("Invalid action performed:  Printing Stack Trace");
				e.printStackTrace();
			}
		}
	}
	
	public void addEventQueueListener(EventQueueListener listener) {
	    listeners.add(listener);
	}
	
	public void removeEventQueueListener(EventQueueListener listener) {
	    listeners.remove(listener);
	}
	
	public void clearEventQueueListeners() {
	    listeners.clear();
	}
	
	public static interface EventQueueListener {
		/**
		 * @param e the Exception that was thrown while processing an event.
		 * @return true if the exception should be treated as ignored, false otherwise.
		 */
	    public boolean onExceptionThrown(Exception e);
	}

}
