/*
 * Displays a KeyBindingsTreeTableModel as a tree table with single-row selection and a read-only
 * tree column. Its cells are drawn by an inner renderer that replaces the icon of action rows with
 * one chosen by the action itself.
 */
package se.evsatra.swing.xmlactions.keys.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeCellRenderer;

import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.treetable.PureTreeTable;
import se.evsatra.swing.xmlactions.keys.model.ActionNode;
import se.evsatra.swing.xmlactions.keys.model.KeyBindingsTreeTableModel;

/**
 * The treetable which holds the Keymaps and the their bindings.
 */
class KeyBindingsTreeTable extends PureTreeTable
{
    public KeyBindingsTreeTable(KeyBindingsTreeTableModel model)
    {
        super(model);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setResizeColumn(0);

        getTree().setEditable(false);
        getTree().setCellRenderer(new TreeNodeRenderer());
    }

    class TreeNodeRenderer extends DefaultTreeCellRenderer
    {
        public TreeNodeRenderer()
        {
        }

        public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {

            // The default renderer sets the text, the colors and the leaf or folder icon first;
            // the code below then replaces only the icon.
            super.getTreeCellRendererComponent(
                tree, value, sel,
                expanded, leaf, row,
                hasFocus);

            if (value instanceof ActionNode)
            {
                ActionNode actionNode = (ActionNode)value;
                // The icon name comes from the action's "IconName" value and is looked up in
                // StdIconFactory's collection; nodes that are not ActionNode keep the default
                // icon.
                String iconName = (String)actionNode.getAction().getValue("IconName");

                if ( iconName != null )
                    {
                        setIcon( StdIconFactory.getIconFromCollection(iconName) );
                    }
                else
                    {
                        setIcon( StdIconFactory.getIconFromCollection("blank") );
                    }
            }

            return this;
        }
    }
}
