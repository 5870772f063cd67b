/*
 * Stand-in for com.apple.eawt.ApplicationEvent of Apple's Mac OS X JVM, which no registry serves:
 * the event handed to an ApplicationListener; a listener marks it handled.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

	private boolean handled;

	public ApplicationEvent(Object source) {
		super(source);
	}

	public boolean isHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
