package fr.inria.ares.fridgebundle.activator;

import fr.inria.ares.gui.FridgeBundleGui;

import javax.swing.SwingUtilities;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** 
 * Simple activator for a bundle that only shows the fridge GUI
 */
public class FridgeBundleActivator
	implements BundleActivator {
	
	/** The window opened by start, disposed by stop */
	private FridgeBundleGui gui;

	/** 
	 * Opens the fridge GUI when the bundle is started.
	 */
	public void start(BundleContext context) {
		// Exceptions are printed rather than thrown, so a GUI failure does not keep the bundle
		// from starting.
		try {
			gui = new FridgeBundleGui();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void stop(BundleContext context) {
		// Disposed later on the event thread: File > Exit waits there while the framework stops.
		if (gui != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					gui.dispose();
				}
			});
		}
	}
}
