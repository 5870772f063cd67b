package se.evsatra.swing.util;

/**
 * The application's code behind an xml action, registered with ActionManager.addActionCommand.
 * The action id ties it to the action of the same id. A command belongs to one context, its
 * owner, and runs only while that owner is the current context, unless it is global. Enabling or
 * disabling the command fires an "enabled" property change with the command as source, which
 * the DelegateAction it is added to mirrors.
 */
public abstract class ActionCommand extends PureAction {
	private Object owner;
	private boolean global;

	/**
	 * The owner must not be null: commands are keyed by their owner.
	 */
	public ActionCommand(String actionId, Object owner) {
		super(actionId);
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	/**
	 * Called for toggle actions with their new state. Records the state and calls execute();
	 * override to use the state directly.
	 */
	public void execute(boolean selected) {
		setSelected(selected);
		execute();
	}

	public String toString() {
		return super.toString() + "     Owner: " + owner + "\n    Global: " + global + "\n";
	}

}
