/*
 * Tests PureAction placed on a toolbar, in a menu and as a key binding, and PureActionManager,
 * which keeps actions per component under an id and hands out one visible action per id that runs
 * and mirrors the current component's action. CountAction counts execute calls so each route can
 * be checked.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.junit.Test;

public class PureActionTest {

	static class CountAction extends PureAction {
		int count;

		CountAction(String id, String name) {
			super(id, name);
		}

		public void execute() {
			count++;
		}
	}

	@Test
	public void actionOnToolBarMenuAndKeys() {
		CountAction save = new CountAction("save", "Save");
		// The shortcut text becomes the Ctrl+S keystroke that is checked on the menu item and in
		// the input map.
		save.setShortCut("CTRL_MASK+VK_S");
		save.setMnemonic("S");
		save.setToolTip("Save it");

		JButton button = save.addToToolBar(new JToolBar());
		assertEquals("Save it", button.getToolTipText());
		button.doClick();
		// The menu item text gets "..." appended to the action name in this call.
		JMenuItem item = save.addToMenu(new JMenu(), false, true);
		assertEquals("Save...", item.getText());
		assertEquals('S', item.getMnemonic());
		KeyStroke ctrlS = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK);
		assertEquals(ctrlS, item.getAccelerator());
		item.doClick();
		JTextArea area = new JTextArea();
		save.registerAsKeyboardAction(area);
		// Finds the action bound to Ctrl+S through the area's input map and action map and runs it
		// with a null event, the third run after the button and menu clicks.
		area.getActionMap().get(area.getInputMap().get(ctrlS)).actionPerformed(null);
		assertEquals(3, save.count);
	}

	@Test
	public void visibleActionFollowsCurrentComponent() {
		PureActionManager manager = new PureActionManager();
		JTextArea one = new JTextArea();
		JTextArea two = new JTextArea();
		CountAction cutOne = new CountAction("cut", "Cut");
		CountAction cutTwo = new CountAction("cut", "Cut");
		manager.add(one, cutOne);
		manager.add(two, cutTwo);
		PureAction visible = manager.getVisibleAction("cut");
		// Asking again for the same id returns the same visible action.
		assertSame(visible, manager.getVisibleAction("cut"));

		manager.setCurrentComponent(two);
		// The visible action runs the action of whichever component is current at the time of the
		// call.
		visible.actionPerformed(null);
		assertEquals(1, cutTwo.count);
		manager.setCurrentComponent(one);
		visible.actionPerformed(null);
		assertEquals(1, cutOne.count);

		// Only the current component's action changes the visible one
		cutTwo.setEnabled(false);
		// Disabling the action of a component that is not current leaves the visible action
		// enabled.
		assertTrue(visible.isEnabled());
		cutOne.setEnabled(false);
		assertFalse(visible.isEnabled());
		manager.setCurrentComponent(new JTextArea());
		visible.actionPerformed(null);
		// An unregistered current component runs nothing, so the total stays 1 + 1 = 2.
		assertEquals(2, cutOne.count + cutTwo.count);
	}

	@Test
	public void distinctThenSharedActionWithOneId() {
		PureActionManager manager = new PureActionManager();
		JTextArea area = new JTextArea();
		manager.addDistinct(new JTextArea(), new CountAction("cut", "Cut"));
		manager.add(area, new CountAction("cut", "Cut"));
		manager.add(new JTextArea(), new CountAction("cut", "Cut"));
		manager.setCurrentComponent(area);
		// The distinct entry and one shared entry for the other two
		assertEquals(3, manager.getVisibleActions().split("---").length);
	}

	@Test
	public void noCurrentComponentDisablesVisibleActions() {
		PureActionManager manager = new PureActionManager();
		manager.add(new JTextArea(), new CountAction("cut", "Cut"));
		// The registered area is never made current, so after a refresh there is no cut action for
		// the current component and the visible cut is disabled.
		manager.refreshCurrentComponent();
		assertFalse(manager.getVisibleAction("cut").isEnabled());
		assertNull(manager.getOriginalAction(manager.getCurrentComponent(), "cut"));
	}
}
