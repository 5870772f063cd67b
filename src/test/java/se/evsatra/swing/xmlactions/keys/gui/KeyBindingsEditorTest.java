/*
 * Drives the key bindings editor and its key strokes dialog from the test thread. Showing a modal
 * dialog blocks the showing call until the dialog closes, while events keep being dispatched, so
 * each show is posted with invokeLater and waitShowing polls every window on the event thread
 * until one of the wanted type shows. Every click, key press and read runs on the event thread
 * through edt or onEdt, and sync lets follow-up events run before the next check. tearDown
 * disposes every window so no dialog outlives its test.
 */
package se.evsatra.swing.xmlactions.keys.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import se.evsatra.swing.util.PureJDialog;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.BindingsManager;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.MultiKeymap;

/**
 * The key bindings editor and its key strokes dialog, driven while their modal dialogs show.
 */
public class KeyBindingsEditorTest {

    /**
     * new and close have key strokes, open has none, and the list contains a separator.
     */
    private static final String XML = "<actions><action-set id='s'>"
        + "<action id='file-menu' name='File'/>"
        + "<action id='new' name='New' key-strokes='ctrl N' icon='New'/>"
        + "<action id='open' name='Open'/>"
        + "<action id='close' name='Close' key-strokes='ctrl W'/>"
        + "</action-set><action-list id='key-bindings'><action-list id='file-menu'>"
        + "<action idref='new'/><separator/><action idref='open'/><action idref='close'/>"
        + "</action-list></action-list></actions>";

    private static final KeyStroke CTRL_O = KeyStroke.getKeyStroke("ctrl O");

    @After
    public void tearDown() {
        for (Window w : Window.getWindows())
            w.dispose();
    }

    @Test(timeout = 15000)
    public void editorChangesKeymapsOnOkOnly() throws Exception {
        File file = File.createTempFile("actions", ".xml");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        w.write(XML);
        w.close();
        ActionManager am = new ActionManager("editor-test");
        am.loadActions(file.toURI().toURL());
        BindingsManager bm = new BindingsManager(am, "key-bindings");
        KeyBindingsEditor editor = new KeyBindingsEditor(am, bm);

        // Copy the default keymap and rename it; then, in the copy, bind Open (a clash with Close
        // shows), edit that binding and unbind New.
        Window dialog = show(editor);
        // Make Copy's name goes into the dialog's first text field; Ok makes the copy, named
        // "mine", the active keymap and marks the editor edited.
        click(dialog, "Make Copy");
        edt(() -> find(dialog, JTextField.class).setText("mine"));
        click(dialog, "Ok");
        assertTrue(editor.isEdited());
        assertEquals("mine", bm.getActiveKeymap().getName());
        show(editor);
        KeyBindingsTreeTable table = find(dialog, KeyBindingsTreeTable.class);
        edt(() -> table.getTree().expandRow(0));
        // Row 0 is the expanded File node, row 1 New with its Ctrl+N, row 2 Open.
        assertEquals("Ctrl+N", onEdt(() -> table.getValueAt(1, 1)));
        assertEquals("Open", onEdt(() -> table.getValueAt(2, 0).toString()));
        edt(() -> table.setRowSelectionInterval(2, 2));
        Window strokes = open(dialog, "Add Key Binding...");
        // Adding ctrl W to Open reports the clash with Close; OK keeps it all the same.
        press(find(strokes, KeyStrokesInputPanel.KeyStrokeField.class), KeyEvent.VK_W);
        assertEquals("Assigned to [Close]", onEdt(() -> find(strokes, JTextArea.class).getText()));
        click(strokes, "OK");
        assertEquals("Ctrl+W", onEdt(() -> table.getValueAt(2, 1)));
        // Edit opens a key strokes dialog again; the strokes variable still refers to that dialog
        // window, and ctrl O replaces Open's new binding without conflicts.
        open(dialog, "Edit Key Binding...");
        press(find(strokes, KeyStrokesInputPanel.KeyStrokeField.class), KeyEvent.VK_O);
        assertEquals("No conflicts", onEdt(() -> find(strokes, JTextArea.class).getText()));
        click(strokes, "OK");
        edt(() -> table.setRowSelectionInterval(1, 1));
        // The second Remove button removes the selected binding row, New; the first Remove acts on
        // keymaps, as the loop below uses it.
        click(dialog, "Remove", 1);
        click(dialog, "Ok");
        MultiKeymap mine = bm.getKeymap("mine");
        // Open keeps the default keymap's binding with null keys, which knows the action
        assertEquals(Arrays.asList(new MultiKeyBinding("open", null),
            new MultiKeyBinding("open", new KeyStroke[] { CTRL_O })), Arrays.asList(mine.getKeyBindings("open")));
        assertEquals(0, mine.getKeyBindings("new").length);
        assertEquals(1, bm.getKeymap("$default$").getKeyBindings("new").length);

        // Activate the default and remove "mine": Cancel keeps both as they were, OK applies.
        editor.setEdited(false);
        for (String end : new String[] { "Cancel", "Ok" }) {
            show(editor);
            JList list = find(dialog, JList.class);
            // Index 0 of the keymap list is the default, made active, and index 1 is "mine",
            // removed; after Cancel "mine" still exists and nothing is edited, after Ok it is
            // gone.
            edt(() -> list.setSelectedIndex(0));
            click(dialog, "Set Active");
            edt(() -> list.setSelectedIndex(1));
            click(dialog, "Remove");
            click(dialog, end);
            assertEquals(end, end.equals("Ok"), editor.isEdited());
            assertEquals(end, end.equals("Ok"), bm.getKeymap("mine") == null);
        }
        assertEquals("$default$", bm.getActiveKeymap().getName());
    }

    @Test(timeout = 30000)
    public void strokesDialogWithoutOwnerReturnsStrokesOrNull() throws Exception {
        // Built on the event thread with no owner and reused for three endings: OK, a
        // window-closing event and Cancel.
        KeyStrokesDialog dialog = onEdt(() -> new KeyStrokesDialog(null));
        for (String end : new String[] { "OK", "close", "Cancel" }) {
            AtomicReference<KeyStroke[]> result = new AtomicReference<KeyStroke[]>();
            // getKeyStrokes blocks while the dialog is modal, so it is posted and hands its result
            // back through the AtomicReference. Starting from [ctrl O], ctrl W goes into the
            // second stroke field; OK returns both strokes, closing or Cancel return null.
            SwingUtilities.invokeLater(() -> result.set(dialog.getKeyStrokes(new KeyStroke[] { CTRL_O })));
            waitShowing(KeyStrokesDialog.class);
            press(findAll(dialog, KeyStrokesInputPanel.KeyStrokeField.class).get(1), KeyEvent.VK_W);
            if (end.equals("close"))
                edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            else
                click(dialog, end);
            // Lets the posted call return and store its result before it is read.
            sync();
            if (end.equals("OK"))
                assertEquals("[ctrl pressed O, ctrl pressed W]", Arrays.toString(result.get()));
            else
                assertNull(end, result.get());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Window show(KeyBindingsEditor editor) throws Exception {
        // Shows the editor with a null parent and returns the first showing PureJDialog.
        SwingUtilities.invokeLater(() -> editor.showBindingsPanelInDialog(null));
        return waitShowing(PureJDialog.class);
    }

    /** Clicks a button that opens the key strokes dialog and returns that dialog. */
    private static Window open(Window dialog, String text) throws Exception {
        SwingUtilities.invokeLater(() -> button(dialog, text, 0).doClick());
        return waitShowing(KeyStrokesDialog.class);
    }

    /**
     * Loops until a match shows, bounded only by the test timeout; sync after the match lets the
     * dialog's pending events run before the test touches it.
     */
    private static Window waitShowing(Class<?> type) throws Exception {
        while (true) {
            Window w = onEdt(() -> {
                for (Window x : Window.getWindows())
                    if (type.isInstance(x) && x.isShowing())
                        return x;
                return null;
            });
            if (w != null) {
                sync();
                return w;
            }
            Thread.sleep(20);
        }
    }

    private static void click(Window w, String text) throws Exception {
        click(w, text, 0);
    }

    /** Clicks the index-th button with that text, then lets the events it posts run. */
    private static void click(Window w, String text, int index) throws Exception {
        edt(() -> button(w, text, index).doClick());
        sync();
    }

    /**
     * Buttons are taken in tree order with exactly that text; skipping index of them and calling
     * get throws NoSuchElementException when there are fewer.
     */
    private static AbstractButton button(Window w, String text, int index) {
        return findAll(w, AbstractButton.class).stream().filter(b -> text.equals(b.getText()))
            .skip(index).findFirst().get();
    }

    /**
     * ctrl is always held, and the event goes straight to the component, not through focus.
     */
    private static void press(Component c, int keyCode) throws Exception {
        edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    private static <T> T find(Container c, Class<T> type) {
        return findAll(c, type).get(0);
    }

    /**
     * Unlike WindowsTest.find, leaves out the container itself; children come before their own
     * children, depth first.
     */
    private static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(findAll((Container) child, type));
        }
        return found;
    }

    private interface Call<T> {
        T call() throws Exception;
    }

    /**
     * A checked exception from the call is wrapped in a RuntimeException, which invokeAndWait in
     * turn reports as InvocationTargetException. Must not be called from the event thread.
     */
    private static <T> T onEdt(Call<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Lets the events already posted, and those they post, run. */
    private static void sync() throws Exception {
        for (int i = 0; i < 3; i++)
            edt(() -> { });
    }
}
