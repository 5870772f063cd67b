/*
 * A tree node that holds one action and its id, labels itself with the action's name, and keeps an
 * ordered list of key bindings that callers read as an array and replace, add to or remove from.
 */
package se.evsatra.swing.xmlactions.keys.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;

import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

/**
 * A leaf of the key bindings tree: one bindable action and the key bindings shown for it.
 */
public class ActionNode extends DefaultMutableTreeNode
{
    private String id;
    private Action action;
    private List bindings = new ArrayList();

    public ActionNode(String id, Action action)
    {
        // The id becomes the user object, and with children not allowed no child can be added to
        // this node.
        super(id, false);
        this.id = id;
        this.action = action;
    }

    public String getID()
    {
        return id;
    }

    public Action getAction()
    {
        return action;
    }

    public MultiKeyBinding[] getBindings()
    {
        return (MultiKeyBinding[])bindings.toArray(new MultiKeyBinding[bindings.size()]);
    }

    public void setBindings(MultiKeyBinding[] bindings)
    {
        this.bindings.clear();
        for (int i = 0; i < bindings.length; i++)
            this.bindings.add(bindings[i]);
    }

    public void addBinding(MultiKeyBinding binding)
    {
        bindings.add(binding);
    }

    public void removeBinding(MultiKeyBinding binding)
    {
        // Removes the first binding equal by action name and strokes, not only the same object.
        bindings.remove(binding);
    }

    /**
     * The action's name, shown in the tree.
     */
    public String toString()
    {
        String name = (String)action.getValue(Action.NAME);
        return name != null ? name : id;
    }
}
