package fr.inria.ares.fridgebundle.activator;

import fr.inria.ares.gui.FridgeBundleGui;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** 
 * Simple activator for a bundle that only shows the fridge GUI
 */
public class FridgeBundleActivator
	implements BundleActivator {
	
	/** 
	 * Opens the fridge GUI when the bundle is started.
	 */
	public void start(BundleContext context) {
		// Exceptions are printed rather than thrown, so a GUI failure does not keep the bundle
		// from starting.
		try {
			new FridgeBundleGui();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void stop(BundleContext context) {
	}
}
