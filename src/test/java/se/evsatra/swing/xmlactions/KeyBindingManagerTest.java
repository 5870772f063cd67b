/*
 * Drives the shared KeyBindingManager with synthetic key presses. An XML file with one
 * single-stroke action, one action with stroke sequences and one action without keys is loaded
 * once, each action gets a command that counts its runs in runs, and key bindings are created from
 * the list. Tests register the bindings on a panel in a shown frame, send KEY_PRESSED events
 * through Swing's key binding lookup and read the counts. setUp activates the default keymap and
 * presses Escape before clearing the counts, and tearDown presses Escape again. Keymap files are
 * written to temporary directories and read back through the manager.
 */
package se.evsatra.swing.xmlactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import se.evsatra.swing.util.ActionCommand;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.impl.DefaultMultiKeymap;
import se.evsatra.swing.xmlactions.keys.impl.MacDefaultMultiKeymap;
import se.evsatra.swing.xmlactions.keys.impl.MultiKeymapImpl;

/**
 * Key bindings of xml actions: one- and two-stroke sequences, keymap files, the active keymap.
 * KeyBindingManager is one shared instance, set up once for this class.
 */
public class KeyBindingManagerTest {

    /**
     * In key-strokes, a comma separates the strokes of one sequence and a colon separates
     * alternatives, so two runs on ctrl X then ctrl S, on ctrl E then ctrl D, or on F4 alone.
     */
    private static final String XML = "<actions><action-set id='t'>"
        + "<action id='edit' name='Edit'/>"
        + "<action id='one' name='One' key-strokes='ctrl K'/>"
        + "<action id='two' name='Two' key-strokes='ctrl X, ctrl S : ctrl E, ctrl D : F4'/>"
        + "<action id='none' name='None'/>"
        + "</action-set><action-list id='key-bindings'><action-list id='edit'>"
        + "<action idref='one'/><action idref='two'/><action idref='none'/>"
        + "</action-list></action-list></actions>";

    private static ActionManager am;
    /**
     * Static because the counting commands are created once for the class; setUp clears it before
     * each test.
     */
    private static Map<String, Integer> runs = new HashMap<String, Integer>();
    /**
     * Every test changes this one instance's active keymap, which is why setUp resets it to the
     * default.
     */
    private static final KeyBindingManager kbm = KeyBindingManager.getInstance();

    private JFrame frame;
    private JPanel panel;

    @BeforeClass
    public static void setUpActions() throws Exception {
        File file = File.createTempFile("actions", ".xml");
        file.deleteOnExit();
        write(file, XML);
        am = new ActionManager("keys-test");
        am.loadActions(file.toURI().toURL());
        String[] ids = { "one", "two", "none" };
        for (int i = 0; i < ids.length; i++) {
            // Each static command counts its runs under its own action id, whatever context is
            // current.
            am.addStaticActionCommand(new ActionCommand(ids[i], KeyBindingManagerTest.class) {
                public void execute() {
                    Integer n = runs.get(getActionId());
                    runs.put(getActionId(), n == null ? 1 : n + 1);
                }
            });
        }
        // Creates the bindings once; each test registers them on its own fresh panel.
        am.createKeyBindings("key-bindings");
    }

    @Before
    public void setUp() {
        kbm.setActiveKeymap(DefaultMultiKeymap.NAME);
        frame = new JFrame();
        panel = new JPanel();
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true); // Swing asks only showing components for window-wide bindings
        press(KeyEvent.VK_ESCAPE, 0); // no first stroke left pending by another test
        runs.clear();
    }

    @After
    public void tearDown() {
        press(KeyEvent.VK_ESCAPE, 0); // leaves no first stroke pending for the next test
        frame.dispose();
    }

    @Test(timeout = 10000)
    public void registeredSequencesRunTheirActions() {
        am.registerKeyBindings("key-bindings", panel);
        // ctrl K runs one, and ctrl X alone leaves two waiting for its second stroke.
        press(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        assertEquals(null, runs.get("two"));
        // ctrl S completes the sequence, so two is at 1; F4 alone brings it to 2.
        press(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_F4, 0);
        assertEquals(Integer.valueOf(1), runs.get("one"));
        assertEquals(Integer.valueOf(2), runs.get("two"));

        JPanel other = new JPanel();
        panel.add(other);
        // A WHEN_FOCUSED binding on a child panel; presses sent to that child complete the
        // sequence there, bringing two to 3.
        am.registerKeyBinding("two", other, JComponent.WHEN_FOCUSED);
        pressOn(other, KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        pressOn(other, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Integer.valueOf(3), runs.get("two"));
    }

    @Test(timeout = 10000)
    public void escapeAndTimeoutDropThePendingFirstStroke() throws Exception {
        am.registerKeyBindings("key-bindings", panel);
        // Escape drops the pending ctrl X, so the next ctrl S runs nothing. After the second ctrl
        // X, the 2.3 second pause is expected to outlast the pending time, so that ctrl S runs
        // nothing either.
        press(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_ESCAPE, 0);
        press(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        Thread.sleep(2300);
        press(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK);
        assertEquals(null, runs.get("two"));
    }

    @Test(timeout = 10000)
    public void aSecondStrokeMatchesOnlyAfterItsOwnFirst() {
        am.registerKeyBindings("key-bindings", panel);
        press(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK); // ctrl D follows ctrl E only
        assertEquals(null, runs.get("two"));
        // The keymap holds no action for ctrl X followed by ctrl D.
        assertEquals(0, ((MultiKeymapImpl) kbm.getActiveKeymap()).getActionIDs(
            KeyStroke.getKeyStroke("ctrl X"), KeyStroke.getKeyStroke("ctrl D")).length);
    }

    @Test(timeout = 10000)
    public void theSecondStrokeTimerLetsTheProgramEnd() {
        am.registerKeyBindings("key-bindings", panel);
        // After a first stroke a java.util.Timer thread must exist, and every such thread in the
        // JVM must be a daemon so it cannot keep the program alive.
        press(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
        int timers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                timers++;
                assertTrue(thread.getName(), thread.isDaemon());
            }
        }
        assertTrue(timers > 0);
    }

    @Test(timeout = 10000)
    public void aBindWithoutKeyIsReadAsNoKeys() throws Exception {
        File dir = Files.createTempDirectory("nokey").toFile();
        // A bind without a key element must be read as a binding with null keys rather than
        // dropped; active is false, so the test activates the keymap by name.
        write(new File(dir, "b.xml"), "<keybindings name='b' parent='$default$' active='false'>"
            + "<bind><action-id>one</action-id></bind>"
            + "<bind><action-id>two</action-id><key>F6</key></bind></keybindings>");
        kbm.readKeyBindings(dir, false);
        kbm.setActiveKeymap("b");
        assertEquals(null, kbm.getActiveKeymap().getKeyBindings("one")[0].getKeys());
        assertEquals(KeyStroke.getKeyStroke("F6"),
            kbm.getActiveKeymap().getKeyBindings("two")[0].getKeys()[0]);
    }

    @Test(timeout = 10000)
    public void keymapsRoundTripAndRebind() throws Exception {
        am.registerKeyBindings("key-bindings", panel);
        File sys = Files.createTempDirectory("sys").toFile();
        File user = Files.createTempDirectory("user").toFile();
        File out = Files.createTempDirectory("out").toFile();
        write(new File(sys, "sys.xml"), "<keybindings name='sys' parent='$default$' active='false'>"
            + "<bind><action-id>two</action-id><key>F5</key></bind></keybindings>");
        // derived from sys, written before it: read after it all the same
        write(new File(user, "a.xml"), "<keybindings name='a' parent='sys' active='true'>"
            + "<bind><action-id>one</action-id><key>ctrl J</key></bind>"
            + "<bind><action-id>two</action-id><key>NULL</key></bind></keybindings>");
        // System keymaps come from one directory and user keymaps from another; reading with true
        // is expected to activate the keymap marked active, here "a".
        kbm.readSystemKeyBindings(sys);
        kbm.readKeyBindings(user, true);
        assertEquals("a", kbm.getActiveKeymap().getName());

        // Under "a", two is bound to NULL, so F5 does nothing, and of the two presses meant for
        // one, exactly one runs it.
        press(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_F5, 0);
        press(KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK);
        assertEquals(null, runs.get("two"));
        assertEquals(Integer.valueOf(1), runs.get("one"));

        // Only the user keymap "a" is written: one file, keeping its parent, the key in
        // KeyStroke's own text form, the NULL binding and exactly two binds.
        kbm.writeKeyBindings(out);
        String[] files = out.list();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(new File(out, "a.xml").toPath()), "UTF-8");
        assertTrue(text, text.contains("parent=\"sys\""));
        assertTrue(text, text.contains("<key>ctrl pressed J</key>"));
        assertTrue(text, text.contains("<key>NULL</key>"));
        assertEquals(text, 2, text.split("<bind>").length - 1);

        // After reading the written file back and switching to "sys", F5 runs two and one of the
        // presses runs one again, bringing one to 2.
        kbm.readKeyBindings(out, true);
        kbm.setActiveKeymap("sys");
        press(KeyEvent.VK_F5, 0);
        press(KeyEvent.VK_J, InputEvent.CTRL_DOWN_MASK);
        press(KeyEvent.VK_K, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Integer.valueOf(1), runs.get("two"));
        assertEquals(Integer.valueOf(2), runs.get("one"));
    }

    @Test
    public void emptyBindingsBreakNoLookups() {
        // A fresh default keymap built straight from the action list, outside the shared manager.
        DefaultMultiKeymap def = new DefaultMultiKeymap();
        def.init(am, "key-bindings");
        // an action with no key strings is known, by a binding with null keys
        assertEquals(1, def.getKeyBindings("none").length);
        assertEquals(null, def.getKeyBindings("none")[0].getKeys());

        MultiKeymapImpl parent = new MultiKeymapImpl();
        KeyStroke ctrlX = KeyStroke.getKeyStroke("ctrl X");
        // "a" gets a binding with null keys, and "b" gets an empty sequence plus ctrl X.
        parent.setKeyBindings("a", new MultiKeyBinding[] { new MultiKeyBinding("a", null) });
        parent.setKeyBindings("b", new MultiKeyBinding[] { new MultiKeyBinding("b", new KeyStroke[0]),
            new MultiKeyBinding("b", new KeyStroke[] { ctrlX }) });
        // The Mac keymap over this parent must pass null keys through and turn ctrl into meta,
        // shown on b's second binding.
        assertEquals(null, new MacDefaultMultiKeymap(parent).getKeyBindings("a")[0].getKeys());
        assertEquals(KeyStroke.getKeyStroke("meta X"),
            new MacDefaultMultiKeymap(parent).getKeyBindings("b")[1].getKeys()[0]);
        // Binding ctrl X to a new action c must report a conflict with b.
        assertTrue(parent.getConflicts("c", ctrlX, null).containsKey("b"));
    }

    @Test(timeout = 10000)
    public void printAllKeyBindingsListsTheWindowsBindings() throws Exception {
        am.registerKeyBindings("key-bindings", panel);
        ActionManagerMenu menu = new ActionManagerMenu(panel, am);
        // The last item of the manager menu prints every binding; System.out is captured around
        // the click and restored in finally.
        JMenuItem item = menu.getItem(menu.getItemCount() - 1);
        assertEquals("Print All Key Bindings", item.getText());
        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            item.doClick();
        } finally {
            System.setOut(stdout);
        }
        // Sequences print in display form, strokes joined by a comma, followed by an arrow and the
        // action id.
        assertTrue(buf.toString(), buf.toString().contains("Ctrl+X, Ctrl+S -> two"));
    }

    private void press(int keyCode, int modifiers) {
        pressOn(panel, keyCode, modifiers);
    }

    /**
     * Hands a key-pressed event with no character straight to Swing's key binding lookup for comp
     * on the calling thread, so comp does not need keyboard focus.
     */
    private static void pressOn(JComponent comp, int keyCode, int modifiers) {
        SwingUtilities.processKeyBindings(new KeyEvent(comp, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }
}
