/*
 * Stand-in for com.apple.eawt.ApplicationAdapter of Apple's Mac OS X JVM, which no registry
 * serves: an ApplicationListener that handles nothing.
 */
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener {

	public void handleAbout(ApplicationEvent event) {
	}

	public void handlePreferences(ApplicationEvent event) {
	}

	public void handleQuit(ApplicationEvent event) {
	}
}
