package se.evsatra.swing.xmlactions.keys.impl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

/**
 * Conversions between key stroke sequences and text, and a dump of the input maps of a window.
 * A sequence is written as its strokes in KeyStroke.getKeyStroke syntax joined by ", ".
 */
public class KeyUtilities
{
    private static final String SEPARATOR = ", ";

    /**
     * Parses "ctrl X, ctrl S" into its strokes. Null when a stroke can't be parsed.
     */
    public static KeyStroke[] stringToKeys(String s)
    {
        StringTokenizer st = new StringTokenizer(s, ",");
        KeyStroke[] keys = new KeyStroke[st.countTokens()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = KeyStroke.getKeyStroke(st.nextToken().trim());
            if (keys[i] == null) {
                return null;
            }
        }
        return keys;
    }

    /**
     * The text that stringToKeys reads back, e.g. "ctrl pressed X, ctrl pressed S".
     */
    public static String keysToXmlString(KeyStroke[] keys)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                buf.append(SEPARATOR);
            }
            buf.append(keys[i].toString());
        }
        return buf.toString();
    }

    /**
     * The readable form of a sequence, e.g. "Ctrl+X, Ctrl+S"; "" for none.
     */
    public static String keysToString(KeyStroke[] keys)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (i > 0) {
                buf.append(SEPARATOR);
            }
            buf.append(keyToString(keys[i]));
        }
        return buf.toString();
    }

    /**
     * The readable form of a stroke, e.g. "Ctrl+Shift+F2"; "" for null.
     */
    public static String keyToString(KeyStroke key)
    {
        if (key == null) {
            return "";
        }
        String modifiers = KeyEvent.getKeyModifiersText(key.getModifiers());
        String text = key.getKeyCode() == KeyEvent.VK_UNDEFINED
            ? String.valueOf(key.getKeyChar()) : KeyEvent.getKeyText(key.getKeyCode());
        return modifiers.length() == 0 ? text : modifiers + "+" + text;
    }

    /**
     * Prints to System.out the input maps, of all three conditions, of every component in the
     * window (or other top component) that holds comp.
     */
    public static void printKeyMapsRecursiveFromRoot(Component comp)
    {
        Component root = SwingUtilities.getRoot(comp);
        printKeyMapsRecursive(root != null ? root : comp);
    }

    private static void printKeyMapsRecursive(Component comp)
    {
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            System.out.println("\n--- " + jcomp.getClass().getName()
                + (jcomp.getName() != null ? " " + jcomp.getName() : ""));
            printInputMap("WHEN_FOCUSED", jcomp.getInputMap(JComponent.WHEN_FOCUSED));
            printInputMap("WHEN_ANCESTOR_OF_FOCUSED_COMPONENT",
                jcomp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
            printInputMap("WHEN_IN_FOCUSED_WINDOW",
                jcomp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
        }
        if (comp instanceof Container) {
            Component[] children = ((Container) comp).getComponents();
            for (int i = 0; i < children.length; i++) {
                printKeyMapsRecursive(children[i]);
            }
        }
    }

    /**
     * The multi maps list their bindings (their get() would take part in a key sequence); other
     * maps list their entries. Parent maps follow.
     */
    private static void printInputMap(String condition, InputMap map)
    {
        for (; map != null; map = map.getParent()) {
            List bindings = null;
            if (map instanceof MultiInputMap) {
                bindings = ((MultiInputMap) map).getBindings();
            } else if (map instanceof MultiComponentInputMap) {
                bindings = ((MultiComponentInputMap) map).getBindings();
            }
            if (bindings != null) {
                for (int i = 0; i < bindings.size(); i++) {
                    MultiKeyBinding binding = (MultiKeyBinding) bindings.get(i);
                    System.out.println("  " + condition + ": " + keysToString(binding.getKeys())
                        + " -> " + binding.getActionName());
                }
            } else {
                KeyStroke[] keys = map.keys();
                for (int i = 0; keys != null && i < keys.length; i++) {
                    System.out.println("  " + condition + ": " + keyToString(keys[i])
                        + " -> " + map.get(keys[i]));
                }
            }
        }
    }
}
