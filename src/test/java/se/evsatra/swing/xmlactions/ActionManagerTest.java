/*
 * Tests ActionManager against the XML action file that sits beside this class: action properties,
 * action sets and lists, enabled state, icons, printing and debug output. load builds a manager
 * under a given name and reads that file, and the other tests in this package reuse it. Each test
 * here passes its own name, and the debug menu check looks for the manager called "print" among
 * all managers that exist.
 */
package se.evsatra.swing.xmlactions;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.Test;

import se.evsatra.swing.icons.StdIconFactory;

public class ActionManagerTest {

    /**
     * Reads test-actions.xml from the classpath next to this class; an IOException from loading
     * reaches the caller.
     */
    static ActionManager load(String name) throws IOException {
        ActionManager am = new ActionManager(name);
        am.loadActions(ActionManagerTest.class.getResource("test-actions.xml"));
        return am;
    }

    @Test
    public void loadActionsGivesActionsSetsAndLists() throws IOException {
        ActionManager am = load("load");
        Action action = am.getAction("new");
        assertEquals("New", action.getValue(Action.NAME));
        // The mnemonic is stored as an Integer holding the character code.
        assertEquals(new Integer('N'), action.getValue(Action.MNEMONIC_KEY));
        assertEquals("New document", action.getValue(Action.SHORT_DESCRIPTION));
        assertEquals("find", action.getValue(DelegateAction.ICON_NAME));
        assertEquals(KeyStroke.getKeyStroke("control O"), am.getAction("open").getValue(Action.ACCELERATOR_KEY));
        // An action that declares no type has no TYPE value at all.
        assertNull(am.getAction("open").getValue(DelegateAction.TYPE));
        assertTrue(am.isStateChangeAction("wrap"));
        assertFalse(am.isStateChangeAction("new"));

        assertEquals(new HashSet(Arrays.asList("file", "help")), am.getActionSetIDs());
        assertEquals(new HashSet(Arrays.asList("main-menu", "file-menu", "main-toolbar", "key-bindings")),
                am.getActionListIDs());
        ActionList menu = am.getActionList("file-menu");
        // A list holds action ids in file order, with null standing for a separator: new, open,
        // separator, wrap.
        assertEquals(Arrays.asList("new", "open", null, "wrap"), menu);
        // A nested list is the same ActionList object as the list it refers to, here the first
        // entry of main-menu.
        assertSame(menu, am.getActionList("main-menu").get(0));
        // referred to before it is defined
        assertSame(menu, am.getActionList("key-bindings").get(0));

        // Unloading a set removes its actions and the set id; what stays are the file set's ids,
        // and the file-menu list id counts among the action ids.
        am.unloadActions("help");
        assertNull(am.getAction("about"));
        assertEquals(Collections.singleton("file"), am.getActionSetIDs());
        assertEquals(new HashSet(Arrays.asList("file-menu", "new", "open", "wrap")), am.getActionIDs());
    }

    @Test(expected = IOException.class)
    public void malformedFileRaisesIOException() throws IOException {
        File file = File.createTempFile("actions", ".xml");
        file.deleteOnExit();
        FileWriter out = new FileWriter(file);
        // Writes a document whose elements are never closed; the parse failure must surface as
        // IOException, which the expected attribute checks.
        out.write("<actions><action-set id=\"x\"><action id=\"a\">");
        out.close();
        new ActionManager("malformed").loadActions(file.toURI().toURL());
    }

    @Test
    public void enabledStateOfOneAndAllActions() throws IOException {
        ActionManager am = load("enabled");
        am.setEnabledForAllActions(false);
        assertFalse(am.isEnabled("new"));
        assertFalse(am.isEnabled("wrap"));
        // always-enabled actions keep their state
        assertTrue(am.isEnabled("file-menu"));
        am.setEnabled("new", true);
        assertTrue(am.isEnabled("new"));
        // Asking about an id that is not defined gives false rather than an exception.
        assertFalse(am.isEnabled("undefined"));
    }

    @Test
    public void iconCollectionSetsIconsButNotCleared() throws IOException {
        // The icon file is set before loading so that icon names can be resolved.
        StdIconFactory.setIconFile("/icons.prefs");
        ActionManager am = load("icons");
        ActionManager cleared = load("icons-cleared");
        // Clearing the icon of "new" on one manager keeps the later collection call from giving it
        // an icon.
        ActionManager.clearIcon(cleared, "new");
        // Applies to every manager at once; true yields the large icons, as the 24-pixel width
        // shows, while wrap gets no icon.
        ActionManager.setIconCollectionForActionManagers("ix", true);
        // the placeholder art is 24 pixels large, 16 small
        assertEquals(24, ((Icon) am.getAction("new").getValue(Action.SMALL_ICON)).getIconWidth());
        assertNull(am.getAction("wrap").getValue(Action.SMALL_ICON));
        assertNull(cleared.getAction("new").getValue(Action.SMALL_ICON));
        // The same collection set on one manager with false switches its actions to the small
        // icons.
        am.setIconCollectionForAllActions("ix", false);
        assertEquals(16, ((Icon) am.getAction("new").getValue(Action.SMALL_ICON)).getIconWidth());
    }

    @Test
    public void printsAndDebugMenuShowTheManagers() throws IOException {
        ActionManager am = load("print");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both prints go into one buffer. Properties print as tab, "key: Name", tab, "value:
        // Wrap"; list entries print two tabs deep, with "(separator)" for a null entry.
        am.printActionManager(new PrintStream(bytes, true), am);
        am.printActionList(new PrintStream(bytes, true), "main-menu");
        String text = bytes.toString();
        assertTrue(text, text.contains("\tkey: Name\tvalue: Wrap"));
        assertTrue(text, text.contains("\t\topen\n\t\t(separator)\n\t\twrap"));
        assertTrue(text, text.contains("\tmain-toolbar"));

        // System.out is swapped to capture DebugUtil's output; the finally block turns debugging
        // off and restores the stream even if debug throws, so later tests print normally.
        PrintStream out = System.out;
        System.setOut(new PrintStream(bytes, true));
        try {
            DebugUtil.setDebug(true);
            DebugUtil.debug("loaded {0}", "print");
        } finally {
            DebugUtil.setDebug(false);
            System.setOut(out);
        }
        // {0} is replaced by the argument, and the line ends with the platform line separator.
        assertTrue(bytes.toString().endsWith("loaded print" + System.getProperty("line.separator")));

        DebugMenu debugMenu = new DebugMenu(new JPanel());
        // The debug menu's first entry lists the managers; selecting it fills one submenu per
        // manager name, and deselecting empties it again.
        JMenu managers = (JMenu) debugMenu.getMenuComponent(0);
        managers.setSelected(true);
        boolean found = false;
        for (int i = 0; i < managers.getMenuComponentCount(); i++) {
            found |= ((JMenu) managers.getMenuComponent(i)).getText().equals("print");
        }
        assertTrue(found);
        managers.setSelected(false);
        assertEquals(0, managers.getMenuComponentCount());
    }
}
