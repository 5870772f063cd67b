/*
 * Switches look and feel through LFUtil's menu and panel, starting from Metal. A text field in the
 * frame passed to LFUtil and one in a window registered through UISwitchListener must both get new
 * UI objects. The menu must mark Metal as selected and must offer no Nimbus or CDE/Motif items.
 * The panel must then mark Alloy after the switch.
 */
package se.evsatra.swing.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

import com.incors.plaf.alloy.AlloyLookAndFeel;

public class LFUtilTest {

	/**
	 * Casts every item to AbstractButton and returns null when no text matches. The Nimbus and
	 * CDE/Motif checks rely on that null.
	 */
	private static AbstractButton named(List<? extends Component> items, String name) {
		for (Component c : items)
			if (name.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
		return null;
	}

	@Test(timeout = 10000)
	public void menuAndPanelSwitchFrameAndListeningWindows() throws Exception {
		LFUtil.setLookAndFeel(null, MetalLookAndFeel.class.getName());
		JFrame frame = new JFrame();
		JTextField inFrame = new JTextField("f");
		frame.getContentPane().add(inFrame);
		JWindow other = new JWindow();
		JTextField field = new JTextField("l");
		other.getContentPane().add(field);
		// The listener follows UIManager's property changes and updates the other window's content
		// pane. The frame is instead handed to LFUtil directly.
		UIManager.addPropertyChangeListener(new UISwitchListener((JPanel) other.getContentPane()));

		JMenu menu = LFUtil.createLookAndFeelMenu(frame, "Look and Feel");
		List<Component> items = new ArrayList<Component>();
		for (Component c : menu.getMenuComponents())
			items.add(c);
		assertTrue(named(items, "Metal").isSelected());
		assertFalse(named(items, "Alloy").isSelected());
		assertEquals(null, named(items, "Nimbus"));
		assertEquals(null, named(items, "CDE/Motif"));

		// Text field UIs are made per component, so a new one shows the switch
		ComponentUI frameUI = inFrame.getUI();
		// Both UIs are recorded before the click, so assertNotSame can detect the switch.
		ComponentUI fieldUI = field.getUI();
		named(items, "Alloy").doClick();
		assertTrue(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel);
		assertNotSame(frameUI, inFrame.getUI());
		assertNotSame(fieldUI, field.getUI());

		// The panel is built after the switch, so its Alloy button starts selected.
		JPanel panel = LFUtil.createLookAndFeelPanel(frame);
		List<Component> buttons = Arrays.asList(panel.getComponents());
		assertTrue(named(buttons, "Alloy").isSelected());
		frameUI = inFrame.getUI();
		named(buttons, "Metal").doClick();
		// The second condition rules out an Alloy look and feel passing the Metal check.
		assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel
			&& !(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel));
		assertNotSame(frameUI, inFrame.getUI());
		frame.dispose();
		other.dispose();
	}
}
