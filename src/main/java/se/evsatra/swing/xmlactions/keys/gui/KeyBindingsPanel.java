/*
 * Edits keymaps and their key bindings in a Swing panel that works on copies until the changes are
 * applied. initKeymaps fills the keymap list from the BindingsManager, copying each editable
 * keymap. Selecting a keymap goes through setKeymap, which refreshes the name field, the
 * parent/read-only label and the tree table model. Selecting an action node in the tree fills the
 * bindings list, and add, edit and remove change that node's bindings and push them into
 * currentKeymap. apply reconciles the manager with the list by keymap name and sets the active
 * keymap, while updateState keeps the buttons' enabled state in step after each change.
 */
package se.evsatra.swing.xmlactions.keys.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import se.evsatra.swing.util.PureJDialog;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.BindingsManager;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.MultiKeymap;
import se.evsatra.swing.xmlactions.keys.impl.KeyUtilities;
import se.evsatra.swing.xmlactions.keys.impl.MultiKeymapImpl;
import se.evsatra.swing.xmlactions.keys.model.ActionNode;
import se.evsatra.swing.xmlactions.keys.model.KeyBindingsTreeTableModel;

/**
 * The main panel for key bindings editing.
 */
class KeyBindingsPanel extends JPanel
{
  /**
   * Owner notified through setEdited(true) after every change, and called back when the dialog's
   * Ok or Cancel button is pressed.
   */
  private KeyBindingsEditor editor;
  private ActionManager actionManager;
  private BindingsManager bindingsManager;
  /**
   * currentKeymap is the list entry whose bindings the tree table shows, and activeKeymap is the
   * one apply makes active. Both point at list entries, which for editable keymaps are copies
   * rather than the manager's objects.
   */
  private MultiKeymap currentKeymap;  //The one displayed
  private MultiKeymap activeKeymap;   //Active keymap
  private KeyBindingsTreeTableModel kbModel;
  private KeyBindingsTreeTable kbTable;
  /**
   * Holds MultiKeymap entries in a DefaultListModel. Several methods cast its model to
   * DefaultListModel, so it must not be replaced with another model type.
   */
  private JList keymapList;
  private JButton activeKeymapButton;
  private JButton copyKeymapButton;
  private JButton removeKeymapButton;
  private JTextField keymapName;
  private JLabel commentField;
  /**
   * Shows the selected action's bindings, but only those that have at least one key stroke.
   */
  private JList keyBindings;
  private JButton addKeyBindingButton;
  private JButton editKeyBindingButton;
  private JButton removeKeyBindingButton;
  /**
   * Created on first use by getStrokesDialog and reused afterwards.
   */
  private KeyStrokesDialog strokesDialog;
  private PureJDialog dialog;

  KeyBindingsPanel(KeyBindingsEditor editor, ActionManager actionManager, BindingsManager bindingsManager)
  {
    super(new BorderLayout());
    this.editor = editor;
    this.actionManager = actionManager;
    this.bindingsManager = bindingsManager;

    createComponents(actionManager, bindingsManager);
    initLayout();

    //Build model on demand
    addAncestorListener(new AncestorListener()
      { public void ancestorRemoved(AncestorEvent e) {} 
        public void ancestorMoved(AncestorEvent e) {} 
        // Reloads the keymap list each time the panel is added to a displayed hierarchy, so the
        // list starts from the manager's current state.
        public void ancestorAdded(AncestorEvent e) { initKeymaps(); }
      }
    );
  }

  /**
   * Rebuilds the keymap list from the manager and drops any list edits that were not applied. Only
   * visible keymaps are listed, and editable ones are replaced by copies so that edits do not
   * touch the manager until apply. The entry whose name equals the manager's active keymap becomes
   * both current and active.
   */
  public void initKeymaps()
  {
    DefaultListModel keymapsModel = (DefaultListModel)keymapList.getModel();
    keymapsModel.removeAllElements();

    MultiKeymap keymaps[] = bindingsManager.getKeymaps();
    MultiKeymap activeKeymap = bindingsManager.getActiveKeymap();
    for(int i = 0; i < keymaps.length; i++)
    {
      MultiKeymapImpl keymap = (MultiKeymapImpl)keymaps[i];
      if (keymap.isVisible())
      {
        if (keymap.isEditable())
          keymap = (MultiKeymapImpl)keymap.copy();
        keymapsModel.addElement(keymap);
        if (keymap.getName().equals(activeKeymap.getName()))
          setKeymap(keymap,true);
      }
    }
    // currentKeymap here is the entry set by setKeymap in the loop, or whatever it was before if
    // no listed name matched the active one.
    keymapList.setSelectedValue(currentKeymap,true);
    updateState();
  }

  /**
   * Writes the list back to the manager in three passes: remove, then update, then activate.
   * Example: an editable keymap renamed from A to B has no list entry named A, so A is removed in
   * the first pass; no manager keymap is named B, so a copy is added in the second pass.
   */
  public void apply()
  {
    // Without an active keymap there is nothing to activate, so no changes are written.
    if (activeKeymap == null) return;

    //** Remove old keymaps but skip default MAC OS X
    MultiKeymap keymaps[] = bindingsManager.getKeymaps();
    for(int i = 0; i < keymaps.length; i++)
    {
      MultiKeymap oldKeymap = keymaps[i];
      ListModel keymapsModel = keymapList.getModel();
      boolean found = false;
      for(int j = 0; j < keymapsModel.getSize(); j++)
      {
        MultiKeymap keymap = (MultiKeymap)keymapsModel.getElementAt(j);
        if (oldKeymap.getName().equals(keymap.getName()))
        {
          found = true;
          break;
        }
      }
      // The keymap named "$mac-default$" is kept even when it is absent from the list, because
      // initKeymaps leaves out keymaps that are not visible.
      if (!found && !oldKeymap.getName().equals("$mac-default$"))
        bindingsManager.removeKeymap(oldKeymap.getName());
    }

    //** Update keymaps
    ListModel keymapsModel = keymapList.getModel();
    for(int i = 0; i < keymapsModel.getSize(); i++)
    {
      MultiKeymapImpl keymap = (MultiKeymapImpl)keymapsModel.getElementAt(i);
      MultiKeymap oldKeymap = bindingsManager.getKeymap(keymap.getName());
      if (oldKeymap == null)
      {
        // A copy is added so the list entry can go on being edited without changing the stored
        // keymap.
        bindingsManager.addKeymap(keymap.copy());
      }
      else if (oldKeymap.isEditable())
      {
        // Only the action IDs the stored keymap reports are rewritten: each one's bindings are
        // cleared and then refilled with copies from the list entry. Stored keymaps that are not
        // editable are left unchanged.
        String ids[] = oldKeymap.getActionIDs();
        for(int j = 0; j < ids.length; j++)
        {
          String id = ids[j];
          oldKeymap.removeAllKeyBindings(id);
          MultiKeyBinding bindings[] = keymap.getKeyBindings(id);
          for(int k = 0; k < bindings.length; k++)
          {
            MultiKeyBinding mkb = bindings[k].copy();
            oldKeymap.addKeyBinding(id,mkb);
          }
        }
      }

    }

    //** Activate new active keymap
    bindingsManager.setActiveKeymap(activeKeymap.getName());
  }

  public void cancel()
  {
    //Dummy
  }

  /**
   * The dialog is created and positioned only on first use, but the keymaps are reloaded on every
   * call, so each showing starts from the manager's state.
   */
  void showInDialog(Component parent)
  {
    if (dialog == null)
    {
      createDialog(parent, true);
      dialog.packAndSetLocation();
    }
    initKeymaps();
    dialog.pack();
    dialog.setVisible(true);
  }

  /**
   * Builds the text that describes the conflicts of a one- or two-stroke sequence, using only the
   * first two strokes. It returns "" for a null or empty sequence and null when there are no
   * conflicts. Example: conflicts with actions named Copy and Paste give "Assigned to
   * [Copy]\n[Paste]", in the key set's iteration order.
   */
  String getCollisionString(MultiKeymap keymap, String actionID, KeyStroke seq[])
  {
    if (seq == null || seq.length == 0) return "";

    KeyStroke keystroke1 = seq[0];
    KeyStroke keystroke2 = null;
    if (seq.length > 1)
      keystroke2 = seq[1];

    StringBuffer sb = new StringBuffer();
    Map conflicts = keymap.getConflicts(actionID, keystroke1, keystroke2);
    Set keys = conflicts.keySet();
    String actionIDs[] = (String[]) keys.toArray(new String[keys.size()]);
    for(int j = 0; j < actionIDs.length; j++)
    {
      String conflictID = actionIDs[j];
      String conflictName = getActionName(conflictID);
      if (j > 0) sb.append('\n');
      sb.append('[');sb.append(conflictName);sb.append(']');
    }
    if (sb.length() == 0) return null;
    else return "Assigned to " + sb.toString();
  }

  /**
   * Falls back to the raw ID when the ActionManager does not know the action.
   */
  String getActionName(String actionID)
  {
    Action action = actionManager.getAction(actionID);
    if (action == null) return actionID;
    else return (String)action.getValue(Action.NAME);
  }

  /**
   * Makes the keymap the displayed one, and also the active one when active is true. It then
   * rebuilds the header label and the tree table model. The repaint lets the list renderer move
   * the bold "active" marker.
   */
  private void setKeymap(MultiKeymap keymap, boolean active) 
  {
    currentKeymap = keymap;
    if (active) activeKeymap = keymap;
    
    keymapName.setText(keymap.getDisplayName());

    // Example: an editable copy whose parent's display name is Default gets " Based on:
    // <b>Default</b>" wrapped in html tags, and a read-only keymap gets " <b>(read-only)</b>"
    // added.
    String comment = "<html>";
    if (keymap.getParent() != null)
      comment += " Based on: <b>" + keymap.getParent().getDisplayName() + "</b>";
    if (!keymap.isEditable())
      comment += " <b>(read-only)</b>";
    comment += "</html>";
    commentField.setText(comment);

    kbModel.updateModel(keymap);

    keymapList.repaint();
    updateState();
  }

  /**
   * Adds a keymap derived from the selected one, named "<no-name>" and editable, then selects it
   * and makes it active straight away. It stays in the list only until apply copies it into the
   * manager.
   */
  private void copyKeymap()
  {
    MultiKeymapImpl keymap = (MultiKeymapImpl)keymapList.getSelectedValue();
    if (keymap == null) return;

    MultiKeymapImpl newKeymap = (MultiKeymapImpl)keymap.derive();
    newKeymap.setName("<no-name>");
    newKeymap.setEditable(true);

    ((DefaultListModel)keymapList.getModel()).addElement(newKeymap);
    keymapList.setSelectedValue(newKeymap,true);
    activateKeymap();
    editor.setEdited(true);
  }

  /**
   * Marks the selected keymap active only in this panel; the manager learns of it in apply.
   */
  private void activateKeymap()
  {
    MultiKeymap keymap = (MultiKeymap)keymapList.getSelectedValue();
    if (keymap == null) return;
    setKeymap(keymap,true);
    editor.setEdited(true);
  }

  /**
   * Read-only keymaps and the active one cannot be removed. Removal affects only the list, and
   * apply later deletes the stored keymap of that name.
   */
  private void removeKeymap()
  {
    MultiKeymap keymap = (MultiKeymap)keymapList.getSelectedValue();
    if (keymap == null || !keymap.isEditable()) return;
    if (keymap == activeKeymap)
    {
      JOptionPane.showMessageDialog(this,
          "Can't remove active keymap.\nActivate another keymap and retry.",
          "Warning",JOptionPane.WARNING_MESSAGE);
      return;
    }
    ((DefaultListModel)keymapList.getModel()).removeElement(keymap);
    editor.setEdited(true);
  }

  /**
   * Selecting a keymap only displays it; the active keymap stays unchanged.
   */
  private void keymapSelected()
  {
    MultiKeymap keymap = (MultiKeymap)keymapList.getSelectedValue();
    if (keymap != null) setKeymap(keymap,false);
    updateState();
  }

  /**
   * Called on every document change, so each keystroke in the name field renames the selected
   * editable keymap. A name with '/', '\' or ':' shows a warning and is not applied, which leaves
   * the previous name in place.
   */
  private void keyMapNameChanged()
  {
    String name = keymapName.getText();
    if (name.indexOf("/")!=-1 || name.indexOf("\\")!=-1 || name.indexOf(":")!=-1)
    {
      JOptionPane.showMessageDialog(this,
          "Keymap name contains invalid character(s).",
          "Warning",JOptionPane.WARNING_MESSAGE);
      return;
    }

    MultiKeymapImpl keymap = (MultiKeymapImpl)keymapList.getSelectedValue();
    if (keymap != null && keymap.isEditable()) //Prohibit editing of read-only
    {
      keymap.setName(name);
      keymapList.repaint(); //Updates keymap list
    }
  }

  /**
   * Enables controls in order: keymap buttons depend on there being a selection, then read-only
   * keymaps disable every editing control, then the binding buttons need a selected action node,
   * and edit/remove also need a selected binding.
   */
  private void updateState()
  {
    MultiKeymap keymap = (MultiKeymap)keymapList.getSelectedValue();
    activeKeymapButton.setEnabled(keymap != null);
    copyKeymapButton.setEnabled(keymap != null);
    removeKeymapButton.setEnabled(keymap != null && keymap.isEditable());

    if (keymap != null && !keymap.isEditable()) //disable all elements that modify SELECTED keymap
    {
      editKeyBindingButton.setEnabled(false);
      addKeyBindingButton.setEnabled(false);
      removeKeyBindingButton.setEnabled(false);
      keymapName.setEnabled(false);
      return;
    }
    // Re-enabled here because an earlier read-only selection may have disabled the name field.
    keymapName.setEnabled(true);  //otherwise

    ActionNode actionNode = getSelectedActionNode();
    if (actionNode == null)
    {
      editKeyBindingButton.setEnabled(false);
      addKeyBindingButton.setEnabled(false);      
      removeKeyBindingButton.setEnabled(false);
      return;
    }
    addKeyBindingButton.setEnabled(true);

    MultiKeyBinding binding = (MultiKeyBinding)keyBindings.getSelectedValue();
    if (binding == null)
    {
      editKeyBindingButton.setEnabled(false);
      removeKeyBindingButton.setEnabled(false);
    }
    else
    {
      editKeyBindingButton.setEnabled(true);
      removeKeyBindingButton.setEnabled(true);
    }
  }

  private void keyBindingNodeSelected()
  {
    updateKeyBindingsList();
  }

  private void keyBindingSelected()
  {
    updateState();
  }

  /**
   * Edits the selected binding object in place with the keys returned from the strokes dialog. It
   * then copies the node's full binding set into currentKeymap so that the keymap and the tree
   * table agree.
   */
  private void editKeyBinding()
  {
    ActionNode actionNode = getSelectedActionNode();
    if (actionNode == null) return;

    MultiKeyBinding binding = (MultiKeyBinding)keyBindings.getSelectedValue();
    if (binding != null)
    {
      KeyStroke keys[] = getStrokesDialog(actionNode.getID()).getKeyStrokes(binding.getKeys());
      // A null result means the dialog was cancelled, so nothing is changed or marked edited.
      if (keys == null) return; //Cancelled
      binding.setKeys(keys);

      kbModel.nodeChanged(actionNode);
      currentKeymap.setKeyBindings(actionNode.getID(),actionNode.getBindings());
      setSelectedActionNode(actionNode);
      editor.setEdited(true);
    }
  }

  private void addKeyBinding()
  {
    ActionNode actionNode = getSelectedActionNode();
    if (actionNode == null) return;

    KeyStroke keys[] = getStrokesDialog(actionNode.getID()).getKeyStrokes();
    if (keys == null) return; //Cancelled

    // The new binding is stored under the node's ID and added to the node before the node's
    // bindings are copied into currentKeymap.
    actionNode.addBinding(new MultiKeyBinding(actionNode.getID(), keys));

    kbModel.nodeChanged(actionNode);
    currentKeymap.setKeyBindings(actionNode.getID(),actionNode.getBindings());
    setSelectedActionNode(actionNode);
    editor.setEdited(true);
  }

  /**
   * Removes the selected binding from the action node and then replaces currentKeymap's bindings
   * for that ID with what remains on the node.
   */
  private void removeKeyBinding()
  {
    ActionNode actionNode = getSelectedActionNode();
    if (actionNode == null) return;

    MultiKeyBinding binding = (MultiKeyBinding)keyBindings.getSelectedValue();
    if (binding != null)
    {
      actionNode.removeBinding(binding);

      kbModel.nodeChanged(actionNode);
      currentKeymap.setKeyBindings(actionNode.getID(),actionNode.getBindings());
      setSelectedActionNode(actionNode);
      editor.setEdited(true);
    }
  }

  /**
   * Refills the bindings list from the selected action node and selects the first entry. Bindings
   * with null or empty keys are skipped, so an action with only empty bindings shows an empty
   * list.
   */
  private void updateKeyBindingsList()
  {
    DefaultListModel listModel = (DefaultListModel)keyBindings.getModel();
    listModel.clear();
    ActionNode actionNode = getSelectedActionNode();
    if (actionNode != null)
    {
      MultiKeyBinding bindings[] = actionNode.getBindings();
      for(int i = 0; i < bindings.length; i++)
      {
        MultiKeyBinding binding = bindings[i];
        if (binding.getKeys() != null && binding.getKeys().length > 0)
          listModel.addElement(binding);
      }
      if (listModel.size() > 0)
        keyBindings.setSelectedIndex(0);
    }
    updateState();
  }

  /**
   * The shared dialog is reset to the given action and to currentKeymap before each use, so it
   * never keeps the target of an earlier call.
   */
  private KeyStrokesDialog getStrokesDialog(String actionID)
  {
    if (strokesDialog == null)
      strokesDialog = new KeyStrokesDialog(this);
    strokesDialog.setActionID(actionID);
    strokesDialog.setKeymap(currentKeymap);
    return strokesDialog;
  }

  /**
   * Returns null when nothing is selected or the last selected tree node is not an ActionNode.
   */
  private ActionNode getSelectedActionNode()
  {
    Object object = kbTable.getTree().getLastSelectedPathComponent();
    if (object instanceof ActionNode)
      return (ActionNode)object;
    else
      return null;
  }

  /**
   * Reselects the node later on the event thread, after the current event and the model's
   * nodeChanged notification have been handled, and then refreshes the buttons. A null node clears
   * the tree selection.
   */
  private void setSelectedActionNode(final ActionNode node)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        TreeSelectionModel selmodel = kbTable.getTree().getSelectionModel();
        if (node != null)
          selmodel.setSelectionPath(new TreePath(node.getPath()));
        else
          kbTable.getTree().clearSelection();
        updateState();
      }
    });
  }

  /**
   * Builds every component and wires each listener to a handler method. It must run before
   * initLayout, which places these fields in panels.
   */
  private void createComponents(ActionManager actionManager, BindingsManager bindingsManager)
  {
    //** Keymaps list
    keymapList = new JList<>(new DefaultListModel());
    keymapList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    keymapList.setCellRenderer(new KeymapListRenderer());
    keymapList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
        // Adjusting events come in while a selection gesture is still going on, so only the final
        // selection triggers keymapSelected.
        if (!e.getValueIsAdjusting())
          keymapSelected();
      }
    });
    keymapName = new JTextField(12);
    // All three document callbacks funnel into keyMapNameChanged, so typing, deleting and
    // attribute changes are handled the same way.
    keymapName.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { keyMapNameChanged(); }
      public void removeUpdate(DocumentEvent e) { keyMapNameChanged(); }
      public void changedUpdate(DocumentEvent e) { keyMapNameChanged(); }
    });
    commentField = new JLabel("Parent keymap:");

    //** Buttons
    activeKeymapButton = new JButton("Set Active");
    activeKeymapButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { activateKeymap(); }
    });
    copyKeymapButton = new JButton("Make Copy");
    copyKeymapButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { copyKeymap(); }
    });
    removeKeymapButton = new JButton("Remove");
    removeKeymapButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { removeKeymap(); }
    });

    //** Key bindings tree table (commands)
    kbModel = new KeyBindingsTreeTableModel(actionManager, bindingsManager);
    kbTable = new KeyBindingsTreeTable(kbModel);
    // Every tree selection change refills the bindings list, which in turn updates the button
    // state.
    kbTable.getTree().addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {  keyBindingNodeSelected(); }
    });

    //** Key bindings
    keyBindings = new JList<>(new DefaultListModel());
    keyBindings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    keyBindings.setCellRenderer(new KeyBindingsListRenderer());
    keyBindings.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) keyBindingSelected();
      }
    });

    editKeyBindingButton = new JButton("Edit Key Binding...");
    editKeyBindingButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) { editKeyBinding(); }
    });
    addKeyBindingButton = new JButton("Add Key Binding...");
    addKeyBindingButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) { addKeyBinding(); }
    });
    removeKeyBindingButton = new JButton("Remove");
    removeKeyBindingButton.addActionListener(new ActionListener () {
      public void actionPerformed(ActionEvent e) { removeKeyBinding(); }
    });
  }

  /**
   * Keymap chooser at the top; below it, a titled area with the name field, the action tree table
   * and the bindings list.
   */
  private void initLayout()
  {
    //** Keymaps selection
    add(createKeymapsPanel(), BorderLayout.NORTH);

    //** Keymap's key bindings and assigned actions
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Keymap Settings"));
    panel.add(createKeymapSettingsPanel(), BorderLayout.CENTER);
    panel.add(createBindingsPanel(), BorderLayout.SOUTH);
    add(panel, BorderLayout.CENTER);
  }

  private JPanel createKeymapNamePanel()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,2,0));
    panel.add(new JLabel("Keymap:"));
    panel.add(keymapName);
    // Replaces the label made in createComponents, and setKeymap writes the parent and read-only
    // text into this label.
    commentField = new JLabel("Parent keymap:");
    panel.add(commentField);
    return panel;
  }

  private JPanel createKeymapsPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder("Keymaps"));

    JScrollPane scrollPane = new JScrollPane(keymapList);
    scrollPane.setPreferredSize(new Dimension(50,50));

    // The list sits in column 1 and takes all extra space, with an 8-pixel right gap before the
    // button column in column 2.
    panel.add(scrollPane, new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,8),0,0));
    panel.add(createKeymapsButtonsPanel(), new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
    return panel;
  }

  private JPanel createKeymapsButtonsPanel()
  {
    // Three rows with a 4-pixel vertical gap, one per keymap button.
    JPanel panel = new JPanel(new GridLayout(3,1,0,4));
    panel.add(activeKeymapButton);
    panel.add(copyKeymapButton);
    panel.add(removeKeymapButton);
    return panel;
  }

  private JPanel createKeymapSettingsPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());

    //** Keymap name and Commands list (unified)
    JScrollPane scrollPane = new JScrollPane();
    // The viewport background is set to match the table so that the area below the last row looks
    // the same as the rows.
    scrollPane.getViewport().add(kbTable);
    scrollPane.getViewport().setBackground(kbTable.getBackground());
    scrollPane.setPreferredSize(new Dimension(100,100));
    scrollPane.setMinimumSize(new Dimension(100,100));
    Insets insets = new Insets(0,0,5,0);
    // Row 0 holds the name panel with no extra weight, and row 1 holds the tree table, which takes
    // all extra space. Both rows have a 5-pixel bottom inset.
    panel.add(createKeymapNamePanel(), new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
    panel.add(scrollPane, new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,insets,0,0));
    return panel;
  }

  private JPanel createBindingsPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());

    //** Label
    JLabel label = new JLabel("Key Bindings:");
    // Label in column 1, row 0, directly above the bindings list in row 1; the buttons sit in
    // column 2 next to the list.
    panel.add(label, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(0,0,0,8),0,0));

    //** Bindings list
    JScrollPane scrollPane = new JScrollPane(keyBindings);
    scrollPane.setPreferredSize(new Dimension(50,50));
    panel.add(scrollPane, new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,8),0,0));

    //** Buttons
    panel.add(createBindingsButtons(),
        new GridBagConstraints(2,1,1,1,0.0,0.0,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
    
    return panel;
  }

  private JPanel createBindingsButtons()
  {
    JPanel panel = new JPanel(new GridLayout(3,1,0,4));
    panel.add(addKeyBindingButton);
    panel.add(editKeyBindingButton);
    panel.add(removeKeyBindingButton);
    return panel;
  }

  //****************************************************************************
  // Keymap list renderer class
  //****************************************************************************

  private final class KeymapListRenderer extends DefaultListCellRenderer
  {
    /**
     * Renders the display name, or "<no-name>" when it is null, followed by status tags. Example:
     * the active read-only keymap Default shows as "Default  (active, read-only)" in bold, and an
     * editable inactive one shows just its name. Active is checked by identity against
     * activeKeymap.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      MultiKeymap keymap = (MultiKeymap)value;

      Font font = getFont();
      if (keymap == activeKeymap) font = font.deriveFont(Font.BOLD);
      setFont(font);

      String name = keymap.getDisplayName();
      if (name == null) name = "<no-name>";
      StringBuffer extra = new StringBuffer();
      if (keymap == activeKeymap)
        extra.append("active");
      if (!keymap.isEditable())
      {
        if (extra.length() > 0) extra.append(", ");
        extra.append("read-only");
      }
      if (extra.length() > 0)
      {
        extra.insert(0,"  (");
        extra.append(")");
      }
      setText(name + extra);

      return this;
    }

  }

  //****************************************************************************
  // Key bindings list renderer class
  //****************************************************************************

  private static final class KeyBindingsListRenderer extends DefaultListCellRenderer
  {
    /**
     * Replaces the default text with the binding's key strokes formatted by KeyUtilities, and
     * leaves values that are not bindings as the superclass renders them.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value != null && value instanceof MultiKeyBinding)
      {
        MultiKeyBinding mkb = (MultiKeyBinding)value;
        setText(KeyUtilities.keysToString(mkb.getKeys()));
      }
      return this;
    }

  }

  /**
   * Creates a dialog for this panel.
   */
  private void createDialog(Component parent, boolean modal)
  {
    // Both dialog buttons hide the dialog first and then hand the outcome to the editor.
    Action okAction = new AbstractAction("Ok")
    {
      public void actionPerformed(ActionEvent e)
      {
        dialogOk();
      }
    };

    Action cancelAction = new AbstractAction("Cancel")
    {
      public void actionPerformed(ActionEvent e)
      {
        dialogCancel();
      }
    };

    //Create PureJDialog
    dialog = new PureJDialog(parent, "Edit Key Bindings", modal, this,
        okAction, cancelAction);
  }

  /**
   * Dialog's "ok" button pressed.
   */
  private void dialogOk()
  {
    dialog.setVisible(false);
    editor.apply();
  }

  /**
   * Dialog's "cancel" button pressed.
   */
  private void dialogCancel()
  {
    dialog.setVisible(false);
    editor.cancel();
  }

}
