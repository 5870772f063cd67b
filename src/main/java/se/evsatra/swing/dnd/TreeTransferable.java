package se.evsatra.swing.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Transfers a tree node: within this VM as the node itself, elsewhere as a serialized copy.
 */
public class TreeTransferable implements Transferable {

    /** The flavors DnDCueLineTreeAdapter accepts by default: local object first, then serialized. */
    public static final DataFlavor[] flavors = {
        new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + DefaultMutableTreeNode.class.getName(),
                "Local tree node"),
        new DataFlavor(DefaultMutableTreeNode.class, "Tree node")
    };

    private final DefaultMutableTreeNode node;

    public TreeTransferable(DefaultMutableTreeNode node) {
        this.node = node;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor f : flavors) {
            if (f.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return node;
    }
}
