package se.evsatra.swing.mac;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Routes About, Preferences and Quit of the Mac OS X application menu to the given actions. Only
 * loaded by name from MacOSXUtil.installMenuActions, since com.apple.eawt exists on Mac OS X only.
 */
public class MacOSXAdapter extends ApplicationAdapter {

	private Action aboutAction;
	private Action prefsAction;
	private Action quitAction;

	private MacOSXAdapter(Action aboutAction, Action prefsAction, Action quitAction) {
		this.aboutAction = aboutAction;
		this.prefsAction = prefsAction;
		this.quitAction = quitAction;
	}

/** Installs an adapter for the actions; a null action leaves its menu choice to the system */
	public static void register(Action aboutAction, Action prefsAction, Action quitAction) {
		Application application = Application.getApplication();
		application.addApplicationListener(new MacOSXAdapter(aboutAction, prefsAction, quitAction));
		application.setEnabledPreferencesMenu(prefsAction != null);
	}

	public void handleAbout(ApplicationEvent event) {
		event.setHandled(perform(aboutAction, "about"));
	}

	public void handlePreferences(ApplicationEvent event) {
		event.setHandled(perform(prefsAction, "preferences"));
	}

/** The quit action decides whether the application ends, so the system is told not to quit */
	public void handleQuit(ApplicationEvent event) {
		perform(quitAction, "quit");
		event.setHandled(false);
	}

	private boolean perform(Action action, String command) {
		if (action == null)
			return false;
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		return true;
	}
}
