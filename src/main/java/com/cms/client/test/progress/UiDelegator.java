/*
 * Keeps a static map from id text to Waiter objects, created on first use by any of its methods. A
 * wait window registered under an id can later be closed by calling dataReady with the same id.
 */
package com.cms.client.test.progress;

import java.util.HashMap;

public class UiDelegator {
    private static HashMap waiting;

    /**
     * Stored under the decimal string of id, so lookups must pass that same text, e.g. 42 as "42".
     */
    public static void registerComponent(long id, Waiter waiter) {
        if (waiting == null) {
            waiting = new HashMap();
        }
        waiting.put("" + id, waiter);
    }

    public static Waiter getWrapper(String id) {
        if (waiting == null) {
            waiting = new HashMap();
        }
        return (Waiter) waiting.get(id);
    }

    public static void dataReady(String id) {
        if (waiting == null) {
            waiting = new HashMap();
        }
        // Unknown ids are ignored without error.
        if (!waiting.containsKey(id)) {
            return;
        }
        Object waiter = waiting.get(id);
        if (waiter instanceof Waiter) {
            ((Waiter) waiter).endWait();
        }
    }
}
