/*
 * Stand-in for com.apple.eawt.ApplicationListener of Apple's Mac OS X JVM, which no registry
 * serves: the About, Preferences and Quit choices of the application menu.
 */
package com.apple.eawt;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {

	void handleAbout(ApplicationEvent event);

	void handlePreferences(ApplicationEvent event);

	void handleQuit(ApplicationEvent event);
}
