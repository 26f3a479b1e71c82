package com.cms.common.data;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the data models that response handlers fill. Listeners hear about state changes
 * (property "state") and about the data being complete (property "dataReady").
 */
public abstract class CmsDataModel {

	/** Property fired by {@link #setState(int)}. */
	public static final String PROPERTY_STATE = "state";

	/** Property fired by {@link #dataReady()}. */
	public static final String PROPERTY_DATA_READY = "dataReady";

	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private int state;

	public CmsDataModel() {
	}

	/**
	 * Removes all data from the model.
	 */
	public abstract void clearData();

	/**
	 * @return the number of entries held
	 */
	public abstract int getDataCount();

	/**
	 * Tells the listeners that the model's data is complete.
	 */
	public void dataReady() {
		// Old value null so the event always fires; PropertyChangeSupport skips events whose old
		// and new values are equal and non-null.
		changeSupport.firePropertyChange(PROPERTY_DATA_READY, null, Integer.valueOf(getDataCount()));
	}

	public void setState(int state) {
		int old = this.state;
		this.state = state;
		// No event when the state is set to its current value, since equal old and new values are
		// dropped.
		changeSupport.firePropertyChange(PROPERTY_STATE, old, state);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
}
