/*
 * Gives an input map two-stroke key sequences. put stores a one-stroke binding as a plain entry
 * holding its action name. A longer binding is stored as a ContextAction on its first stroke, with
 * the full binding kept in contextMap. get, which the owning map routes every lookup through,
 * turns a press of such a first stroke into a pending stroke with a timeout. The next press is
 * resolved against contextMap, while escape or the timer clears the pending stroke.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.DebugUtil;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

class MultiInputMapDelegate
{
    /**
     * The map whose raw entries this delegate writes; ownerGet reads them back only when it is a
     * MultiInputMap or MultiComponentInputMap.
     */
    private InputMap            owner;
    private ContextInputMap     contextMap = new ContextInputMap();

    /**
     * Static, so one pending first stroke, its timer task and one lock are shared by every map.
     * Each map matches it against its own contextMap.
     */
    private static KeyStroke    firstKeyStroke;
    /**
     * Timer delay in milliseconds, so a pending first stroke lapses two seconds after it was
     * pressed.
     */
    private static final int    CONTEXT_KEY_TIMEOUT = 2000;
    /**
     * Daemon timer thread, so pending timeouts do not keep the JVM running.
     */
    private static Timer        timer = new Timer(true);
    private static TimerTask    timerTask;
    private static final Object lock = new Object();

    private List bindings = new ArrayList();

    MultiInputMapDelegate(InputMap owner)
    {
        this.owner = owner;
    }

    /**
     * Example: keys A then B for action x map A to a ContextAction holding A, put markers on B and
     * on escape where those are free, and record the binding in contextMap.
     */
    void put(MultiKeyBinding binding)
    {
        KeyStroke[] keyStrokes = binding.getKeys();
        if (keyStrokes.length == 0) {
            return;
        }
        bindings.add(binding);
        if (keyStrokes.length == 1) {
            owner.put(keyStrokes[0], binding.getActionName());
        } else {
            ContextAction cntxAction = new ContextAction(keyStrokes[0]);
            owner.put(keyStrokes[0], cntxAction);
            // Under WHEN_IN_FOCUSED_WINDOW Swing asks a map only for the strokes it holds, so the
            // second stroke and escape are held too, by a marker that fires nothing.
            putMarker(keyStrokes[1]);
            putMarker(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            contextMap.addKeyBinding(binding.getActionName(), binding);
        }
    }

    /**
     * Leaves any existing entry, such as a one-stroke action or another sequence's first stroke,
     * in place.
     */
    private void putMarker(KeyStroke keyStroke)
    {
        if (ownerGet(keyStroke) == null) {
            owner.put(keyStroke, new ContextAction(null));
        }
    }

    List getBindings()
    {
        return bindings;
    }

    /**
     * Owner entries are removed by the owning map's own clear, and a pending first stroke is left
     * as it is.
     */
    void clear()
    {
        contextMap.clear();
        bindings.clear();
    }

    /**
     * Returns an action name or null. Example: for the A-then-B binding, a press of A returns null
     * and records A; a following press of B returns x.
     */
    Object get(KeyStroke keyStroke)
    {
        DebugUtil.debug("InputMap.get({0})", keyStroke);

        if (keyStroke.isOnKeyRelease()) {
            return null;
        }

        // Only key strokes without a key char are handled.
        if(!(keyStroke.getKeyChar() == KeyEvent.CHAR_UNDEFINED || keyStroke.getKeyChar()== KeyEvent.VK_UNDEFINED)){
            return null;
        }

        if (keyStroke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            DebugUtil.debug("  escape; reset waiting for...");
            synchronized(lock) {
                firstKeyStroke = null;
            }
        }

        synchronized(lock) {
            // A pending first stroke claims the next press. An unmatched press is swallowed, and
            // the pending stroke stays until escape or the timeout.
            if (firstKeyStroke != null) {
                DebugUtil.debug("  waiting for 2'nd keystroke");
                KeyStroke keystroke0 = firstKeyStroke;
                String actionId = contextMap.getActionID(keystroke0, keyStroke);
                if (actionId != null) {
                    DebugUtil.debug("  got action: {0}", actionId);
                    firstKeyStroke = null;
                    return actionId;
                } else {
                    DebugUtil.debug("  key ignored.");
                    return null;
                }
            }
        }

        Object key = ownerGet(keyStroke);
        if (key == null) {
            return null;
        }
        // A marker, which has a null stroke, holds the key without firing; a first-stroke entry
        // starts the wait.
        if (key instanceof ContextAction) {
            if (((ContextAction) key).keyStroke != null) {
                setFirstKeyStroke(keyStroke);
            }
            return null;
        } else {
            DebugUtil.debug("  got action: {0}", key);
            return key;
        }
    }

    /**
     * Reads the plain InputMap entries; calling owner.get instead would come back into get here
     * and recurse.
     */
    private Object ownerGet(KeyStroke keyStroke)
    {
        if (owner instanceof MultiInputMap) {
            return ((MultiInputMap) owner).superGet(keyStroke);
        } else if (owner instanceof MultiComponentInputMap) {
            return ((MultiComponentInputMap) owner).superGet(keyStroke);
        } else {
            return null;
        }
    }

    /**
     * Cancelling the old task keeps an earlier timeout from clearing this newer pending stroke.
     */
    private void setFirstKeyStroke(KeyStroke key)
    {
        DebugUtil.debug("  got context action");

        synchronized(lock) {
            firstKeyStroke = key;
            if (timerTask != null) {
                timerTask.cancel();
            }
            if (key != null) {
                scheduleTimer();
            }
        }
    }

    /**
     * A fresh task is needed each time because Timer.schedule rejects a task that was already
     * scheduled or cancelled.
     */
    private void scheduleTimer()
    {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new ContextKeyTimer();
        timer.schedule(timerTask, CONTEXT_KEY_TIMEOUT);
    }

    /**
     * Runs on the timer thread, hence the lock.
     */
    private void resetWaitingForKey()
    {
        synchronized(lock) {
            firstKeyStroke = null;
        }
    }

    /**
     * keyStroke is set on first-stroke entries and null on markers.
     */
    static class ContextAction
    {
        KeyStroke keyStroke;
        ContextAction(KeyStroke keyStroke){this.keyStroke = keyStroke;}
    }

    class ContextKeyTimer extends TimerTask
    {
        public void run()
        {
            resetWaitingForKey();
        }
    }
}
