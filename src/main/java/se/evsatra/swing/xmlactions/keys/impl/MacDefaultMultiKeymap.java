/*
 * Provides a hidden, read-only keymap that presents its parent's bindings with Ctrl and Meta
 * exchanged. Both inherited parent lookups are wrapped. A stroke being looked up is rewritten
 * before the parent query, and every binding coming back is copied with each of its strokes
 * rewritten, so the same swap applies in both directions.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.awt.Event;
import java.awt.event.InputEvent;

import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

public class MacDefaultMultiKeymap extends DefaultMultiKeymap
{
    public static final String NAME = "$mac-default$";
    private static final String DISPLAY_NAME = "Mac OS X - System";

    public MacDefaultMultiKeymap(MultiKeymapImpl parent)
    {
        super();
        setEditable(false);
        setVisible(false);
        setName(NAME);
        setDisplayName(DISPLAY_NAME);
        setParent(parent);
    }

    protected String[] getParentActionIds(KeyStroke keystroke)
    {
        return super.getParentActionIds(fixKeyStroke(keystroke));
    }

    /**
     * The array returned by the inherited lookup is overwritten in place with the rewritten
     * copies.
     */
    protected MultiKeyBinding[] getParentKeyBindings(String actionId)
    {
        MultiKeyBinding[] bindings = super.getParentKeyBindings(actionId);
        for (int i = 0; i < bindings.length; i++) {
            bindings[i] = fixKeyStroke(bindings[i]);
        }
        return bindings;
    }

    private MultiKeyBinding fixKeyStroke(MultiKeyBinding binding)
    {
        MultiKeyBinding bindingCopy = binding.copy();
        KeyStroke[] strokes = bindingCopy.getKeys();
        // A binding whose key array is null is returned as a plain copy.
        for (int i = 0; strokes != null && i < strokes.length; i++) {
            strokes[i] = fixKeyStroke(strokes[i]);
        }
        return bindingCopy;
    }

    /**
     * Rebuilds the stroke from key code, modifiers and release flag; the key char is not carried
     * over, so the result is a key-code stroke.
     */
    private KeyStroke fixKeyStroke(KeyStroke keystroke)
    {
        if (keystroke == null) {
            return null;
        } else {
            return KeyStroke.getKeyStroke(
                    keystroke.getKeyCode(),
                    fixModifier(keystroke.getModifiers()),
                    keystroke.isOnKeyRelease()
                );
        }
    }

    /** Swaps the meta and ctrl modifiers. */
    private int fixModifier(int modifiers)
    {
        // All four bits are cleared before any is set again; setting Ctrl from Meta first and then
        // testing Ctrl would swap the bit straight back. The old-style masks and the extended down
        // masks are handled separately, so each form maps to its own counterpart. Example:
        // CTRL_DOWN_MASK alone becomes META_DOWN_MASK, while Ctrl and Meta together both stay set.
        boolean fixMeta = false;
        boolean fixMetaDown = false;

        boolean fixCtrl = false;
        boolean fixCtrlDown = false;

        if ((modifiers & Event.META_MASK) != 0) {modifiers &= ~Event.META_MASK;fixMeta = true;}
        if ((modifiers & InputEvent.META_DOWN_MASK) != 0) {modifiers &= ~InputEvent.META_DOWN_MASK;fixMetaDown = true;}

        if ((modifiers & Event.CTRL_MASK) != 0) {modifiers &= ~Event.CTRL_MASK;fixCtrl = true;}
        if ((modifiers & InputEvent.CTRL_DOWN_MASK) != 0) {modifiers &= ~InputEvent.CTRL_DOWN_MASK;fixCtrlDown = true;}

        if (fixMeta)     modifiers |= InputEvent.CTRL_MASK;
        if (fixMetaDown) modifiers |= InputEvent.CTRL_DOWN_MASK;

        if (fixCtrl)     modifiers |= InputEvent.META_MASK;
        if (fixCtrlDown) modifiers |= InputEvent.META_DOWN_MASK;

        return modifiers;
    }
}
