/*
 * Checks PureSwingUtil's static helpers on small component trees: recursive disabling, setting
 * editability, clearing, reading an editable combo box, expanding, collapsing, counting and
 * printing tree nodes, centering a window, and disabling menu items past separators.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class PureSwingUtilTest {

	@Test
	public void helpers() {
		JPanel panel = new JPanel();
		JPanel inner = new JPanel();
		JTextField field = new JTextField("text");
		JCheckBox box = new JCheckBox("box", true);
		JLabel label = new JLabel("label");
		JComboBox edit = new JComboBox(new Object[] { "x" });
		edit.setEditable(true);
		inner.add(edit);
		inner.add(field);
		inner.add(box);
		panel.add(inner);
		panel.add(label);
		// Reaches the field inside the inner panel, but leaves the label enabled.
		PureSwingUtil.disableComponents(panel);
		assertFalse(field.isEnabled());
		assertTrue(label.isEnabled());
		PureSwingUtil.setEditable(panel, false);
		assertFalse(field.isEditable());
		PureSwingUtil.setEditable(panel, true);
		// Also reaches the text field that edits an editable combo box.
		assertTrue(((JTextField) edit.getEditor().getEditorComponent()).isEditable());
		PureSwingUtil.clearComponents(panel);
		// Clearing empties text and unchecks check boxes.
		assertEquals("", field.getText());
		assertFalse(box.isSelected());

		JComboBox combo = new JComboBox(new Object[] { "a", "b" });
		combo.setEditable(true);
		((JTextField) combo.getEditor().getEditorComponent()).setText("typed");
		// Returns the text typed in the editor, not the selected item "a".
		assertEquals("typed", PureSwingUtil.getJComboBoxValue(combo));

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("R");
		DefaultMutableTreeNode a = new DefaultMutableTreeNode("A");
		root.add(a);
		a.add(new DefaultMutableTreeNode("A1"));
		JTree tree = new JTree(root);
		// Starts with the root collapsed so the expansion has to come from expandTree.
		tree.collapseRow(0);
		PureSwingUtil.expandTree(tree, root, 2);
		assertEquals(2, PureSwingUtil.getDepthForDeepestExpandedNode(tree));
		PureSwingUtil.collapseTree(tree, root);
		assertEquals(0, PureSwingUtil.getDepthForDeepestExpandedNode(tree));
		// R, A and A1 make 3, so the count includes the root itself.
		assertEquals(3, PureSwingUtil.getAllChildCount(root));
		// Each level is indented by three more spaces and each node ends with a newline.
		assertEquals("R\n   A\n      A1\n", PureSwingUtil.printTree(root));

		JWindow window = new JWindow();
		window.setSize(100, 50);
		PureSwingUtil.centerWindowOnScreen(window);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// A 100x50 window on a 1920x1080 screen lands at x = 960 - 50 = 910 and y = 540 - 25 =
		// 515.
		assertEquals(screen.width / 2 - 50, window.getX());
		assertEquals(screen.height / 2 - 25, window.getY());
		window.dispose();
	}

	@Test
	public void menuItemsEnabledPassesSeparators() {
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("File");
		menu.add("Open");
		menu.addSeparator();
		menu.add("Quit");
		bar.add(menu);
		PureSwingUtil.setMenuItemsEnabled(bar, false);
		assertFalse(menu.getItem(0).isEnabled());
		// Index 1 is the separator, so "Quit" at index 2 shows the walk goes on past it.
		assertFalse(menu.getItem(2).isEnabled());
	}
}
