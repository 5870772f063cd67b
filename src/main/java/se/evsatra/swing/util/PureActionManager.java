/*
 * Tracks which PureActions belong to which Swing components and keeps a shared list of visible
 * actions built from them. add files an action under its component and merges it into a
 * PureVisibleAction; addDistinct keeps the action as its own entry instead. setCurrentComponent
 * hands the chosen component's action list to every PureVisibleAction, and refreshCurrentComponent
 * repeats that for the stored component. An optional process-wide instance is registered through
 * the boolean constructor.
 */
package se.evsatra.swing.util;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PureActionManager {
    
	/**
	 * Set by any constructor call with true, and the latest such call wins; getActionManager
	 * returns it.
	 */
	private static PureActionManager instance;
	/**
	 * Maps each Component to a Vector of the PureActions added for it, in insertion order;
	 * duplicates are kept.
	 */
	private Hashtable comps = new Hashtable();
	/**
	 * Holds PureVisibleAction wrappers mixed with actions added through addDistinct.
	 */
	private Vector visibleActions = new Vector();
	private Component currentComponent;

	public PureActionManager() {
		this(false);
	}

	public PureActionManager(boolean isSingleton) {
  	if (isSingleton) {
    	instance = this;
    }
	}

  /**
   * Without a registered instance, this returns a new, unregistered manager on every call, so
   * callers do not share state.
   */
  public static PureActionManager getActionManager() {
		if (PureActionManager.instance != null) {
			return PureActionManager.instance;
		}
		return new PureActionManager();
  }

	/**
	 * True when any singleton has been registered, whether or not it is this object.
	 */
	public boolean isSingleton() {
		return (PureActionManager.instance != null);
	}
 
	public void add(Component comp, PureAction action) {
		add(comp, action, false);
	}
  
	public void addDistinct(Component comp, PureAction action) {
		add(comp, action, true);
	}
  
	private void add(Component comp, PureAction action, boolean manualEnable) {
		if (comps.containsKey(comp) == false) {
			Vector actions = new Vector();
			actions.addElement(action);
			comps.put(comp, actions);
		} else {
			Vector actions = (Vector)comps.get(comp);
			actions.addElement(action);
		}
		addToVisibleAction(action, manualEnable);
	}
  
  /**
   * Linear search by id; the first entry in insertion order wins, whether it is a wrapper or a
   * distinct action.
   */
  public PureAction getVisibleAction(String name) {
    for (int index = 0; index < visibleActions.size(); ++index) {
      PureAction action = (PureAction)visibleActions.elementAt(index);
      if (action.getActionId().equals(name)) {
        return action;
      }
    }
    return null;
  }
  
  /**
   * A null or unknown component returns null; name must not be null.
   */
  public PureAction getOriginalAction(Component comp, String name) {
  	Vector actions = comp == null ? null : (Vector)comps.get(comp);
		if (actions != null) {
		  for (Enumeration e1 = actions.elements(); e1.hasMoreElements(); ) {
        PureAction a = (PureAction)e1.nextElement();
        if (name.equals(a.getActionId())) {
          return a;
        }
      }
    }
    return null;
  }
  
	/**
	 * indexOf uses PureAction.equals, so all actions with one id share a single PureVisibleAction;
	 * distinct entries with that id are passed over. Distinct actions are added unwrapped and are
	 * never updated by setCurrentComponent.
	 */
	private void addToVisibleAction(PureAction action, boolean manualEnable) {	
		int index = visibleActions.indexOf(action);
		// Skips entries with the same id that are not wrappers. Example: with [distinct save,
		// wrapper save], indexOf finds the distinct entry first, and the loop moves on to the
		// wrapper.
		while (index != -1 && !(visibleActions.elementAt(index) instanceof PureVisibleAction)) {
			index = visibleActions.indexOf(action, index + 1);
		}
		PureVisibleAction visibleAction = null;
		if (index != -1) {
			if (manualEnable) {
				visibleActions.addElement(action);
			} else {
				visibleAction = (PureVisibleAction)visibleActions.elementAt(index);
				visibleAction.addAction(action);
			}
		} else {
			if (manualEnable) {
				visibleActions.addElement(action);
			} else {
  			visibleAction = new PureVisibleAction(action);
  	  	visibleActions.addElement(visibleAction);
			}
		}
	}

	/**
	 * A component with no registered actions, like a null component, passes null to updateEnabled;
	 * distinct entries are left untouched.
	 */
	public void setCurrentComponent(Component comp) {
		currentComponent = comp;
    for (Enumeration e = visibleActions.elements(); e.hasMoreElements(); ) {
			PureAction action = (PureAction)e.nextElement();
			if (action instanceof PureVisibleAction) {
  			((PureVisibleAction)action).updateEnabled(comp == null ? null : (Vector)comps.get(comp));
			}
    }
	}

	public void refreshCurrentComponent() {
		setCurrentComponent(currentComponent);
	}

  /**
   * Applies to every entry, both wrappers and distinct actions.
   */
  public void setVisibleActionsEnableState(boolean bool) {
    for (Enumeration e = visibleActions.elements(); e.hasMoreElements(); ) {
			PureAction action = (PureAction)e.nextElement();
			action.setEnabled(bool);
    }
  }
  
	public Component getCurrentComponent() {
		return currentComponent;
	}
 
	/**
	 * Lists each component with its actions; the order of Hashtable keys is unspecified.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Enumeration e = comps.keys(); e.hasMoreElements(); ) {
			Component comp = (Component)e.nextElement();
			buf.append("**************************************************");
			buf.append(comp);
			buf.append("\n");
			Vector actions = (Vector)comps.get(comp);
		  for (Enumeration e1 = actions.elements(); e1.hasMoreElements(); ) {
        buf.append("---\n");
			  buf.append(((PureAction)e1.nextElement()).toString());
      }
			buf.append("\n");
    }
		return buf.toString();
	}

	public String getVisibleActions() {
		StringBuffer buf = new StringBuffer();
		for (Enumeration e1 = visibleActions.elements(); e1.hasMoreElements(); ) {
      buf.append("---\n");
			buf.append(((PureAction)e1.nextElement()).toString());
    }
		buf.append("\n");
		return buf.toString();
	}

}
