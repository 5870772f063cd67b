package se.evsatra.swing.mac;

import java.lang.reflect.Method;

import javax.swing.Action;

/**
 * This is a HACK. classes which does not exist on other platforms than Mac OS X, should not be
 * referred to directly.
 */
public class MacOSXUtil {

	public static boolean isMac() {
		// A JVM counts as a Mac only when it sets the mrj.version system property; without it
		// every Mac-specific step here is skipped.
		return System.getProperty("mrj.version") != null;
	}

	public static void setMacProperties(String appName) {
		String prop = "apple.laf.useScreenMenuBar";
		// Each property is set only when still unset, so a value given on the command line with -D
		// takes precedence over these defaults.
		if (System.getProperty(prop) == null) {
			System.setProperty(prop, "true");
		}

		prop = "com.apple.mrj.application.apple.menu.about.name";
		if (System.getProperty(prop) == null) {
			System.setProperty(prop, appName);
		}

		prop = "apple.awt.showGrowBox";
		if (System.getProperty(prop) == null) {
			System.setProperty(prop, "true");
		}
	}

	public static void installMenuActions(Action aboutAction, Action prefsAction, Action quitAction) {
		// This code installs menu hooks for Mac OS X about/preferences menu items.
		// It is needed for Mac OS X Look and feel for Help-About, File-Preferences and File-Quit to function properly.
		// This code uses reflection because we don't know is we are running on a Mac
		// and we would not be able to complile if it used classes not existing on other platforms. (which is the case)
		if (isMac()) {
			String cls = "se.evsatra.swing.mac.MacOSXAdapter";
			try {
				// The adapter is looked up by name so that this class never links against Mac-only
				// classes on other platforms.
				Class osxAdapter = Class.forName(cls);
				Class[] defArgs = { Action.class, Action.class, Action.class };
				Method registerMethod = osxAdapter.getDeclaredMethod("register", defArgs);
				if (registerMethod != null) {
					Object[] args = { aboutAction, prefsAction, quitAction };
					registerMethod.invoke(osxAdapter, args);
				}
			} catch (Exception e) {
				// Any failure, such as a missing class or method or an invoke error, is only
				// logged; the About, Preferences and Quit hooks then stay uninstalled.
				System.out.println("Warning: Can't load Mac OS X adapter class (" + cls + "): " + e);
			}
		}
	}
}
