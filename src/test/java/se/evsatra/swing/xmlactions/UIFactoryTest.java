/*
 * Tests the UI factory of an ActionManager: menus and toolbars built from the lists in the shared
 * test file, the component classes the manager tracks, and how commands, the current context and
 * toggle state flow between actions and the built components. Command counts its runs and records
 * the last selection it received, so a test can tell which execute variant ran.
 * ActionManagerTest.load supplies each test's manager under its own name.
 */
package se.evsatra.swing.xmlactions;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.junit.Test;

import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.util.ActionCommand;
import se.evsatra.swing.xmlactions.keys.BindingsManager;
import se.evsatra.swing.xmlactions.ui.KeyButton;
import se.evsatra.swing.xmlactions.ui.KeyMenuItem;
import se.evsatra.swing.xmlactions.ui.KeyToggleButton;

public class UIFactoryTest {

    /**
     * Counts runs of both execute variants; selected stays null until the boolean variant runs.
     */
    static class Command extends ActionCommand {
        int runs;
        Boolean selected;

        Command(String id, Object owner) {
            super(id, owner);
        }

        public void execute() {
            runs++;
        }

        public void execute(boolean selected) {
            this.selected = Boolean.valueOf(selected);
            runs++;
        }
    }

    @Test
    public void menuBarAndToolBarsFromLists() throws IOException {
        StdIconFactory.setIconFile("/icons.prefs");
        ActionManager am = ActionManagerTest.load("ui");
        // The File menu holds, in list order, New as a KeyMenuItem, Open..., a separator for the
        // list's null entry, and wrap as a check box item.
        JMenu file = am.getUIFactory().createMenuBar("main-menu").getMenu(0);
        assertEquals("File", file.getText());
        assertEquals('F', file.getMnemonic());
        assertTrue(file.getMenuComponent(0) instanceof KeyMenuItem);
        assertEquals("Open...", ((JMenuItem) file.getMenuComponent(1)).getText());
        assertTrue(file.getMenuComponent(2) instanceof JSeparator);
        assertTrue(file.getMenuComponent(3) instanceof JCheckBoxMenuItem);

        JComponent main = am.getUIFactory().createToolBar("main-toolbar", "main");
        // Two toolbars built from one list under the names main and sub, tracked under different
        // component class sets.
        JComponent sub = am.getUIFactory().createToolBar("main-toolbar", "sub");
        assertTrue(main.getComponent(0) instanceof KeyButton);
        assertTrue(main.getComponent(1) instanceof JToolBar.Separator);
        assertTrue(main.getComponent(2) instanceof KeyToggleButton);
        WeakHashMap buttons = am.getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES);
        // The tracked main buttons are the two action buttons only, not the separator between
        // them.
        assertEquals(new HashSet(Arrays.asList(main.getComponent(0), main.getComponent(2))), buttons.keySet());
        assertEquals(2, am.getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES).size());
        assertEquals(1, am.getJComponents(ActionManager.MENU_CLASSES).size());

        // Flags are combined with a bitwise or and apply only to the main buttons: they get an
        // icon and empty text, while the sub toolbar's first button stays without an icon.
        am.setJComponentProperties(buttons, ActionManager.LARGE_ICONS | ActionManager.NO_TEXT);
        AbstractButton newButton = (AbstractButton) main.getComponent(0);
        assertNotNull(newButton.getIcon());
        assertEquals("", newButton.getText());
        assertNull(((AbstractButton) sub.getComponent(0)).getIcon());
        am.setJComponentsFocusable(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES, false);
        assertFalse(newButton.isFocusable());
        assertTrue(sub.getComponent(0).isFocusable());
    }

    @Test
    public void commandsRunInTheirContext() throws IOException {
        ActionManager am = ActionManagerTest.load("commands");
        Object first = new Object();
        Object second = new Object();
        Command command = new Command("new", first);
        Command about = new Command("about", second);
        // addActionCommand ties the command to its owner as context, while addStaticActionCommand
        // applies in any context.
        am.addActionCommand(command);
        am.addStaticActionCommand(about);
        AbstractButton button = (AbstractButton) am.getUIFactory().createToolBar("main-toolbar", "main").getComponent(0);

        am.setCurrentContext(first);
        // With first current, a click runs the command once, and the command's enabled state shows
        // on the button; wrap has no command here and is disabled, while file-menu stays enabled.
        button.doClick();
        assertEquals(1, command.runs);
        command.setEnabled(false);
        assertFalse(button.isEnabled());
        command.setEnabled(true);
        assertTrue(button.isEnabled());
        assertFalse(am.isEnabled("wrap"));
        assertTrue(am.isEnabled("file-menu"));

        am.setCurrentContext(second);
        // Under second, the button is disabled because its command belongs to first, but the
        // static about command still runs.
        assertFalse(button.isEnabled());
        am.getAction("about").actionPerformed(null);
        assertEquals(1, about.runs);

        am.setCurrentContext(first);
        // Ignoring "new" keeps the click from running the command, so runs stays at 1.
        am.setIgnoredActions(new ArrayList(Arrays.asList("new")));
        button.doClick();
        assertEquals(1, command.runs);
    }

    @Test
    public void toggleComponentsFollowTheAction() throws IOException {
        ActionManager am = ActionManagerTest.load("toggle");
        Object owner = new Object();
        Command command = new Command("wrap", owner);
        am.addActionCommand(command);
        am.setCurrentContext(owner);
        // Menu item 3 is wrap's check box and toolbar component 2 its toggle button.
        JMenuItem item = (JMenuItem) am.getUIFactory().createMenuBar("main-menu").getMenu(0).getMenuComponent(3);
        AbstractButton button = (AbstractButton) am.getUIFactory().createToolBar("main-toolbar", "main").getComponent(2);

        // A button click selects wrap, passes true to execute(boolean) and selects the menu item
        // too; a menu click reverses all three; setSelected on the manager updates both
        // components.
        button.doClick();
        assertTrue(am.isSelected("wrap"));
        assertEquals(Boolean.TRUE, command.selected);
        assertTrue(item.isSelected());
        item.doClick();
        assertFalse(am.isSelected("wrap"));
        assertEquals(Boolean.FALSE, command.selected);
        assertFalse(button.isSelected());
        am.setSelected("wrap", true);
        assertTrue(button.isSelected());
        assertTrue(item.isSelected());
    }

    @Test
    public void componentsShowKeyStrokes() throws IOException {
        ActionManager am = ActionManagerTest.load("keys");
        JComponent toolBar = am.getUIFactory().createToolBar("main-toolbar", "main");
        JMenuItem item = (JMenuItem) am.getUIFactory().createMenuBar("main-menu").getMenu(0).getMenuComponent(0);
        // The item's width is measured before registration, so the check below shows it grows once
        // key strokes are known.
        int width = item.getPreferredSize().width;
        new BindingsManager(am, "key-bindings").registerKeyBindings(am, "key-bindings", new JPanel(),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // After registration the new button's tooltip is its description followed by its strokes
        // in parentheses, and the wrap button's tooltip is the stroke sequence alone.
        assertEquals("New document (Ctrl+X, Ctrl+N)", ((JComponent) toolBar.getComponent(0)).getToolTipText());
        assertEquals("Ctrl+X, Ctrl+W", ((JComponent) toolBar.getComponent(2)).getToolTipText());
        assertTrue(item.getPreferredSize().width > width);
    }
}
