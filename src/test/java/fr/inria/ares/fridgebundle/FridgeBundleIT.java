/*
 * Tests the built bundle jar by starting an embedded Felix framework before each test, installing
 * and starting the jar, and then checking the Swing windows it shows. The tests find windows
 * through AWT's global window lists, matching on frame titles and label texts, and drive menu
 * items on the event thread. Teardown disposes every window and stops the framework, so no test
 * sees windows left over from another.
 */
package fr.inria.ares.fridgebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.launch.Framework;

/** Installs the built bundle jar into an embedded Felix framework and drives its window. */
public class FridgeBundleIT {

	/**
	 * Created fresh in each setup and stopped in teardown; the exit test also stops it from inside
	 * its exit check.
	 */
	private Framework framework;
	private Bundle bundle;

	@Before
	public void startBundle() throws Exception {
		Map<String, String> config = new HashMap<>();
		// The cache is emptied the first time the framework initialises, so bundles installed by
		// an earlier run are not restored.
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-it-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		framework = new FrameworkFactory().newFramework(config);
		framework.start();
		// The jar path comes from the system property bundle.jar; if that property is unset, the
		// File constructor throws NullPointerException.
		bundle = framework.getBundleContext().installBundle(
				new File(System.getProperty("bundle.jar")).toURI().toString());
		bundle.start();
	}

	@After
	public void stopFramework() throws Exception {
		// On the event thread, after any dispose that the bundle's stop has queued there.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		framework.stop();
		// Waits at most ten seconds, so a framework that hangs while stopping does not block the
		// test run.
		framework.waitForStop(10000);
	}

	@Test
	public void startOpensFridgeWindow() throws Exception {
		assertEquals(Bundle.ACTIVE, bundle.getState());
		JFrame frame = fridgeFrame();
		assertTrue(texts(frame).contains("I am an OSGi Fridge"));
		// The first label found in depth-first order must hold an ImageIcon whose image has fully
		// loaded.
		ImageIcon icon = (ImageIcon) labels(frame).get(0).getIcon();
		assertEquals(MediaTracker.COMPLETE, icon.getImageLoadStatus());
		// For an icon built from a URL, the description is that URL, so its bundle: prefix shows
		// the image came from the bundle's own resources.
		assertTrue(icon.getDescription(), icon.getDescription().startsWith("bundle:"));
	}

	@Test
	public void helpOpensNewDialogEachTime() throws Exception {
		JMenuItem help = menuItem(fridgeFrame(), "Help", "Help");
		click(help);
		click(help);
		List<JDialog> dialogs = helpDialogs();
		// Each click shows a new dialog rather than reusing one, so two clicks leave two dialogs
		// showing.
		assertEquals(2, dialogs.size());
		assertEquals(2, labels(dialogs.get(0)).size());
	}

	@Test
	public void exitEndsJvmWithStatusZero() throws Exception {
		JMenuItem exit = menuItem(fridgeFrame(), "File", "Exit");
		SecurityManager previous = System.getSecurityManager();
		// Permits every check except exit, which lets the test run while the JVM stays alive.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// As the launcher's shutdown hook does, stop the framework while exit waits.
				try {
					framework.stop();
					assertEquals(FrameworkEvent.STOPPED, framework.waitForStop(5000).getType());
				} catch (BundleException | InterruptedException e) {
					throw new AssertionError(e);
				}
				// The doClick inside click reports this exception wrapped as
				// InvocationTargetException, and its message carries the status, so exit(0) yields
				// "exit 0".
				throw new SecurityException("exit " + status);
			}
		});
		try {
			click(exit);
			fail("Exit did not end the JVM");
		} catch (InvocationTargetException e) {
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			// Restores the previous manager even when an assertion fails, so later tests run
			// without the stub.
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void stopClosesWindowsAndRestartOpensOne() throws Exception {
		click(menuItem(fridgeFrame(), "Help", "Help"));
		bundle.stop();
		// Stopping leaves the bundle RESOLVED rather than uninstalled, so it can be started again
		// below.
		assertEquals(Bundle.RESOLVED, bundle.getState());
		// The empty task runs only after earlier queued tasks, such as disposes from the bundle's
		// stop, so the counts below see their effect.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(0, fridgeFrames().size());
		assertEquals(0, helpDialogs().size());
		bundle.start();
		assertEquals(1, fridgeFrames().size());
	}

	@Test
	public void missingImageGivesNullIcon() throws Exception {
		// Loads the class through the bundle's class loader; invoking with a null target works
		// only because the method is static.
		Method create = bundle.loadClass("fr.inria.ares.gui.FridgeBundleGui")
				.getDeclaredMethod("createImageIcon", String.class);
		create.setAccessible(true);
		assertNull(create.invoke(null, "/img/missing.gif"));
	}

	private static JFrame fridgeFrame() {
		List<JFrame> frames = fridgeFrames();
		if (frames.isEmpty()) {
			throw new AssertionError("no fridge window is showing");
		}
		return frames.get(0);
	}

	private static List<JFrame> fridgeFrames() {
		List<JFrame> frames = new ArrayList<>();
		for (Frame frame : Frame.getFrames()) {
			// A disposed frame stays in getFrames but is no longer showing, so only live windows
			// are counted.
			if (frame.isShowing() && "Fridge Demo Bundle".equals(frame.getTitle())) {
				frames.add((JFrame) frame);
			}
		}
		return frames;
	}

	private static JMenuItem menuItem(JFrame frame, String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				// Both names must match; for example, "File" and "Exit" picks the Exit entry only
				// under the File menu.
				if (menu.equals(frame.getJMenuBar().getMenu(i).getText()) && item.equals(((JMenuItem) c).getText())) {
					return (JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + menu + " > " + item);
	}

	private static void click(JMenuItem item) throws Exception {
		// invokeAndWait blocks until the item's listeners have finished on the event thread.
		SwingUtilities.invokeAndWait(item::doClick);
	}

	private static List<JDialog> helpDialogs() {
		List<JDialog> dialogs = new ArrayList<>();
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && texts((JDialog) window).containsAll(Arrays.asList(
					"Component Gui - Oscar-based Plugin System\n", "Sam Doe - Demo Lab - 2005"))) {
				dialogs.add((JDialog) window);
			}
		}
		return dialogs;
	}

	private static List<String> texts(Container root) {
		return labels(root).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	/**
	 * Depth-first, in component order; a JLabel's own children are not searched.
	 */
	private static List<JLabel> labels(Container root) {
		List<JLabel> labels = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (c instanceof JLabel) {
				labels.add((JLabel) c);
			} else if (c instanceof Container) {
				labels.addAll(labels((Container) c));
			}
		}
		return labels;
	}
}
