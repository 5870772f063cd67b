package se.evsatra.swing.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
* Keeps track of visible actions where only one of them
* can be available. The first one found in the available vector is chosen.
*/
class PureVisibleAction extends PureAction implements PropertyChangeListener
{
  /**
   * Each action added here also has this object as its property change listener.
   */
  private Vector            actions = new Vector(); // PureActions
  private PureAction        currentAction;          // Current PureAction triggered when PureVisibleAction.execute() is called.


  /**
   * Create with an initial action.
   *
   * @param   action  Action that is added initially.
   */
  public PureVisibleAction(PureAction action) {
    // currentAction stays null until updateEnabled runs, so execute does nothing before that.
    super(action);
    addAction(action);
  }


  /**
   * Add an <code>Action</code>.
   */
  public void addAction(PureAction action) {
    actions.addElement(action);
    action.addPropertyChangeListener(this);
  }


  /**
   * Updates its state and current <code>Action</code>
   * according to the enabled state of actions from the
   * available vector.
   */
  public void updateEnabled(Vector v) {

    // The order of v decides: the first of its actions that was added here becomes current. A null
    // or non-matching vector leaves no current action and disables this one.
    currentAction = null;
    if( v != null ) {
      for( Enumeration e = v.elements(); e.hasMoreElements() ; ) {
        PureAction action = (PureAction)e.nextElement();
        if( actions.contains(action) ) {
          currentAction = action;
          setEnabled(action.isEnabled());
          break;
        }

      }
    }
    if( currentAction == null ) {
      setEnabled(false);
    }
  }


  /**
   * Execute the current <code>Action</code>.
   */
  public void execute() {
    if( currentAction != null ) {
      currentAction.execute();
    }
  }


  /**
   * Update current <code>Action</code>
   * (if the event is from that class).
   */
  public void propertyChange(PropertyChangeEvent ev) {

    // Only events from the current action are used, and any property change re-reads its enabled
    // state.
    if( currentAction == null ) {
      return;
    }

    PureAction action = (PureAction)ev.getSource();
    if( action == currentAction ) {
	  setEnabled(action.isEnabled());
    }
  }
}
