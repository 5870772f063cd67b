/*
 * Checks MacOSXUtil. setMacProperties fills Mac system properties but keeps values already set.
 * installMenuActions connects about, preferences and quit actions to com.apple.eawt.Application
 * only while the "mrj.version" property is set. Count counts how often each action runs.
 */
package se.evsatra.swing.mac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.junit.Test;

import com.apple.eawt.Application;

public class MacOSXUtilTest {

	static class Count extends AbstractAction {
		int count;

		public void actionPerformed(ActionEvent e) {
			count++;
		}
	}

	@Test
	public void setMacPropertiesKeepsGivenValues() {
		System.setProperty("apple.laf.useScreenMenuBar", "false");
		System.clearProperty("com.apple.mrj.application.apple.menu.about.name");
		MacOSXUtil.setMacProperties("Editor");
		// The preset "false" survives. The cleared about-name property gets the name passed in,
		// and the grow box property becomes "true".
		assertEquals("false", System.getProperty("apple.laf.useScreenMenuBar"));
		assertEquals("Editor", System.getProperty("com.apple.mrj.application.apple.menu.about.name"));
		assertEquals("true", System.getProperty("apple.awt.showGrowBox"));
	}

	@Test
	public void menuActionsRoutedOnMacOnly() {
		Count about = new Count();
		Count prefs = new Count();
		Count quit = new Count();
		Application application = Application.getApplication();
		System.clearProperty("mrj.version");
		MacOSXUtil.installMenuActions(about, prefs, quit);
		// Without "mrj.version", installing does nothing: the about choice is not handled and the
		// action does not run.
		assertFalse(application.chooseAbout());
		assertEquals(0, about.count);

		System.setProperty("mrj.version", "1070.1.6.0_65-500");
		// The property is set only for this call and cleared in finally, so it cannot leak into
		// other tests.
		try {
			MacOSXUtil.installMenuActions(about, prefs, quit);
		} finally {
			System.clearProperty("mrj.version");
		}
		// About and preferences report that they were handled. Each of the three actions ran
		// exactly once.
		assertTrue(application.chooseAbout());
		assertTrue(application.choosePreferences());
		// The quit action decides; the system does not quit by itself
		assertFalse(application.chooseQuit());
		assertEquals(1, about.count);
		assertEquals(1, prefs.count);
		assertEquals(1, quit.count);
	}
}
