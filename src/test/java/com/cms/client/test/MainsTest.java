/*
 * Starts demo programs through their main methods and checks something visible in each. CMS_GUID
 * runs in a separate JVM in its own working directory. The Swing demos run in this JVM: those
 * whose main may not return run on daemon threads. Their windows are found by polling with find
 * and waitFor, and components are read on the event dispatch thread. The last test captures
 * System.err while a main runs.
 */
package com.cms.client.test;

import static com.cms.client.ClientTestSupport.find;
import static com.cms.client.ClientTestSupport.onEdt;
import static com.cms.client.ClientTestSupport.waitFor;
import static com.cms.client.ClientTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cms.client.core.perspectiveapi.ui.ExtendedTree;
import com.cms.client.core.ui.DisconnectPanel;
import com.cms.common.ui.CmsUIDefaults;
import com.cms.common.ui.component.ChainedComboBox;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import org.junit.jupiter.api.Test;

/** The first commit's other programs, each started through its main. */
class MainsTest {

	@Test
	void cmsGuidWritesItsPropertiesFile() throws Exception {
		// The child's working directory. The old properties file is deleted first, so a stale file
		// cannot make the test pass.
		File dir = new File("target/guid");
		dir.mkdirs();
		new File(dir, "cmsguid.properties").delete();
		// The child uses the same Java installation and class path as the test JVM, and inheritIO
		// sends its output to the test console.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.cms.client.CMS_GUID").directory(dir).inheritIO().start();
		// waitFor returns false on timeout, so a child that hangs fails the test after 60 seconds
		// instead of blocking it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "cmsguid.properties"))) {
			props.load(in);
		}
		// The key must be present and non-empty. If it is missing, the null throws here and the
		// test also fails.
		assertTrue(props.getProperty("cms.client.product.upgrade.guid").length() > 0);
	}

	@Test
	void chainedComboBoxTestShowsItsBoxes() throws Exception {
		// A daemon thread runs main, so the test goes on even if main never returns, and the JVM
		// can still exit.
		Thread t = new Thread(() -> ChainedComboBoxTest.main(new String[0]));
		t.setDaemon(true);
		t.start();
		// waitFor keeps polling while the lambda returns null, which here means fewer than two
		// boxes are showing yet.
		List<ChainedComboBox> boxes = waitFor(() -> {
			List<ChainedComboBox> all = com.cms.client.ClientTestSupport.findAll(ChainedComboBox.class, b -> b.isShowing());
			return all.size() >= 2 ? all : null;
		});
		assertTrue(onEdt(() -> boxes.get(0).getItemCount() > 0));
		onEdt(() -> {
			// Selecting the first box's last entry is expected to fill the second box, which is
			// checked next.
			boxes.get(0).setSelectedIndex(boxes.get(0).getItemCount() - 1);
			return null;
		});
		assertTrue(onEdt(() -> boxes.get(1).getItemCount() > 0));
	}

	@Test
	void errorMessageDisplayPanelShowsItsMessage() throws Exception {
		Thread t = new Thread(() -> ErrorMessageDisplayPanel.main(new String[0]));
		t.setDaemon(true);
		t.start();
		waitFor(() -> find(ErrorMessageDisplayPanel.class, p -> p.isShowing()));
		// String.valueOf turns a null label text into "null" instead of throwing.
		waitUntil(() -> find(JLabel.class, l -> l.isShowing() && String.valueOf(l.getText()).contains("Error Message")) != null);
	}

	@Test
	void fancyLabelPaintingTestShowsItsLabel() throws Exception {
		// Called on the test thread, so this main must return rather than block.
		FancyLabelPaintingTest.main(new String[0]);
		FancyLabelPaintingTest label = waitFor(() -> find(FancyLabelPaintingTest.class, l -> l.isShowing() && l.getText().startsWith("Part:")));
		// the red border is drawn after the label's own painting
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		// Pixel (0, 50) lies on the left edge at mid-height of the 200x100 image, where the red
		// border is expected.
		onEdt(() -> {
			Graphics g = image.getGraphics();
			label.paint(g);
			g.dispose();
			return null;
		});
		assertEquals(CmsUIDefaults.getColorRed().getRGB(), image.getRGB(0, 50));
	}

	@Test
	void detachableFrameDetachesItsLabel() throws Exception {
		DetachableFrame.main(new String[0]);
		// waitFor returns the button it found, and the click runs on the event dispatch thread.
		AbstractButton detach = waitFor(() -> find(AbstractButton.class, b -> b.isShowing() && "Detach".equals(b.getText())));
		onEdt(() -> {
			detach.doClick();
			return null;
		});
		waitFor(() -> find(DetachableFrame.class, f -> f.isShowing()));
	}

	@Test
	void disconnectPanelShowsReconnectAndExit() throws Exception {
		DisconnectPanel.main(new String[0]);
		// The height check ensures the panel has been laid out, not just made visible.
		waitFor(() -> find(DisconnectPanel.class, p -> p.isShowing() && p.getHeight() > 0));
		assertTrue(onEdt(() -> find(AbstractButton.class, b -> b.isShowing() && "Exit".equals(b.getText())) != null));
	}

	@Test
	void extendedTreeShowsItsFolders() throws Exception {
		ExtendedTree.main(new String[0]);
		ExtendedTree tree = waitFor(() -> find(ExtendedTree.class, t -> t.isShowing()));
		// The cast unboxes the child count that onEdt returns, so it compares as an int.
		assertEquals(3, (int) onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot())));
	}

	@Test
	void runtimeExecTestPrintsItsFailure() {
		// Kept so that the finally block restores the real stream even if main throws.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes sure everything printed reaches the buffer before it is read.
		System.setErr(new PrintStream(out, true));
		try {
			RuntimeExecTest.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		// The captured text is also the failure message.
		assertTrue(out.toString().contains("notepad"), out.toString());
	}
}
