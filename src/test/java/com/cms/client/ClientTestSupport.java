package com.cms.client;

import com.cms.client.core.connection.SocketManagerFactory;
import com.cms.client.core.shell.ClientShell;
import com.cms.client.core.shell.NewClient;
import com.cms.client.module.login.ui.LoginPanel;
import com.cms.common.ui.StatusBar;
import com.cms.common.ui.preferences.PreferencesManager;
import com.cms.server.CmsServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;
import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the server stand-in on free ports and the client through its own main, and finds and
 * drives the client's components on the event thread.
 */
public final class ClientTestSupport {

	private ClientTestSupport() {
	}

	/**
	 * Clears what earlier test classes left in the shared preferences and layout folder, then starts
	 * the server on a copy of the sample data (the server writes password changes back).
	 */
	public static CmsServer startServer() throws Exception {
		// Removes the preference node, so settings saved by earlier test classes do not carry into
		// this one.
		PreferencesManager.getPreferences("").removeNode();
		Path layouts = new File(System.getProperty("user.home"), "Sample Business Suite CFG").toPath();
		if (Files.exists(layouts)) {
			try (Stream<Path> files = Files.walk(layouts)) {
				// Reverse order deletes files before their folders, which must be empty to go;
				// failed deletes are ignored.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// A fresh folder under target, so each server starts from the unchanged sample data.
		Path data = Files.createTempDirectory(new File("target").toPath(), "data");
		Path sample = new File("stubs/data").toPath();
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The same relative path under the copy. Walk lists a folder before its contents,
				// so parents exist before files are copied.
				Path target = data.resolve(sample.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The zeros ask for free ports, so the login port must be read back from the server, as
		// startClient does.
		return CmsServer.start(data.toFile(), 0, 0, 0);
	}

	/** Starts the client as its main does, with the login port pointed at the server (if any). */
	public static LoginPanel startClient(CmsServer server) throws Exception {
		if (server != null) {
			// Set before main, so the login goes to this server.
			SocketManagerFactory.overrideLoginPort(server.getLoginPort());
		}
		NewClient.main(new String[0]);
		// Waits up to 20 s for the login panel to show.
		return waitFor(() -> find(LoginPanel.class, p -> p.isShowing()));
	}

	public static void login(LoginPanel panel, String user, String password, String database, String plant) throws Exception {
		login(panel, user, password, database, plant, "localhost");
	}

	public static void login(LoginPanel panel, String user, String password, String database, String plant,
			String host) throws Exception {
		onEdt(() -> {
			panel.getTxtUserId().setText(user);
			panel.getTxtPassword().setText(password);
			panel.getTxtDatabase().setText(database);
			panel.getTxtPlant().setText(plant);
			panel.getCmbHost().setSelectedItem(host);
			// The click runs on the event thread; callers wait for its outcome with waitFor.
			panel.getBtnLogin().doClick();
			return null;
		});
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		// invokeAndWait throws an Error when called from the event thread itself, so never call
		// onEdt from there.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				// Only exceptions are carried back. An Error thrown by the call comes out of
				// invokeAndWait wrapped in InvocationTargetException.
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/** Polls (on the event thread) until the call gives a non-null, non-false value, for 20 s. */
	public static <T> T waitFor(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T value = onEdt(call);
			// Null and Boolean.FALSE both mean "not yet"; any other value, an empty list included,
			// ends the wait.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			// The call is always tried at least once, and the deadline is checked only after a
			// failed try.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			// Sleeps off the event thread, so the UI can update between polls.
			Thread.sleep(100);
		}
	}

	public static void waitUntil(BooleanSupplier condition) throws Exception {
		// The boolean is boxed, so false keeps waiting and true returns.
		waitFor(() -> condition.getAsBoolean());
	}

	/** All components of a type in every window, in tree order. */
	public static <T> List<T> findAll(Class<T> type, Predicate<T> filter) {
		List<T> found = new ArrayList<T>();
		// Hidden windows are searched too; filters test isShowing where that matters.
		for (Window w : Window.getWindows()) {
			collect(w, type, filter, found);
		}
		return found;
	}

	public static <T> T find(Class<T> type, Predicate<T> filter) {
		List<T> all = findAll(type, filter);
		// The first match in window and tree order, or null.
		return all.isEmpty() ? null : all.get(0);
	}

	/** The first component of a type inside a container (showing or not). */
	public static <T> T findIn(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, c -> true, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> filter, List<T> found) {
		// A match is still searched for children, so a container and its children can both be
		// found.
		if (type.isInstance(c) && filter.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, filter, found);
			}
		}
	}

	/** A shell menu item by its text (menu popups are not in the window tree until shown). */
	public static JMenuItem menuItem(String text) {
		// Only the direct items of each top menu are searched; items inside submenus are not
		// found.
		JMenuBar bar = ClientShell.getInstance().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		return null;
	}

	public static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> b.isShowing() && text.equals(b.getText()));
	}

	/** True when a showing label or text component contains the text. */
	public static boolean showsText(String text) {
		// Other components give empty text and match only an empty search text.
		return find(Component.class, c -> c.isShowing() && textOf(c).contains(text)) != null;
	}

	/** The shell's status bar: message, system information and mode. */
	public static String statusText() {
		// Any status bar, showing or not; without one the text is empty.
		StatusBar bar = find(StatusBar.class, b -> true);
		if (bar == null) {
			return "";
		}
		List<JLabel> labels = new ArrayList<JLabel>();
		collect(bar, JLabel.class, l -> true, labels);
		// The bar must hold at least three labels in tree order (message, system information,
		// mode), or this throws IndexOutOfBoundsException. Only the message is trimmed.
		return labels.get(0).getText().trim() + " | " + labels.get(1).getText() + " | " + labels.get(2).getText();
	}

	static String textOf(Component c) {
		// A label with null text falls through and gives the empty string.
		if (c instanceof JLabel && ((JLabel) c).getText() != null) {
			return ((JLabel) c).getText();
		}
		if (c instanceof JTextComponent) {
			return ((JTextComponent) c).getText();
		}
		return "";
	}
}
