/*
 * Shows a WaiterFrame and registers it under the int id 42, then looks it up by the string "42".
 * dataReady for another id must leave the frame showing, while dataReady for its own id closes and
 * disposes it. Each dataReady call runs on the event dispatch thread, where the frame was created.
 */
package com.cms.client.test.progress;

import static com.cms.client.ClientTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A WaiterFrame registered with UiDelegator is ended by dataReady for its id only. */
class UiDelegatorTest {

	@Test
	void dataReadyEndsTheRegisteredWaiter() throws Exception {
		WaiterFrame waiter = onEdt(() -> {
			WaiterFrame w = new WaiterFrame("Loading", "Orders", "Fetching orders...", false);
			w.pack();
			w.setVisible(true);
			return w;
		});
		UiDelegator.registerComponent(42, waiter);
		// Registration takes an int, but lookup by the string form finds the same instance.
		assertSame(waiter, UiDelegator.getWrapper("42"));

		onEdt(() -> {
			UiDelegator.dataReady("43");
			return null;
		});
		assertTrue(waiter.isShowing());

		onEdt(() -> {
			UiDelegator.dataReady("42");
			return null;
		});
		assertFalse(waiter.isShowing());
		// Not displayable means the frame was disposed, not just hidden.
		assertFalse(waiter.isDisplayable());
	}
}
