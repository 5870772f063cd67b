package se.evsatra.swing.plaf;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * A menu of radio items, one for each installed look and feel except those named in
 * LFUtil.IGNORED_LOOKANDFEELS. The current one is selected; choosing another sets it on the
 * frame.
 */
public class LFMenu extends JMenu {

	public LFMenu(JFrame topLevelFrame, String title) {
		super(title);
		for (AbstractButton item : LFPanel.createButtons(topLevelFrame, true))
			add(item);
	}
}
