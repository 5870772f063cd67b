package se.evsatra.swing.list;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import se.evsatra.swing.editing.Editing;
import se.evsatra.swing.editing.EditingTerminator;
import se.evsatra.swing.editing.EditingTerminator14;

/**
 * JList whose rows are edited in place by an editor component added as a child. The list listens
 * to that editor to commit or discard the value.
 */
public class JEditableList extends JList implements Editing, CellEditorListener {
	protected transient Component editorComp;
	protected transient ListCellEditor defaultCellEditor;
	protected transient ListCellEditor cellEditor;
	protected transient int editingRow;
	protected transient FocusHandler focusHandler;
/**
 * Key for <code>editEndingAction</code> client property.
 */
	public static final String EDIT_ENDING_ACTION = "editEndingAction";
/**
 * Editing terminator that is started when an edit begins
 * and stopped when the editor is removed.
 */
	protected transient EditingTerminator editingTerminator;
/**
 *  true if the VM version is before 1.4
 */
	protected static boolean preMerlin;
	public JEditableList(MutableListModel dataModel) {
		super(dataModel);
		init();
	}
	protected void init() {
		setDefaultCellEditor( new GenericEditor() );
		addMouseListener(new MouseHandler());
		focusHandler = new FocusHandler();
		initEditingTerminator();
	}
/**
 * Determines whether the default java version is before 1.4 and
 * defines the editingTerminator property based on that determination.
 */
	protected void initEditingTerminator() {
		String version = System.getProperty("java.vm.version");
		// Versions before 1.4 (e.g. "1.3.1") get the no-op terminator; "1.4", "1.8", "17" and
		// later get the real terminator and the removal of JList's focus listener.
		preMerlin = version.compareTo("1.4") < 0;
		editingTerminator = createEditingTerminator();
	}
/**
 * Returns an editing terminator, based on whether we are running
 * against pre Merlin or not.  Pre Merlin gets an anonymous EditingTerminator
 * that does nothing, otherwise the Merlin terminator is used.
 *
 * @see		se.evsatra.swing.editing.EditingTerminator14
 */
	protected EditingTerminator createEditingTerminator() {
		if ( preMerlin )
			// Create one that does nothing:
			return new EditingTerminator() {
				public void startListening() {}
				public void stopListening() {}
			};
		else
			return new EditingTerminator14(this);
	}
	/**
	 * The model must implement MutableListModel, or the cast fails.
	 */
	public void setValueAt(Object aValue, int row) {
		((MutableListModel) getModel()).setElementAt( aValue, row);
	}
	public void setDefaultCellEditor(ListCellEditor cellEditor) {
		this.defaultCellEditor = cellEditor;
	}
	public ListCellEditor getCellEditor() {
		return cellEditor;
	}
	public void setCellEditor( ListCellEditor cellEditor ) {
		ListCellEditor oldValue = this.cellEditor;
		this.cellEditor = cellEditor;
		firePropertyChange("cellEditor", oldValue, cellEditor);
	}
/**
 * Implemented for se.evsatra.swing.editing.Editing.
 */
	public Container getControllingAncestor() {
		return this;
	}
/**
 * Implemented for se.evsatra.swing.editing.Editing.
 */
	public Component getEditingComponent() {
		return getEditorComponent();
	}
/**
 * Implemented for se.evsatra.swing.editing.Editing.  Cancels all editor services.
 */
	public void cancelEditing() {
		// Only valid while editing; getCellEditor returns null otherwise.
		getCellEditor().cancelCellEditing();
	}

	/**
	 * Implemented for se.evsatra.swing.editing.Editing.  Saves all pending changes.
	 *
	 * @return	true if save ended OK, false if error occured
	 */
	public boolean stopEditing() {
		// Only valid while editing; getCellEditor returns null otherwise.
		return getCellEditor().stopCellEditing();
	}
	
/**
 * The edit ending action is stored as a client property
 * with the name <code>EDIT_ENDING_ACTION</code>.
 *
 * @return	Any action to be performed when editing ends, null if none
 */
	public Action getEditEndingAction() {
		// Get it from the client properties:
		return (Action) getClientProperty(EDIT_ENDING_ACTION);
	}
	
/**
 * The edit ending action is stored as a client property
 * with the name <code>EDIT_ENDING_ACTION</code>.
 *
 * @param action	An action to be performed when editing ends
 */
	public void setEditEndingAction( Action action ) {
		// Stuff it into the client properties:
		putClientProperty(EDIT_ENDING_ACTION, action);
	}
	
	public boolean editCellAt( int row ) {
		return editCellAt( row, null);
	}
	public boolean editCellAt( int row, EventObject e ) {
		// A running edit must commit first; if it refuses, the new edit does not start.
		if ( cellEditor != null && !cellEditor.stopCellEditing() )
			return false;
		int rowCount = getModel().getSize();
		// Rejects -1 and rows past the end, e.g. a size of 3 allows rows 0 to 2.
		if ( row < 0 || row >= rowCount )
			return false;
		ListCellEditor editor = defaultCellEditor;
		// Only the default editor is ever used; a null event means a start from code or a key.
		if ( editor == null || !editor.isCellEditable(e))
			return false;
		editorComp = prepareEditor(editor, row);
		if ( editorComp == null ) {
			removeEditor();
			return false;
		}
		// The editor covers exactly the cell's bounds and becomes a child of the list.
		editorComp.setBounds( getCellBounds(row, row) );
		add(editorComp);
		editorComp.validate();
		setCellEditor(editor);
		setEditingRow(row);
		editor.addCellEditorListener(this);
		editingTerminator.startListening();
		// Focus moves only after the event that started the edit has been handled.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
                Component comp = getEditorComponent();
                if (comp != null) {
                    comp.requestFocus();
                    // Only text fields get select-all and the focus-lost commit.
                    if (comp instanceof JTextField) {
                        ((JTextField) comp).selectAll();
                        comp.addFocusListener(focusHandler);
                    }
                }
			}
		});
		// Runs on every edit start, and each call removes at most the first matching listener.
		uninstallSuperEditorRemover();
		return true;
	}
/**
 * Removes JList's own "focusOwner" listener from the
 * current keyboard focus manager, unless running pre Merlin.
 */
	private void uninstallSuperEditorRemover(){
		if(!preMerlin){
			KeyboardFocusManager focManager =
				KeyboardFocusManager.getCurrentKeyboardFocusManager();
			PropertyChangeListener[] propChanges =
				focManager.getPropertyChangeListeners("focusOwner");
			for(int i = 0; i < propChanges.length; i++){
				if(isSuperEditorRemover(propChanges[i])){
					focManager.removePropertyChangeListener("focusOwner", propChanges[i]);
					return;
				}
			}
		}
	}
/**
 * A editorRemover is a PropertyChangeListener
 * whose fully qualified classname contains
 * javax.swing.JList$. This is used
 * in the uninstallSuperEditorRemover, to identify
 * that editorRemover and uninstall it.
 */
	private boolean isSuperEditorRemover(PropertyChangeListener listener){
		// Matches by class name, so any JList inner class registered for "focusOwner" qualifies.
		return listener.getClass().getName().indexOf("javax.swing.JList$")  >=0 ;
	}
	public boolean isEditing() {
		return cellEditor != null;
	}
	public Component getEditorComponent() {
		return editorComp;
	}
	public int getEditingRow() {
		return editingRow;
	}
	public void setEditingRow(int aRow) {
		editingRow = aRow;
	}
	public Component prepareEditor( ListCellEditor editor, int row ) {
		MutableListModel dm = (MutableListModel) getModel();
		Object value = dm.getElementAt(row);
		boolean isSelected = isSelectedIndex( row );
		Component comp = editor.getListCellEditorComponent(this, value, isSelected, row);
		if ( comp instanceof JComponent ) {
			JComponent jComp = (JComponent) comp;
//			Make sure that tab works well
			if ( jComp.getNextFocusableComponent() == null )
				jComp.setNextFocusableComponent(this);
			jComp.setNextFocusableComponent(this);
		}
		return comp;
	}
	/**
	 * With no editor set, only the terminator is stopped.
	 */
	public void removeEditor() {
		editingTerminator.stopListening();
		ListCellEditor editor = getCellEditor();
		if ( editor != null ) {
			editor.removeCellEditorListener(this);
			if ( editorComp != null ) {
				remove( editorComp );
				editorComp.removeFocusListener(focusHandler);
			}
			// Bounds are read before editingRow becomes -1 so the old cell is repainted.
			Rectangle cellRect = getCellBounds(editingRow, editingRow);
			setCellEditor(null);
			setEditingRow(-1);
			editorComp = null;
			repaint( cellRect );
		}
	}
	/**
	 * Writes the editor value into the model at editingRow, then removes the editor.
	 */
	public void editingStopped( ChangeEvent e ) {
		ListCellEditor editor = getCellEditor();
		if ( editor != null ) {
			Object value = editor.getCellEditorValue();
			setValueAt(value, editingRow);
			removeEditor();
		}
	}
	public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}
/**
 * Stops editing on up, down and tab, starts editing the anchor
 * row on F2 and cancels editing on escape.
 */
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed) {
		int key = e.getKeyCode();
		// After this switch the stroke still goes to JList's own bindings, so up and down also
		// move the selection.
		switch(key){
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_TAB:
				ListCellEditor editor = this.getCellEditor();
				// Focus returns to the list only when the commit succeeds; a refused value keeps
				// the editor open.
				if((editor != null) && editor.stopCellEditing()){
					this.requestFocus();
				}
				break;
			case KeyEvent.VK_F2:
				if( pressed  ){
					if(!isEditing()){
						ListSelectionModel listSelModel = this.getSelectionModel();
						// With no anchor the index is -1, and editCellAt refuses it.
						int anchorIndex = listSelModel.getAnchorSelectionIndex();
						this.setSelectedIndex(anchorIndex);
						this.editCellAt(anchorIndex);
					} 
				}
				break;
			case KeyEvent.VK_ESCAPE:
				if( pressed  ){
                    CellEditor cellEditor = this.getCellEditor();
                    if(cellEditor != null){
                        //this will result in
                        //editingCanceled(ChangeEvent e) being called.
                        //hence the removeEditor() method wont be
                        //called here. Letting the editingCanceled
                        //method to do the editor cleanup
                        cellEditor.cancelCellEditing();
                    }
                }
                break;
		}
		return super.processKeyBinding( ks, e, condition, pressed );
	}
	static class GenericEditor extends DefaultListCellEditor {
		public GenericEditor() { super( new JTextField() );	}
	}
	/**
	 * A press starts editing only on the selected row that also took the last release; that press
	 * is then forwarded into the editor.
	 */
	class MouseHandler extends MouseAdapter {
		private Component dispatchComponent;
		private int lastRow = -1;
		private void setDispatchComponent( MouseEvent e ) {
			Component editorComponent = getEditorComponent();
			Point p = e.getPoint();
			// Translates the press into editor coordinates to find the deepest child under it.
			Point p2 = SwingUtilities.convertPoint( JEditableList.this, p, editorComponent );
			dispatchComponent = SwingUtilities.getDeepestComponentAt( editorComponent, p2.x, p2.y);
		}
		private boolean repostEvent(MouseEvent e) {
			if ( dispatchComponent == null )
				return false;
			MouseEvent e2 = SwingUtilities.convertMouseEvent(JEditableList.this, e, dispatchComponent);
			dispatchComponent.dispatchEvent( e2 );
			return true;
		}
		private boolean shouldIgnore(MouseEvent e) {
			return !SwingUtilities.isLeftMouseButton(e) || !isEnabled();
		}
		public void mousePressed( MouseEvent e ) {
			if ( shouldIgnore(e) )
				return;
			int row = locationToIndex(e.getPoint());
			if (row == -1)
				return;
			int selRow = getSelectedIndex();
			// mousePressed(editCell) -> mouseReleased(postEvent)
			if ( row == selRow && row == lastRow && editCellAt(row, e) ) {
				setDispatchComponent(e);
				repostEvent(e);
			} else
				requestFocus();
		}
		public void mouseReleased(MouseEvent e) {
			if ( shouldIgnore(e) )
				return;
			lastRow = locationToIndex( e.getPoint() );
			// The release goes to the component that got the press, then that target is cleared.
			repostEvent(e);
			dispatchComponent = null;
			setValueIsAdjusting(false);
		}    
	}
	
	private void traceFocus(){
		if(hasFocus()) return;
		if(isEditing() && getEditorComponent().hasFocus()) return;
	}

	/**
	 * Commits the edit once neither the list nor the editor holds focus.
	 */
	private void listFocusLost(){
		if(hasFocus()) return;
		
		//Trace if the editor still has focus.
		//if it hasnt gived any focus, then i need
		//to commit it since the user is not
		//editing the list.
		if(isEditing() && getEditorComponent().hasFocus()) return;

		//First get the ListCellEditor (aka delegate)
		ListCellEditor lce = getCellEditor();
		if(lce!=null)
			lce.stopCellEditing();
	}
/**
 * Tracks down losing of focus, in order to commit
 * the edit.
 */
	class FocusHandler	implements FocusListener{	
	
		public void focusGained(FocusEvent e){}
		
		public void focusLost(FocusEvent e){
			// Temporary losses, such as switching windows, leave the edit open.
			if(e.isTemporary()) return;
			listFocusLost();
		}
	}
}
