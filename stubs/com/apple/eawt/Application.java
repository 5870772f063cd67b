/*
 * Stand-in for com.apple.eawt.Application of Apple's Mac OS X JVM, which no registry serves (the
 * AppleJavaExtensions jar only throws "Unimplemented"). One instance keeps the listeners added to
 * it. The application menu that would send About, Preferences and Quit is played by
 * chooseAbout, choosePreferences and chooseQuit, which hand an event to every listener and tell
 * whether one handled it. Preferences is sent only while its menu item is enabled.
 */
package com.apple.eawt;

import java.util.ArrayList;
import java.util.List;

public class Application {

	private static final Application application = new Application();

	private final List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();
	private boolean preferencesEnabled;

	public static Application getApplication() {
		return application;
	}

	public void addApplicationListener(ApplicationListener listener) {
		listeners.add(listener);
	}

	public void setEnabledPreferencesMenu(boolean enabled) {
		preferencesEnabled = enabled;
	}

	public boolean chooseAbout() {
		ApplicationEvent event = new ApplicationEvent(this);
		for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners))
			listener.handleAbout(event);
		return event.isHandled();
	}

	public boolean choosePreferences() {
		ApplicationEvent event = new ApplicationEvent(this);
		if (preferencesEnabled)
			for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners))
				listener.handlePreferences(event);
		return event.isHandled();
	}

	public boolean chooseQuit() {
		ApplicationEvent event = new ApplicationEvent(this);
		for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners))
			listener.handleQuit(event);
		return event.isHandled();
	}
}
