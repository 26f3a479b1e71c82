package com.cms.client.module.login.ui;

import static com.cms.client.ClientTestSupport.findIn;
import static com.cms.client.ClientTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cms.client.module.login.Host;
import com.cms.common.ui.component.CmsComboBox;
import com.cms.common.ui.preferences.PreferencesManager;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import org.junit.jupiter.api.Test;

/** HostPanel.setValues puts the host typed into its box into the Host and its history. */
class HostPanelTest {

	@Test
	void setValuesUpdatesTheHostHistory() throws Exception {
		// Clear the stored host history so the count below starts from this test alone.
		PreferencesManager.getPreferences("core/host").clear();
		onEdt(() -> {
			Host host = new Host();
			host.setHostName("alpha");
			HostPanel panel = new HostPanel(host);
			CmsComboBox box = findIn(panel, CmsComboBox.class);

			// Committing "beta" moves the previous host "alpha" into the history: one old host, at
			// index 0.
			type(box, "beta");
			panel.setValues();
			assertEquals("beta", host.getHostName());
			assertEquals(1, host.getOldHostCount());
			assertEquals("alpha", host.getOldHost(0));
			return null;
		});
	}

	/** Types the text into the editor and presses Enter, which commits it. */
	private static void type(CmsComboBox box, String text) {
		box.getEditor().setItem(text);
		Component editor = box.getEditor().getEditorComponent();
		// A KEY_PRESSED event with no modifiers, key code VK_ENTER and key char '\n'.
		KeyEvent enter = new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
				'\n');
		// Called directly: dispatching a key event would redirect it to the focus owner.
		for (KeyListener l : editor.getKeyListeners()) {
			l.keyPressed(enter);
		}
	}

}
