/*
 * Exercises ListChooser: the add event, moving and deleting selected items, the view without text,
 * and placing the buttons south or east of the list. The buttons helper searches the component
 * tree for JButtons whose action is a PureAction. The button helper then picks one by its action's
 * "Name" value, failing the test when none matches.
 */
package se.evsatra.swing.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import se.evsatra.swing.util.PureAction;

public class ListChooserTest {

	@Test
	public void addDeleteAndMove() {
		ListChooser chooser = new ListChooser();
		DefaultMutableListModel model = (DefaultMutableListModel) chooser.getModel();
		model.addElement("a");
		model.addElement("b");
		model.addElement("c");
		model.addElement("d");
		// Starts at -2 so a listener that never ran cannot pass the check.
		final int[] added = { -2 };
		chooser.addListChooserListener(new ListChooserListener() {
			public void itemAdd(ListChooserEvent e) {
				added[0] = e.getItemIndex();
			}
		});
		chooser.setOrderable(true);
		List buttons = buttons(chooser);
		// With the list orderable there are four buttons: Add, Delete, Up and Down.
		assertEquals(4, buttons.size());
		JButton add = button(buttons, "Add");
		assertEquals(Character.valueOf('A'), ((PureAction) add.getAction()).getMnemonic());

		chooser.setSelectedIndex(1);
		// Add does not change the model here. It only reports the selected index, 1, to the
		// listener.
		add.doClick();
		assertEquals(1, added[0]);
		// Down moves "b" from 1 to 2 and the selection follows it. The two Ups then take it to 2,
		// 1 and 0: [a, c, b, d] becomes [a, b, c, d] and then [b, a, c, d].
		button(buttons, "Down").doClick();
		assertEquals("[a, c, b, d]", model.toString());
		button(buttons, "Up").doClick();
		button(buttons, "Up").doClick();
		assertEquals("[b, a, c, d]", model.toString());
		chooser.getJList().setSelectedIndices(new int[] { 1, 2 });
		// Both selected items, "a" and "c", are removed. The selection lands on index 1, which now
		// holds "d".
		button(buttons, "Delete").doClick();
		assertEquals("[b, d]", model.toString());
		assertEquals(1, chooser.getSelectedIndex());

		chooser.setButtonView(true, false);
		// After this setButtonView call the buttons have no text.
		assertNull(add.getText());
	}

	@Test(timeout = 10000)
	public void buttonLayoutSouthOrEast() {
		ListChooser chooser = new ListChooser(new DefaultMutableListModel());
		JFrame frame = new JFrame();
		frame.getContentPane().add(chooser);
		try {
			frame.pack();
			List buttons = buttons(chooser);
			Component c0 = (Component) buttons.get(0), c1 = (Component) buttons.get(1);
			// South layout: the buttons sit in one row and their panel lies below the top of the
			// chooser.
			assertTrue(c1.getX() > c0.getX() && c1.getY() == c0.getY());
			assertTrue(c0.getParent().getY() > 0);

			// EAST is reached through the instance.
			chooser.setButtonLayout(chooser.EAST);
			frame.pack();
			buttons = buttons(chooser);
			c0 = (Component) buttons.get(0);
			c1 = (Component) buttons.get(1);
			assertTrue(c1.getY() > c0.getY() && c1.getX() == c0.getX());
			// East layout: the buttons sit in one column and their panel lies to the right of the
			// left edge.
			assertTrue(c0.getParent().getX() > 0);
		} finally {
			frame.dispose();
		}
	}

	private static List buttons(Container c) {
		List list = new ArrayList();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			// A JButton is matched before the Container branch, although a JButton is itself a
			// Container.
			if (cs[i] instanceof JButton && ((JButton) cs[i]).getAction() instanceof PureAction)
				list.add(cs[i]);
			else if (cs[i] instanceof Container)
				list.addAll(buttons((Container) cs[i]));
		}
		return list;
	}

	private static JButton button(List buttons, String name) {
		for (int i = 0; i < buttons.size(); i++)
			if (name.equals(((JButton) buttons.get(i)).getAction().getValue("Name")))
				return (JButton) buttons.get(i);
		throw new AssertionError(name);
	}
}
