package com.cms.client.test.progress;

import java.util.HashMap;

public class UiDelegator {
    private static HashMap waiting;

    /**
     * Stored under the decimal string of i, so lookups must pass that same text, e.g. 42 as "42".
     */
    public static void registerComponent(long i, Waiter c) {
        if (waiting == null) {
            waiting = new HashMap();
        }
        waiting.put("" + i, c);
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
        // Unknown ids are ignored. The entry stays registered after endWait.
        if (!waiting.containsKey(id)) {
            return;
        }
        Object o = waiting.get(id);
        if (o instanceof Waiter) {
            ((Waiter) o).endWait();
        }
    }
}
