package se.evsatra.swing.editing;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;

/**
 * A component that edits in place, such as a list or a table, whose editing an
 * {@link EditingTerminator} can end.
 */
public interface Editing {

	/**
	 * Returns the container in which focus may move without ending the edit.
	 */
	Container getControllingAncestor();

	/**
	 * Returns the component doing the editing, or null when not editing.
	 */
	Component getEditingComponent();

	/**
	 * Cancels the current edit.
	 */
	void cancelEditing();

	/**
	 * Saves the current edit.
	 *
	 * @return	true if the edit was saved, false if it could not be
	 */
	boolean stopEditing();

	/**
	 * @return	Any action to be performed when editing ends, null if none
	 */
	Action getEditEndingAction();

	/**
	 * @param action	An action to be performed when editing ends
	 */
	void setEditEndingAction(Action action);

	boolean isEditing();
}
