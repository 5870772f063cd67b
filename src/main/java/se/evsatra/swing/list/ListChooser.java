/*
 * Builds a Swing component that shows a JList in a scroll pane, with a panel of add, delete,
 * move-up and move-down buttons placed south of or east of the list. reconfigureButtonPanel
 * rebuilds that panel whenever the model, the orderable flag or the layout changes. Add and delete
 * appear only when the model is a MutableListModel, and the two move buttons only when orderable
 * is set. Delete and the moves edit the model directly, while add only notifies
 * ListChooserListeners with the selected index. A selection listener on the list keeps each
 * action's enabled state in step with the selection.
 */
package se.evsatra.swing.list;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import se.evsatra.swing.util.I18NAction;
import se.evsatra.swing.util.PureAction;

/**
 * A component to choose a list of items with extended properties such as
 * ordering and multiple selection.
 */
public class ListChooser extends JComponent {
  // Constants ---------------------------------------------------------------
  public String SOUTH = "South";
  /**
   * These strings also serve as BorderLayout region constraints when the button panel is added.
   * reconfigureButtonPanel compares buttonLayout to SOUTH by reference, so any other value stacks
   * the buttons in a column.
   */
  public String EAST = "East";

  // State -------------------------------------------------------------------
  private JList list;
  /**
   * Created on the first reconfigureButtonPanel call and then reused, being emptied and refilled
   * on each rebuild.
   */
  private JPanel buttonPanel;
  /**
   * createUI reads this to choose between JEditableList and a plain JList, so the constructor must
   * set it first.
   */
  private boolean editable = false;
  /**
   * Starts false, so a new chooser shows only add and delete, and only when its model is mutable.
   */
  private boolean orderable = false;

  // Actions -----------------------------------------------------------------
  private AddAction addAction;
  /**
   * Each action is created once in createActions. It keeps its current button under the "button"
   * value, which addButton stores.
   */
  private DeleteAction deleteAction;
  private MoveUpAction moveUpAction;
  private MoveDownAction moveDownAction;

  // Options -----------------------------------------------------------------
  private String buttonLayout = SOUTH;
  /**
   * reconfigureButton applies these two flags to every button that has been created.
   */
  private boolean showButtonIcon = true;
  private boolean showButtonLabel = true;

  // Constructor -------------------------------------------------------------

  /**
   * Constructs a Chooser list with a new default list as base and editable
   * list items as true.
   */
  public ListChooser() {
    // The default model is mutable, which the editable JEditableList requires.
    this( new DefaultMutableListModel() );
  }

  /**
   * Constructs a Chooser list with <code>m</code> as base
   * but with the editable property set to <code>true</code>.
   *
   * @param m
   */
  public ListChooser(ListModel m) {
    this(m, true);
  }

  /**
   * Constructs a Chooser list with <code>m</code> as base.
   *
   * @param m
   */
  public ListChooser(ListModel m, boolean editable) {
    // When editable is true, m must be a MutableListModel, because createUI casts it.
    this.editable = editable;
    createUI(m);
    // The listener can only be attached after createUI has created the list.
    createListeners();
  }

  // Properties --------------------------------------------------------------

  /**
   * Sets the list data model and updates the button panel to reflect
   * the new model (i.e. active/inactive buttons).
   *
   * @param m List data model
   */
  public void setModel(ListModel m) {
    list.setModel(m);
    // The panel is rebuilt because whether add and delete appear depends on isMutable for the new
    // model.
    reconfigureButtonPanel();
  }

  /**
   * Returns the current model.
   */
  public ListModel getModel() {
    return list.getModel();
  }

  /**
   * Returns the editable property of this chooser.
   * Read only
   */
  public boolean isEditable() {
    return editable;
  }

  public boolean isOrderable() {
    return orderable;
  }

  /**
   * Sets the orderable property of this component
   */
  public void setOrderable(boolean o) {
    orderable = o;
    // The rebuild adds or drops the move buttons.
    reconfigureButtonPanel();
  }

  /**
   * @return true if the current list model is mutable (i.e. an instance
   * of MutableListModel)
   */
  public boolean isMutable() {
    return getModel() instanceof MutableListModel;
  }

  /**
   * Sets if buttons shall display icons and labels or not.
   * */
  public void setButtonView(boolean icon, boolean label) {
    showButtonIcon = icon;
    showButtonLabel = label;
    // This only refreshes the icons and text of the existing buttons. The panel layout is not
    // rebuilt.
    reconfigureButtons();
  }

  /**
   * Sets the button layout. May be one of::
   * <ul>
   *  <li>ListChooser.SOUTH
   *  <li>ListChooser.EAST
   * </ul>
   */
  public void setButtonLayout(Object constraints) {
    buttonLayout = (String) constraints;
    // The panel is removed and added again so that BorderLayout places it in the new region. The
    // rebuild then arranges the buttons as a row or a column.
    remove(buttonPanel);
    add(buttonPanel, buttonLayout);
    reconfigureButtonPanel();
  }

  // ListChooser events ------------------------------------------------------
  public void addListChooserListener(ListChooserListener aListener) {
    // listenerList is the EventListenerList inherited from JComponent. It stores class and
    // listener pairs.
    listenerList.add(ListChooserListener.class, aListener);
  }

  public void removeListChooserListener(ListChooserListener aListener) {
    listenerList.remove(ListChooserListener.class, aListener);
  }

  // List Forwarders ---------------------------------------------------------
  public JList getJList() {
    return list;
  }

  public ListSelectionModel getSelectionModel() {
    return list.getSelectionModel();
  }

  public void setSelectionModel(ListSelectionModel selectionModel) {
    list.setSelectionModel(selectionModel);
  }

  public int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  public void setSelectedIndex(int index) {
    list.setSelectedIndex(index);
    // Scrolls the list so that the newly selected row is visible.
    list.ensureIndexIsVisible(index);
  }

  public Object getSelectedValue() {
    return list.getSelectedValue();
  }

  public void setSelectedValue(Object anObject, boolean shouldScroll) {
    list.setSelectedValue(anObject, shouldScroll);
  }

  // Events ------------------------------------------------------------------
  public void fireItemAdd(final int ndx) {
    ListChooserEvent e = null;

    Object[] listeners = listenerList.getListenerList();
    // The array alternates listener class and listener, so the loop steps by two from the end. The
    // most recently added listener is notified first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ListChooserListener.class) {
        // The event is created only if some listener exists, and all listeners share that one
        // instance.
        if (e == null)
          e = new ListChooserEvent(this, ndx);
        ( (ListChooserListener) listeners[i + 1]).itemAdd(e);
      }
    }
  }

  // Inner classes -----------------------------------------------------------
  class AddAction extends I18NAction {
    AddAction() {
      super(ListChooser.this.getClass(), "add");
    }

    public void execute() {
      int index = list.getSelectedIndex();
      // The model is left untouched and the listeners do the adding. The index is -1 when nothing
      // is selected.
      fireItemAdd(index);
    }
  }

  class DeleteAction extends I18NAction {
    DeleteAction() {
      super(ListChooser.this.getClass(), "delete");
    }

    public void execute() {
      MutableListModel listModel = (MutableListModel) getModel();
      // Indices are read before removal. The lowest one marks where to reselect afterwards.
      // Removing by index from the highest down deletes the selected items, not equal ones.
      int[] selIndices = list.getSelectedIndices();
      Object[] selVals = list.getSelectedValues();
      for (int i = selVals.length - 1; i >= 0; i--) {
        listModel.removeElementAt(selIndices[i]);
      }

      if (listModel.getSize() > 0) { // Non-empty list - select an item
        // For example, with five items and rows 3 and 4 selected, two items remain, and
        // selIndices[0]=3 is clamped to 1, the new last row.
        int selIndex = selIndices[0];
        if (selIndex >= listModel.getSize()) { // Just removed bottom
          selIndex = listModel.getSize() - 1;
        }
        setSelectedIndex(selIndex);
      } else {
        // Empty list - need to update actions manually
        // (otherwise happens automatically)
        updateActionStates();
      }
    }
  }

  class MoveUpAction extends I18NAction {
    MoveUpAction() {
      super(ListChooser.this.getClass(), "up");
    }

    public void execute() {
      MutableListModel listModel = (MutableListModel) getModel();

      int ndx = list.getSelectedIndex();
      // The button is enabled only for a single selected row above 0. This guard also keeps the
      // insert index from going negative.
      if (ndx != 0) {
        Object val = listModel.getElementAt(ndx);
        listModel.removeElementAt(ndx);
        // The element is removed first, so inserting at ndx-1 puts it just above its old
        // neighbour. For example, [a,b,c] with ndx 2 becomes [a,c,b].
        listModel.insertElementAt(val, ndx - 1);
        setSelectedIndex(ndx - 1);
      }
    }
  }

  class MoveDownAction extends I18NAction {
    MoveDownAction() {
      super(ListChooser.this.getClass(), "down");
    }

    public void execute() {
      MutableListModel listModel = (MutableListModel) getModel();

      int ndx = list.getSelectedIndex();
      // This skips the last row, where ndx+1 would fall past the end after the removal.
      if (ndx != listModel.getSize() - 1) {
        Object val = listModel.getElementAt(ndx);
        listModel.removeElementAt(ndx);
        // For example, [a,b,c] with ndx 0 becomes [b,c] after the removal, and then [b,a,c].
        listModel.insertElementAt(val, ndx + 1);
        setSelectedIndex(ndx + 1);
      }
    }
  }

  // GUI ---------------------------------------------------------------------
  protected void createUI(ListModel model) {
    // The actions must exist before reconfigureButtonPanel lays out their buttons. The list must
    // also exist first, because isMutable and updateActionStates read it.
    createActions();

    // Create list
    if (editable) {
      // Throws ClassCastException if an editable chooser is given a model that is not a
      // MutableListModel.
      list = new JEditableList((MutableListModel) model);
    } else {
      list = new JList(model);
    }

    // Create buttons
    reconfigureButtonPanel();

    // Layout
    setLayout(new BorderLayout());
    // buttonPanel was created by the reconfigureButtonPanel call above, so it can be added here.
    add(new JScrollPane(list), BorderLayout.CENTER);
    add(buttonPanel, buttonLayout);
  }

  protected void createListeners() {

    // List Selection Listener, updates actions
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        // Every selection change, including one made by the actions themselves, recomputes which
        // buttons are enabled.
        updateActionStates();
      }
    });
  }

  private void createActions() {
    addAction = new AddAction();
    deleteAction = new DeleteAction();
    moveUpAction = new MoveUpAction();
    moveDownAction = new MoveDownAction();
  }

  private void reconfigureButtons() {
    reconfigureButton(addAction, showButtonIcon, showButtonLabel);
    reconfigureButton(deleteAction, showButtonIcon, showButtonLabel);
    reconfigureButton(moveUpAction, showButtonIcon, showButtonLabel);
    reconfigureButton(moveDownAction, showButtonIcon, showButtonLabel);
  }

  private void reconfigureButton(PureAction a, boolean icon, boolean label) {
    // The value is null for an action whose button addButton has not yet created, and such an
    // action is skipped.
    JButton btn = (JButton) a.getValue("button");
    if (btn != null) {
      if (icon) {
        btn.setIcon(a.getIcon());
      } else {
        btn.setIcon(null);
      }
      if (label) {
        btn.setText((String)a.getValue(Action.NAME));
      } else {
        btn.setText(null);
      }
    }
  }

  private void reconfigureButtonPanel() {
    if (buttonPanel == null) {
      buttonPanel = new JPanel();
    } else {
      buttonPanel.removeAll();
    }
    // Buttons are added according to the layout, then icons, labels and enabled states are applied
    // to them.
    if (buttonLayout == SOUTH) {
      layoutButtonPanelSouth();
    } else {
      layoutButtonPanelEast();
    }
    reconfigureButtons();
    buttonPanel.revalidate();
    repaint();
    updateActionStates();
  }

  private void layoutButtonPanelSouth() {
    buttonPanel.setLayout(new GridBagLayout());
    // Column numbers only give the order. The first button uses the default relative gridx and the
    // later buttons take columns 2, 3 and 4.
    int col = 1;
    if (isMutable()) {
      GridBagConstraints gbc;

      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.EAST;
      if (isOrderable()) {
        // When both pairs are shown, the outer weights of .5 and the inner weights of .1 share the
        // spare width. This keeps each pair together and leaves a gap between the pairs. With only
        // one pair all weights are zero, and GridBagLayout centres the group.
        gbc.weightx = .5;
      }

      addButton(buttonPanel, gbc, addAction);
      gbc = new GridBagConstraints();
      col++;
      gbc.gridx = col;
      // Together with the move-up button's left inset, this leaves four pixels between delete and
      // move up.
      gbc.insets = new Insets(0, 0, 0, 2);
      gbc.anchor = GridBagConstraints.WEST;
      if (isOrderable()) {
        gbc.weightx = .1;
      }

      addButton(buttonPanel, gbc, deleteAction);
    }
    if (isOrderable()) {
      GridBagConstraints gbc;

      gbc = new GridBagConstraints();
      col++;
      gbc.gridx = col;
      gbc.insets = new Insets(0, 2, 0, 0);
      gbc.anchor = GridBagConstraints.EAST;
      if (isMutable()) {
        gbc.weightx = .1;
      }

      addButton(buttonPanel, gbc, moveUpAction);
      gbc = new GridBagConstraints();

      col++;
      gbc.gridx = col;
      gbc.anchor = GridBagConstraints.WEST;
      if (isMutable()) {
        gbc.weightx = .5;
      }

      addButton(buttonPanel, gbc, moveDownAction);
    }
  }

  private void layoutButtonPanelEast() {
    buttonPanel.setLayout(new GridBagLayout());

    // Mirrors the south layout vertically, using row numbers and weighty in place of columns and
    // weightx.
    int row = 1;
    if (isMutable()) {
      GridBagConstraints gbc;

      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.SOUTH;
      // Horizontal fill gives every button in the column the width of the widest one.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      if (isOrderable())
        gbc.weighty = .5;
      addButton(buttonPanel, gbc, addAction);
      gbc = new GridBagConstraints();
      row++;
      gbc.gridy = row;
      gbc.insets = new Insets(0, 0, 2, 0);
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      if (isOrderable())
        gbc.weighty = .1;
      addButton(buttonPanel, gbc, deleteAction);
    }
    if (isOrderable()) {
      GridBagConstraints gbc;

      gbc = new GridBagConstraints();
      row++;
      gbc.gridy = row;
      gbc.insets = new Insets(2, 0, 0, 0);
      gbc.anchor = GridBagConstraints.SOUTH;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      if (isMutable())
        gbc.weighty = .1;

      addButton(buttonPanel, gbc, moveUpAction);
      gbc = new GridBagConstraints();

      row++;
      gbc.gridy = row;
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      if (isMutable())
        gbc.weighty = .5;

      addButton(buttonPanel, gbc, moveDownAction);
    }
  }

  protected JButton addButton(Container panel, GridBagConstraints gbc,
                              Action a) {
    JButton btn;
    btn = new JButton(a);
    // Stored so that reconfigureButton can find this action's button again.
    a.putValue("button", btn);
    panel.add(btn, gbc);

    // Cap the default margin
    Insets defMargin = btn.getMargin();
    // Only the left margin is checked. For example, a default margin of 14 on each side becomes 8
    // on the left and right, while a margin of 6 is kept.
    if (defMargin.left > 8) {
      defMargin.left = 8;
      defMargin.right = 8;
    }

    btn.setMargin(defMargin);
    return btn;
  }

  protected void updateActionStates() {
    // Update action states
    boolean selectionEmpty = list.isSelectionEmpty();
    // Moving is defined only for a single row, so a multiple selection disables both move buttons.
    boolean multiSelection = list.getSelectedIndices().length > 1;

    deleteAction.setEnabled(!selectionEmpty);
    moveUpAction.setEnabled(list.getSelectedIndex() > 0 && !selectionEmpty &&
        !multiSelection);
    // getSelectedIndex returns -1 on an empty selection, which would pass this bound, hence the
    // selectionEmpty check. For example, with three items and row 2 selected, 2 < 2 is false, so
    // move down is disabled.
    moveDownAction.setEnabled(list.getSelectedIndex() < list.getModel().getSize() - 1 &&
                              !selectionEmpty && !multiSelection);
  }
}
