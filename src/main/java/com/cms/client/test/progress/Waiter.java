package com.cms.client.test.progress;

/**
 * Interface für alle Klassen, die als "Warte-Fenster" dienen sollen.
 */
public interface Waiter {
    /**
     * Hides and releases the wait window; called when the awaited data is ready.
     */
    public void endWait();
}
