package com.cms.common.ui.synth;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Watches the key events and mouse-wheel events of a frame. It passes every event on unchanged.
 */
public class SynthObserver implements KeyEventDispatcher, MouseWheelListener {

	/**
	 * One observer per frame. Entries are never removed, so each frame stays referenced by this
	 * map.
	 */
	private static final Map<JFrame, SynthObserver> instances = new HashMap<JFrame, SynthObserver>();

	private SynthObserver() {
	}

	/**
	 * @return the observer of that frame, made on the first call
	 */
	public static synchronized SynthObserver getInstance(JFrame frame) {
		// Synchronized so two threads asking for the same frame get the same observer.
		SynthObserver observer = instances.get(frame);
		if (observer == null) {
			observer = new SynthObserver();
			instances.put(frame, observer);
		}
		return observer;
	}

	/**
	 * @return false, so the event is dispatched as usual
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		return false;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
	}
}
