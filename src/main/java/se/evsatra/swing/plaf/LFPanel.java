package se.evsatra.swing.plaf;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * A panel of radio buttons, one for each installed look and feel except those named in
 * LFUtil.IGNORED_LOOKANDFEELS. The current one is selected; choosing another sets it on the
 * frame.
 */
public class LFPanel extends JPanel {

	public LFPanel(JFrame topLevelFrame) {
		super(new GridLayout(0, 1));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (AbstractButton button : createButtons(topLevelFrame, false))
			add(button);
	}

/** One grouped radio button (or radio menu item) per look and feel shown */
	static List<AbstractButton> createButtons(final JFrame topLevelFrame, boolean menuItems) {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		ButtonGroup group = new ButtonGroup();
		// Read before the installed list, so that LFUtil has installed the Alloy entry
		List<String> ignored = LFUtil.IGNORED_LOOKANDFEELS;
		String current = UIManager.getLookAndFeel().getClass().getName();
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
			if (ignored.contains(info.getName()))
				continue;
			final String className = info.getClassName();
			AbstractButton button = menuItems ? new JRadioButtonMenuItem(info.getName())
				: new JRadioButton(info.getName());
			button.setSelected(className.equals(current));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						LFUtil.setLookAndFeel(topLevelFrame, className);
					} catch (UnsupportedLookAndFeelException ex) {
						ex.printStackTrace();
					}
				}
			});
			group.add(button);
			buttons.add(button);
		}
		return buttons;
	}
}
