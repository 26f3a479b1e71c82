package com.cms.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cms.plugin.state.Mode;
import com.cms.plugin.state.STATUS;

class DefaultPluginTest {

	static class Recorder implements IPlugin.ControllerListener {
		final List<STATUS> statuses = new ArrayList<STATUS>();
		final List<IPlugin.ControllerMessageEvent> messages = new ArrayList<IPlugin.ControllerMessageEvent>();
		Mode mode;

		public void onStatusChanged(IPlugin provider) {
			statuses.add(provider.getStatus());
		}

		public void onControllerMessageAvailable(IPlugin.ControllerMessageEvent e) {
			messages.add(e);
		}

		public void onControllerModeChange(Mode mode) {
			this.mode = mode;
		}

		public void onTitleChanged(IPlugin provider) {
		}

		public void onActiveTaskChanged(IPlugin provider) {
		}
	}

	@Test
	void startReportsStartedThenLoadedAndExitReportsClosed() {
		DefaultPlugin plugin = new DefaultPlugin("Title", "Description", null);
		Recorder recorder = new Recorder();
		plugin.addControllerListener(recorder);
		plugin.addControllerListener(recorder);

		assertEquals(STATUS.CLOSED, plugin.getStatus());
		plugin.start();
		plugin.setStatus(STATUS.BUSY);
		plugin.setStatus(STATUS.IDLE);
		plugin.exit();

		assertEquals(List.of(STATUS.STARTED, STATUS.LOADED, STATUS.BUSY, STATUS.IDLE, STATUS.CLOSED), recorder.statuses);
	}

	@Test
	void messagesGoToTheStatusBarAndAreRemembered() {
		DefaultPlugin plugin = new DefaultPlugin();
		Recorder recorder = new Recorder();
		plugin.addControllerListener(recorder);

		plugin.setInfoMessage("info");
		plugin.setErrorMessage("error");

		assertEquals(2, recorder.messages.size());
		assertEquals("info", recorder.messages.get(0).getObject());
		assertEquals(IPlugin.MESSAGE_TYPE.STATUSBAR, recorder.messages.get(1).getType());
		assertSame(recorder.messages.get(1), plugin.getLastMessage());
	}

	@Test
	void modeReachesTheListener() {
		DefaultPlugin plugin = new DefaultPlugin();
		Recorder recorder = new Recorder();
		plugin.addControllerListener(recorder);

		plugin.setMode(true, false, "JAVA");

		assertSame(plugin.getMode(), recorder.mode);
		assertTrue(recorder.mode.isVisible());
		assertFalse(recorder.mode.isEnabled());
		assertEquals("JAVA", recorder.mode.getText());
	}

	@Test
	void defaults() {
		DefaultPlugin plugin = new DefaultPlugin();
		assertEquals(DefaultPlugin.class.getName(), plugin.getId());
		assertEquals("DefaultPlugin", plugin.getTitle());
		assertTrue(plugin.isSingleton());
		assertTrue(plugin.isReinitializable());
		assertFalse(plugin.hasState());
		assertEquals(0, plugin.getViewDescriptors().length);
	}
}
