/*
 * Builds a key bindings tree table model from an actions file, wraps it in TreeTableModelAWTProxy
 * and shows the proxy in a PureTreeTable created on the event thread. The model is then changed
 * from the test thread, and the test checks that every treeNodesChanged the listener receives
 * arrives on the event thread with the proxy as source, and that the table shows the new
 * keystroke.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

import se.evsatra.swing.treetable.PureTreeTable;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.BindingsManager;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.impl.MultiKeymapImpl;
import se.evsatra.swing.xmlactions.keys.model.KeyBindingsTreeTableModel;

/**
 * A tree table model changed off the event dispatch thread, shown through the proxy.
 */
public class TreeTableModelAWTProxyTest {

    @Test(timeout = 10000)
    public void modelChangedElsewhereReachesTheTableOnTheEventThread() throws Exception {
        File file = File.createTempFile("actions", ".xml");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        // One action "new" bound to ctrl N, listed in a "file" list under the key-bindings list
        // that the BindingsManager is given.
        w.write("<actions><action-set id='s'><action id='new' name='New' key-strokes='ctrl N'/>"
            + "</action-set><action-list id='key-bindings'><action-list id='file'>"
            + "<action idref='new'/></action-list></action-list></actions>");
        w.close();
        ActionManager am = new ActionManager("proxy-test");
        am.loadActions(file.toURI().toURL());
        KeyBindingsTreeTableModel model = new KeyBindingsTreeTableModel(am, new BindingsManager(am, "key-bindings"));
        final TreeTableModelAWTProxy proxy = new TreeTableModelAWTProxy(model);
        // Synchronized because the listener adds on the event thread while the test thread reads.
        final List<Boolean> events = Collections.synchronizedList(new ArrayList<Boolean>());
        proxy.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                // Records true only when the call is on the event thread and comes from the proxy.
                events.add(SwingUtilities.isEventDispatchThread() && e.getSource() == proxy);
            }
            public void treeNodesInserted(TreeModelEvent e) { }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });
        final PureTreeTable[] table = new PureTreeTable[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0] = new PureTreeTable(proxy);
            // Expanding the first row makes the row for the "new" action visible as row 1.
            table[0].getTree().expandRow(0);
        });
        assertEquals("Key Strokes", table[0].getColumnName(1));
        assertEquals("Ctrl+N", table[0].getValueAt(1, 1));

        MultiKeymapImpl keymap = new MultiKeymapImpl();
        keymap.setKeyBindings("new", new MultiKeyBinding[] {
            new MultiKeyBinding("new", new KeyStroke[] { KeyStroke.getKeyStroke("F2") }) });
        // Applies the F2 binding from the test thread, not the event thread.
        model.updateModel(keymap);
        // Several empty rounds on the event thread let queued updates, and any they queue in turn,
        // run before asserting.
        for (int i = 0; i < 3; i++)
            SwingUtilities.invokeAndWait(() -> { });
        // The set of recorded values must be exactly {true}: at least one event arrived and none
        // failed the check.
        assertEquals(Arrays.asList(true), new ArrayList<Boolean>(new HashSet<Boolean>(events)));
        assertEquals("F2", table[0].getValueAt(1, 1));
    }
}
