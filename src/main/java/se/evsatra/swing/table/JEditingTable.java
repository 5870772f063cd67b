package se.evsatra.swing.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import se.evsatra.swing.editing.Editing;
import se.evsatra.swing.editing.EditingTerminator;
import se.evsatra.swing.editing.EditingTerminator14;

/**
 * This class is a table that provides support stopping editing in response to
 * certain focus changes.
 * 
 */
public class JEditingTable extends JTable implements Editing {

	public static final String EDIT_ENDING_ACTION = "editEndingAction";

	/**
	 * Listens for when editing should terminate.
	 */
	protected transient EditingTerminator editingTerminator;

	/** flag for any java 1.3 (below Merlin) concerns */
	protected static boolean preMerlin;

	public JEditingTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
		super(model, columnModel, selectionModel);
		// Must run before the preMerlin check below, since it sets preMerlin.
		initEditingTerminator();

		if (!preMerlin) {
			setSurrendersFocusOnKeystroke(true);
		}
	}

	// //////////////////////////////
	// Editing Methods
	// /////////////////////////////
	/**
	 * Returns this table as the container controlling the editing.
	 * 
	 * @return this table
	 */
	public Container getControllingAncestor() {
		return this;
	}

	/**
	 * Returns the editor component as the editing component.
	 * 
	 * @return the result of {@link #getEditorComponent}.
	 */
	public Component getEditingComponent() {
		return getEditorComponent();
	}

	/**
	 * Cancels the current editing session.
	 */
	public void cancelEditing() {
		// Call only while editing, since getCellEditor() is null otherwise.
		getCellEditor().cancelCellEditing();
	}

	/**
	 * Stops any current editing session.
	 * 
	 * @return <code>true</code> if editing was in progress and has been
	 *         stopped; <code>false</code> otherwise
	 */
	public boolean stopEditing() {
		// Call only while editing, since getCellEditor() is null otherwise.
		return getCellEditor().stopCellEditing();
	}

	/**
	 * Gets the Action that will be invoked when editing stops.
	 * 
	 * @return an Action object, or <code>null</code>
	 */
	public Action getEditEndingAction() {
		return (Action) getClientProperty(EDIT_ENDING_ACTION);
	}

	/**
	 * Sets an action to be invoked when editing stops.
	 * 
	 * @param action
	 *            the new Action, or <code>null</code>
	 */
	public void setEditEndingAction(Action action) {
		putClientProperty(EDIT_ENDING_ACTION, action);
	}

	// //////////////////////////////
	// Overridden Methods
	// /////////////////////////////
	/**
	 * Ensures that only one edit exists at a time. When editing starts the
	 * editing terminator starts listening and the focus listener installed by
	 * <code>JTable</code> is removed.
	 */
	public boolean editCellAt(int row, int column, EventObject e) {

		/*
		 * Stop editing a prior edit to save user changes. If that edit can not
		 * be stopped, or the cell is not editable, no new edit is started.
		 */
		if ((isEditing() && !stopEditing()) || !isCellEditable(row, column))
			return false;

		// Order matters: JTable starts the editor, then the focus setup runs, then the terminator
		// listens. Only then is JTable's focus listener removed, so the terminator alone decides
		// when editing ends.
		boolean result = super.editCellAt(row, column, e);
		if (result) {
			hackFocusForEditorComponent();

			editingTerminator.startListening();
			uninstallSuperEditorRemover();
		}
		return result;
	}

	/**
	 * Adds support for stoping the active editing session.
	 */
	public void removeEditor() {
		// Stops listening before JTable removes the editor component.
		editingTerminator.stopListening();
		super.removeEditor();
	}

	// ////////////////////////////////
	// Convenience Hack Methods
	// ////////////////////////////////
	/**
	 * This method is used for any strange things needed to get a component to
	 * work properly when it gains focus. Subclasses may need to override this
	 * method.
	 */
	protected void hackFocusForEditorComponent() {
		if (preMerlin) {
			getEditorComponent().requestFocus();
		} else {
			if (getEditorComponent() instanceof javax.swing.JComboBox) {
				JComboBox box = (JComboBox) getEditorComponent();
				if (box.isEditable()) {
					((JComponent) box.getEditor().getEditorComponent()).setNextFocusableComponent(this);
				}
			}
		}
	}

	/**
	 * This method is used for removing the
	 * <code>PropertyChangeListener</code> installed by <code>JTable</code>
	 * in favor of doing checks as properties change and editing is in progress.
	 * <code>JTable</code> installs a listener which will cancel editing if its
	 * editing component looses focus.
	 * 
	 * <P>
	 * This method checks for a class that starts with
	 * <code>javax.swing.JTable$</code> and removes that listener.
	 */
	protected void uninstallSuperEditorRemover() {
		if (!preMerlin) {
			KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

			// Matches by class name alone and removes only the first JTable inner-class listener
			// on focusOwner.
			PropertyChangeListener listeners[] = focusManager.getPropertyChangeListeners("focusOwner");
			for (int i = 0; i < listeners.length; ++i) {
				if (isSuperEditorRemover(listeners[i])) {

					focusManager.removePropertyChangeListener("focusOwner", listeners[i]);
					return;
				}
			}
		}
	}

	/**
	 * Return true if this is the property change listener that was installed
	 * by JTable to cancel editing.
	 * 
	 * @param listener
	 *            is the listener to check
	 * @return true if this object should be uninstalled
	 */
	protected boolean isSuperEditorRemover(PropertyChangeListener listener) {
		return listener.getClass().getName().indexOf("javax.swing.JTable$") >= 0;
	}

	// ////////////////////////////////
	// Instantiation Methods
	// ////////////////////////////////
	protected void initJavaVersion() {
		String version = System.getProperty("java.vm.version");
		// Only a java.vm.version before 1.4 (e.g. "1.3.1") sets preMerlin.
		preMerlin = version.compareTo("1.4") < 0;
	}

	/**
	 * Initializes the editing terminator.
	 */
	protected void initEditingTerminator() {

		initJavaVersion();
		editingTerminator = createEditingTerminator();
	}

	/**
	 * Returns the obect capable of terminating an editing session for this
	 * component.
	 * 
	 * <P>
	 * Note: this method is invoked from a constructor. Override this method with
	 * discretion.
	 * 
	 * @return a newly created <code>EditTerminator</code>
	 */
	protected EditingTerminator createEditingTerminator() {
		// Runs from the constructor before subclass fields are initialised. Pre-1.4 gets a
		// terminator that does nothing.
		return preMerlin ? new EditingTerminator() {

			public void startListening() {
			}

			public void stopListening() {
			}

		}
		: new EditingTerminator14(this);
	}

}
