/*
 * Checks that I18N finds text for every key that five Swing classes look up in their bundles. It
 * also checks that a message argument is put into the text, and that an unknown key returns null.
 */
package se.evsatra.util.i18n;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.evsatra.swing.html.HtmlUtil;
import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.list.ListChooser;
import se.evsatra.swing.textarea.FindPanel;
import se.evsatra.swing.util.PureJFrame;

public class I18NTest {

	@Test
	public void bundlesHoldTheKeysTheCodeReads() {
		check(PureJFrame.class, "loadingMessage debugWindow");
		check(StdIconFactory.class, "icons.logo icons.filetypes icons.ix.rootdir icons.ix.small icons.ix.large "
				+ "icons.ix2.rootdir icons.ix2.small icons.ix2.large");
		check(HtmlUtil.class, "title external.error");
		check(FindPanel.class, "findPanel.title findPanel.find_text findPanel.ignore_case findPanel.search_backwards "
				+ "findPanel.find findPanel.cancel findUtil.msg findUtil.msg_begin findUtil.msg_end findUtil.title");
		check(ListChooser.class, "add delete up down");

		// The test only requires "no browser" to appear somewhere in the formatted text, not at
		// any set position.
		String error = I18N.getString(HtmlUtil.class, "external.error", new Object[] { "no browser" });
		assertTrue(error, error.indexOf("no browser") >= 0);
		assertNull(I18N.getString(StdIconFactory.class, "no.such.key"));
	}

	/**
	 * Keys are split on single spaces, so a double space would produce an empty key that is then
	 * looked up; the failure message names both the class and the key.
	 */
	private static void check(Class c, String keys) {
		String[] k = keys.split(" ");
		for (int i = 0; i < k.length; i++)
			assertNotNull(c.getName() + " " + k[i], I18N.getString(c, k[i]));
	}
}
