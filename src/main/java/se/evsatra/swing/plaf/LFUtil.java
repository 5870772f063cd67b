/*
 * Holds look-and-feel helpers. When the class loads, a static initializer fills a public list of
 * look-and-feel names and registers Alloy with UIManager; any Throwable there is swallowed, so a
 * missing Alloy library leaves the installed set unchanged. Switching goes through setLookAndFeel,
 * which trims the class name, skips the switch when that class is already current unless forced,
 * and refreshes the given frame.
 */
package se.evsatra.swing.plaf;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LFUtil {

	/**
	 * Holds names in display form such as "Nimbus", not class names, and is public and mutable.
	 */
	public static  List<String> IGNORED_LOOKANDFEELS = new ArrayList<String>();

	static {
		IGNORED_LOOKANDFEELS.add("CDE/Motif");
		IGNORED_LOOKANDFEELS.add("Nimbus");

		// Add the Alloy L&F if available
		try {
			AlloyLookAndFeel.setProperty("alloy.licenseCode", "YOUR_ALLOY_LICENSE_CODE");
			UIManager.installLookAndFeel("Alloy", "com.incors.plaf.alloy.AlloyLookAndFeel");
		} catch (Throwable e) {
			// no Alloy
		}
	}
	/**
	 * Matches installed class names only, so "Alloy" gives false while
	 * "com.incors.plaf.alloy.AlloyLookAndFeel" gives true once installed.
	 */
	public static boolean isLookAndFeelSupported(String className) {
		UIManager.LookAndFeelInfo[] lfInfo = UIManager.getInstalledLookAndFeels();
		for (UIManager.LookAndFeelInfo aLfInfo : lfInfo) {
			String lf = aLfInfo.getClassName();
			if (lf.equals(className))
				return true;
		}
		return false;
	}

	public static JPanel createLookAndFeelPanel(final JFrame topLevelFrame) {
		return new LFPanel(topLevelFrame);
	}

	public static JMenu createLookAndFeelMenu(final JFrame topLevelFrame, String title) {
		return new LFMenu(topLevelFrame, title);
	}

	public static void setLookAndFeel(JFrame topLevelFrame, String lnfName)
			throws UnsupportedLookAndFeelException {
		setLookAndFeel(topLevelFrame, lnfName, false);
	}

	public static void setLookAndFeel(JFrame topLevelFrame, String lnfName, boolean forceReplace)
			throws UnsupportedLookAndFeelException {
		// A null name changes nothing and throws nothing.
		if (lnfName != null) {
			lnfName = lnfName.trim();
			try {
				if (!forceReplace) {
					LookAndFeel lnf = UIManager.getLookAndFeel();
					// Returns early when the trimmed name already matches the current class, which
					// avoids refreshing the component tree.
					if (lnf.getClass().getName().equals(lnfName))
						return;
				}
				UIManager.setLookAndFeel(lnfName);
				if (topLevelFrame != null) {
					SwingUtilities.updateComponentTreeUI(topLevelFrame);
				}
			} catch (Exception ex) {
				// Every failure, including a class that is not found, is rethrown with only its
				// message.
				throw new UnsupportedLookAndFeelException(ex.getMessage());
			}
		}
	}

}
