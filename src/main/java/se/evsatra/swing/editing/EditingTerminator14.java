package se.evsatra.swing.editing;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The editing terminator for Java 1.4 and later: it follows the keyboard focus manager's
 * permanent focus owner. When focus moves outside both the editing component and the controlling
 * ancestor, the edit is stopped, or cancelled if it cannot be stopped, and the edit ending action
 * is run.
 */
public class EditingTerminator14 implements EditingTerminator, PropertyChangeListener {

	private static final String FOCUS_OWNER = "permanentFocusOwner";

	private Editing editing;

	public EditingTerminator14(Editing editing) {
		this.editing = editing;
	}

	public void startListening() {
		// Removed first, so repeated starts register only once.
		stopListening();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(FOCUS_OWNER, this);
	}

	public void stopListening() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(FOCUS_OWNER, this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		Component focused = (Component) e.getNewValue();
		// No new owner, as while a window closes: the edit goes on.
		if (focused == null || isInside(focused, editing.getEditingComponent())
				|| isInside(focused, editing.getControllingAncestor()))
			return;

		// Another listener may have ended the edit within this same focus change.
		if (editing.isEditing() && !editing.stopEditing())
			editing.cancelEditing();

		Action action = editing.getEditEndingAction();
		if (action != null)
			action.actionPerformed(new ActionEvent(editing, ActionEvent.ACTION_PERFORMED, null));
	}

	private static boolean isInside(Component c, Component container) {
		return container != null && SwingUtilities.isDescendingFrom(c, container);
	}
}
