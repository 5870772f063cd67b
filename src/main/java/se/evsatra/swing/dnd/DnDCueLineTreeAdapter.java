/*
 * Adds drag-and-drop of nodes to a JTree built from DefaultMutableTreeNode objects in a
 * DefaultTreeModel, and draws a cue line where a drop would land. The outer class is the drag
 * source: a gesture records the dragged node and paints a ghost image, and dragDropEnd removes the
 * node after a move that another target accepted. An inner drop-target listener turns each cursor
 * position into a DropLocation (above, below or onto a node, or after the last row). It checks
 * that location through DragDropInformation and isDropAcceptable, and on drop calls drop() to
 * insert or move the node. currentSourceNode is the state both sides share: it is non-null only
 * between a gesture here and its dragDropEnd, and that is how a drop is classed as local. A
 * DropTarget subclass runs timed autoscrolling near the visible edges.
 */
package se.evsatra.swing.dnd;

import java.applet.Applet;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import se.evsatra.swing.util.PureSwingUtil;

/**
 * Subclasses can override isDropAcceptable, drop, deepCopy, removeNode and getTransferable to
 * change which drops pass and how the model is edited; the listener and autoscroll plumbing stays
 * here.
 */
public class DnDCueLineTreeAdapter implements DragSourceListener, DragGestureListener {

    /**
     * Stroke width of the cue line; clear() also widens its repaint area by three times this value
     * on each side.
     */
    private  static final int LINE_WIDTH = 2;
    /**
     * Opacity applied to every pixel of the ghost image.
     */
    private static final float ALPHA_VALUE = 0.8f;
    /**
     * Width in pixels of the band inside the visible edges where autoscrolling starts;
     * autoscroll() uses it for the top edge test as well.
     */
    private static final int AUTOSCROLL_MARGIN = 12;

    protected final JTree jtree;
    /**
     * Bitmask of DnDConstants actions; a drag action passes when it shares at least one bit with
     * this mask.
     */
    private final int acceptableDropAction;
    /**
     * If null, isDropFlavorSupported rejects every drag.
     */
    private final DataFlavor[] acceptableDropFlavors;
    /**
     * Set by doDrop from the drop information and read by dragDropEnd, so a move that this tree
     * already carried out is not removed a second time.
     */
    private boolean localDrop;
    /**
     * Read from the look and feel once, when the adapter is constructed.
     */
    private final Color cueLineColor = UIManager.getColor("Tree.selectionBackground");
    /**
     * When false, hovering over a node never starts the expand timer.
     */
    private boolean autoExpand = true;
    /**
     * Both source fields are set when a drag starts here and cleared in dragDropEnd.
     */
    private TreePath currentSourcePath;
    private DefaultMutableTreeNode currentSourceNode;
    /**
     * Rebuilt for each drag gesture, and painted by hand in doDragOver when the platform cannot
     * show drag images.
     */
    private BufferedImage ghostImage;
    /**
     * Cursor offset inside the grabbed row, so the hand-painted ghost keeps the grab point under
     * the cursor.
     */
    private final Point ghostImageOffset = new Point();
    /**
     * Static, so turning it on affects every adapter instance.
     */
    protected static boolean debug = false;

    /**
     * Allows copy or move both as source and as target, and accepts the flavors listed by
     * TreeTransferable.
     */
    public DnDCueLineTreeAdapter(JTree tree) {
        this(tree, DnDConstants.ACTION_COPY_OR_MOVE, DnDConstants.ACTION_COPY_OR_MOVE, TreeTransferable.flavors);
    }

    public DnDCueLineTreeAdapter(JTree tree, int dragAction, int acceptableDropAction, DataFlavor[] acceptableDropFlavors) {
        jtree = tree;
        this.acceptableDropAction = acceptableDropAction;
        this.acceptableDropFlavors = acceptableDropFlavors;

        // Swing's built-in drag support and autoscroll are switched off so they do not compete
        // with the recognizer and the autoscroller wired up here.
        tree.setDragEnabled(false);
        tree.setAutoscrolls(false);

        DragSource dragSource = DragSource.getDefaultDragSource();
        // The recognizer reports gestures to dragGestureRecognized on this adapter.
        dragSource.createDefaultDragGestureRecognizer(tree, dragAction, this);

        // Constructing the DropTarget with the tree makes it the tree's drop target; its listener
        // does all drop-side work.
        DropTarget dropTarget = new TreeDropTarget(tree, new InternalDropTargetListener());
        dropTarget.setDefaultActions(acceptableDropAction);
        dropTarget.setActive(true);
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    /**
     * Rejects a drop that would place a node inside its own subtree, or under a parent that
     * refuses children; a null sourceNode, as with unreadable remote data, skips the subtree test.
     */
    protected boolean isDropAcceptable(DefaultMutableTreeNode sourceNode,
            DefaultMutableTreeNode targetParentNode, int targetIndex, boolean isCopy, boolean isLocalDrop) {
        if (debug) {
            debug("isDropAcceptable sourceNode: " + sourceNode + " targetParentNode: " + targetParentNode
                    + " targetIndex: " + targetIndex);
        }
        // Check if child is ancestor of parent
        if (sourceNode != null && sourceNode.isNodeDescendant(targetParentNode)) {
            // isNodeDescendant also counts a node as its own descendant, so a drop onto the
            // dragged node itself ends here too; for example, dragging A onto its child B gives
            // A.isNodeDescendant(B) true.
            debug("Child is ancestor of parent. Cannot drop!");
            return false;
        }

        // Check if target allows kid childs
        if (!targetParentNode.getAllowsChildren()) {
            debug("No kids allowed. Cannot drop!");
            return false;
        }
        return true;
    }

    /**
     * A local copy or any remote drop inserts a deep copy of the node, while a local move detaches
     * the node and reinserts the same instance; the model's insert and remove calls fire the
     * events that refresh the tree.
     */
    protected void drop(DefaultMutableTreeNode sourceNode, DefaultMutableTreeNode targetParentNode, int targetIndex,boolean isCopy, boolean isLocalDrop) {
        DefaultMutableTreeNode newNode = sourceNode;
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        if (isLocalDrop) {
            if (isCopy) {
                newNode = deepCopy(sourceNode);
            } else {
                // removing the source from before the target in the same parent shifts the target index
                if (sourceNode.getParent() == targetParentNode && targetParentNode.getIndex(sourceNode) < targetIndex) {
                    // Example: the parent has [A, B, C], A sits at index 0 and the target index is
                    // 2 (between B and C); after A is removed the list is [B, C], index 1 is used,
                    // and the result is [B, A, C].
                    targetIndex--;
                }
                model.removeNodeFromParent(sourceNode);
            }
        } else {
            newNode = deepCopy(sourceNode);
        }
        model.insertNodeInto(newNode, targetParentNode, targetIndex);
    }

    protected DefaultMutableTreeNode deepCopy(DefaultMutableTreeNode node) {
        // clone() on DefaultMutableTreeNode yields a node with no parent or children that shares
        // the user object, so the loop rebuilds the subtree and user objects stay shared.
        DefaultMutableTreeNode newNode = (DefaultMutableTreeNode) node.clone();
        int nkids = node.getChildCount();
        for (int i = 0; i < nkids; i++) {
            DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) node.getChildAt(i);
            // Recursion copies every level of the subtree, keeping each child at its original
            // index.
            newNode.insert(deepCopy(tNode), i);
        }
        return newNode;
    }

    /**
     * Called by dragDropEnd when another target completed a move of this tree's node.
     */
    protected void removeNode(DefaultMutableTreeNode node) {
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        model.removeNodeFromParent(node);
    }

    /**
     * Override point for what is offered to drop targets; the default wraps the node in a
     * TreeTransferable.
     */
    protected Transferable getTransferable(DefaultMutableTreeNode node) {
        return new TreeTransferable(node);
    }

    /** 
     * A drag gesture has been initiated; start dragging the node under the cursor.
     */
   @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        Point ptDragOrigin = dge.getDragOrigin();
        TreePath path = jtree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
        // A press outside any row starts no drag.
        if (path == null) {
            return;
        }
        // A visible root occupies row 0 and is never dragged; with a hidden root every row can be
        // dragged.
        if (isRootPath(path)) {
            return;
        }

        // The ghost image must exist before startDrag, which receives it.
        createDragImage(path, ptDragOrigin.x, ptDragOrigin.y);
        jtree.setSelectionPath(path);

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Transferable transferable = getTransferable(node);

        // Storing the source marks any drop on this same tree as local until dragDropEnd clears
        // it.
        currentSourcePath = path;
        currentSourceNode = node;
        localDrop = false;

        debug("start drag: ", currentSourcePath);
        // A null cursor leaves the drag cursor to DragSource; the image and its fixed offset are
        // only shown where the platform supports drag images, and doDragOver paints the ghost
        // otherwise.
        dge.startDrag(null, ghostImage, new Point(20, 16), transferable, this);
    }
    
    /**
     * Renders the path's row with the tree's own cell renderer, unselected and without focus, into
     * a translucent image the size of the row; the renderer component must be a JLabel.
     */
    private void createDragImage(TreePath path, int x, int y) {
        Rectangle raPath = jtree.getPathBounds(path);
        // Example: row bounds start at (20, 40) and the press is at (35, 48), so the offset is
        // (15, 8).
        ghostImageOffset.setLocation(x - raPath.x, y - raPath.y);

        //make label acting as drag icon
        JLabel lbl = (JLabel) jtree.getCellRenderer().getTreeCellRendererComponent(
                jtree,
                path.getLastPathComponent(),
                false,
                jtree.isExpanded(path),
                jtree.getModel().isLeaf(path.getLastPathComponent()),
                0,
                false);
        // The renderer component is not laid out anywhere, so it needs an explicit size or it
        // would paint nothing.
        lbl.setSize((int) raPath.getWidth(), (int) raPath.getHeight());

        //paint in image
        ghostImage = new BufferedImage((int) raPath.getWidth(), (int) raPath.getHeight(),
                BufferedImage.TYPE_INT_ARGB_PRE);

        Graphics2D g2 = ghostImage.createGraphics();
        // SRC with an extra alpha of 0.8 writes each label pixel at 80% of its opacity, replacing
        // the transparent background.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, ALPHA_VALUE));
        lbl.paint(g2);
        g2.dispose();
    }

    /**
     * Source-side feedback during the drag is left to the platform, so these four callbacks do
     * nothing.
     */
    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    /**
     * Only a successful move needs work here: the node is removed when the drop happened on
     * another target.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        if (dsde.getDropSuccess()) {
            int nAction = dsde.getDropAction();
            if (nAction == DnDConstants.ACTION_MOVE) {
                // A local move already detached and reinserted the node in drop(); removing it
                // here would detach the freshly inserted node.
                if (!localDrop) {
                    //moved elsewhere -> remove node from this tree
                    debug("remove node: ", currentSourceNode);
                    removeNode(currentSourceNode);
                }
            }
        }

        //cleanup
        currentSourcePath = null;
        // Clearing the source node means a later drag from elsewhere is treated as remote in
        // initDraggedSourceData.
        currentSourceNode = null;
        localDrop = false;
    }

    //auto scroll the tree
    private void autoscroll(Point pt) {
        // Scrolls one row toward the edge the cursor is near; the timer of the autoscroller calls
        // this repeatedly, one row per tick.
        int nRow = jtree.getRowForLocation(pt.x, pt.y);
        if (nRow < 0) {
            return;
        }
        Rectangle raOuter = jtree.getBounds();
        // While the tree is scrolled its bounds.y is negative, so pt.y + raOuter.y is the cursor's
        // height inside the viewport; for example, scrolled by 200 with the cursor at tree y 205
        // gives 5, which is at most 12, so it scrolls up.
        if (pt.y + raOuter.y <= AUTOSCROLL_MARGIN) {

            // Clamped so the first row is the furthest it scrolls up.
            nRow = nRow <= 0 ? 0 : nRow - 1;
        } else if (nRow < jtree.getRowCount() - 1) {
            // In any other position the row after the cursor is revealed, unless the cursor is on
            // the last row.
            nRow = nRow + 1;
        }
        jtree.scrollRowToVisible(nRow);
    }

    // create Insets for autoscrolling trigger
    private Insets getAutoscrollInsets() {
        // Works in the tree's coordinates: insets that leave a band AUTOSCROLL_MARGIN wide inside
        // the parent's visible area; the tree must have a parent.
        Rectangle outer = jtree.getBounds();
        Rectangle inner = jtree.getParent().getBounds();
        // Example with the viewport at (0, 0) and 300x200 in size, and the tree at (0, -200) and
        // 300x600: top and bottom are both 200 + 12 = 212, so the inner rectangle spans tree y 212
        // to 388 inside the visible 200 to 400.
        return new Insets(inner.y - outer.y + AUTOSCROLL_MARGIN, inner.x - outer.x + AUTOSCROLL_MARGIN,
                outer.height - inner.height - inner.y + outer.y + AUTOSCROLL_MARGIN,
                outer.width - inner.width - inner.x + outer.x + AUTOSCROLL_MARGIN);
    }

    private boolean isRootPath(TreePath path) {
        // Checks row 0 only when the root is shown, since otherwise row 0 belongs to a child of
        // the root.
        return jtree.isRootVisible() && jtree.getRowForPath(path) == 0;
    }

    /**
     * Used only to decide whether hovering over a location should start the expand timer.
     */
    private boolean dropLocationAllowsChildren(DropLocation loc) {
        DefaultMutableTreeNode targetParentNode = (DefaultMutableTreeNode) loc.getParent().getLastPathComponent();
        return targetParentNode.getAllowsChildren();
    }

    private void debug(String str) {
        if (debug) {
            System.out.println("Dnd - " + str);
        }
    }

    private void debug(String str, Object o) {
        if (debug) {
            System.out.println("Dnd - " + str + o);
        }
    }

    /**
     * True as soon as the drag offers any one of the acceptable flavors.
     */
    private boolean isDropFlavorSupported(DropTargetDragEvent e) {
        if (acceptableDropFlavors == null) {
            debug("acceptable flavors are null!");
            return false;
        }

        for (DataFlavor acceptableDropFlavor : acceptableDropFlavors) {
            if (e.isDataFlavorSupported(acceptableDropFlavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the flavor used to read the dropped data. When the drag did not start in this tree, it
     * first looks for a serialized-object flavor, then falls back to the first acceptable flavor
     * the event supports. A flavor with a charset parameter stops the search only if some offered
     * flavor has the same charset; otherwise it stays the candidate until a later supported flavor
     * replaces it.
     */
    private DataFlavor chooseDropFlavor(DropTargetDropEvent e) {
        // local drop is always in local VM only

        boolean preferRemoteFlavor = currentSourceNode == null;

        DataFlavor[] flavors = e.getCurrentDataFlavors();
        DataFlavor chosen = null;

        if (preferRemoteFlavor) {
            // prefer the first serialized (remote) flavor supported by the drop event
            for (DataFlavor acceptableDropFlavor : acceptableDropFlavors) {
                boolean isRemoteFlavor = acceptableDropFlavor.isFlavorSerializedObjectType();
                if (isRemoteFlavor && e.isDataFlavorSupported(acceptableDropFlavor)) {
                    chosen = acceptableDropFlavor;
                    String ccs = chosen.getParameter("charset");
                    if (ccs == null || checkCharSet(flavors, ccs)) {
                        break;
                    }
                }
            }

            // A remote drag without any supported serialized flavor falls through to the general
            // search.
            if (chosen != null) {
                debug("Choosen (final) drop flavor: ", chosen);
                return chosen;
            }
        }

        // choose the first compatible acceptable flavor
        for (DataFlavor acceptableDropFlavor : acceptableDropFlavors) {
            // Example: acceptable [X with a charset, Y], only X offered and no offered charset
            // matching: X is chosen, the loop goes on, Y is not supported, and X is returned.
            if (e.isDataFlavorSupported(acceptableDropFlavor)) {
                chosen = acceptableDropFlavor;
                String ccs = chosen.getParameter("charset");
                if (ccs == null || checkCharSet(flavors, ccs)) {
                    break;
                }
            }
        }

        debug("Choosen (final) drop flavor: ", chosen);
        return chosen;
    }

    /**
     * Same selection as the drop-event version, but on a drag event, where init uses it to test
     * the data during drag-over.
     */
    private DataFlavor chooseDropFlavor(DropTargetDragEvent e) {
        // local drop is always in local VM only

        boolean preferRemoteFlavor = currentSourceNode == null;

        DataFlavor[] flavors = e.getCurrentDataFlavors();
        DataFlavor chosen = null;

        if (preferRemoteFlavor) {
            // prefer the first serialized (remote) flavor supported by the drag event
            for (DataFlavor acceptableDropFlavor : acceptableDropFlavors) {
                boolean isRemoteFlavor = acceptableDropFlavor.isFlavorSerializedObjectType();
                if (isRemoteFlavor && e.isDataFlavorSupported(acceptableDropFlavor)) {
                    chosen = acceptableDropFlavor;
                    String ccs = chosen.getParameter("charset");
                    if (ccs == null || checkCharSet(flavors, ccs)) {
                        break;
                    }
                }
            }

            if (chosen != null) {
                debug("Choosen drop flavor: ", chosen);
                return chosen;
            }
        }

        // choose the first compatible acceptable flavor
        for (DataFlavor acceptableDropFlavor : acceptableDropFlavors) {
            if (e.isDataFlavorSupported(acceptableDropFlavor)) {
                chosen = acceptableDropFlavor;
                String ccs = chosen.getParameter("charset");
                if (ccs == null || checkCharSet(flavors, ccs)) {
                    break;
                }
            }
        }

        debug("Choosen drop flavor: ", chosen);
        return chosen;
    }

    // Check whether any of the given flavors has the charset
    private boolean checkCharSet(DataFlavor[] flavors, String charset) {
        // Matches by exact string equality of the charset parameter; flavors without one are
        // skipped.
        for (int i = 0; i < flavors.length; i++) {
            String cs = flavors[i].getParameter("charset");
            if (cs != null && charset.equals(cs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Where a drop would go: the parent's path, the child index for insertion, whether the cursor
     * is over a node rather than between rows, and the rectangle outlined as feedback.
     */
    class DropLocation {

        private final TreePath parent;
        private final int index;
        private final boolean over;
        private final Rectangle feedbackBounds;

        public DropLocation(TreePath parent, int index, boolean over, Rectangle feedbackBounds) {
            this.parent = parent;
            this.index = index;
            this.over = over;
            this.feedbackBounds = feedbackBounds;
        }

        public TreePath getParent() {
            return parent;
        }

        public int getIndex() {
            return index;
        }

        public boolean isOver() {
            return over;
        }

        public Rectangle getFeedbackBounds() {
            return feedbackBounds;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("DropLocation");
            sb.append(" { parent=").append(parent);
            sb.append(", index=").append(index);
            sb.append(", over=").append(over);
            sb.append(", feedbackBounds=").append(feedbackBounds);
            sb.append(" }");
            return sb.toString();
        }
    }

    /**
     * Result of checking one cursor position: the source node, the target parent and index, the
     * copy and local flags, and isOk. One instance is refilled on every drag-over and copied into
     * lastDndInfo once it passes.
     */
    class DragDropInformation {

        private boolean isOk;
        private boolean isCopy;
        private boolean isLocalDrop;
        private DefaultMutableTreeNode sourceNode;
        private DefaultMutableTreeNode targetParentNode;
        private int targetIndex;

        DragDropInformation() {
        }

        /**
         * Copies field by field, so both objects refer to the same nodes.
         */
        DragDropInformation(DragDropInformation copy) {
            this.isOk = copy.isOk();
            this.isCopy = copy.isCopy();
            this.isLocalDrop = copy.isLocalDrop();
            this.sourceNode = copy.getSourceNode();
            this.targetParentNode = copy.getTargetParentNode();
            this.targetIndex = copy.getTargetIndex();
        }

        /**
         * Runs the checks in order: the action mask, then the offered flavors, then the target
         * from the location, then reading the source data, and last isDropAcceptable. isOk turns
         * true only inside initDraggedSourceData.
         */
        void init(DropTargetDragEvent e, DropLocation loc) {
            // init info from event and location
            // basic drop checks

            isOk = false;
            // Set before the early returns so the copy flag reflects the action even for a
            // rejected position.
            isCopy = e.getDropAction() == DnDConstants.ACTION_COPY;

            // Check if this is acceptable for dropAction
            if ((e.getDropAction() & acceptableDropAction) == 0) {
                return;
            }

            // Check if this is acceptable flavor
            boolean accepted = isDropFlavorSupported(e);
            if (!accepted) {
                return;
            }

            isCopy = e.getDropAction() == DnDConstants.ACTION_COPY;

            TreePath path = loc.getParent();
            targetParentNode = (DefaultMutableTreeNode) path.getLastPathComponent();

            targetIndex = loc.getIndex();

            try {
                initDraggedSourceData(e.getTransferable(), chooseDropFlavor(e));
            } catch (Throwable th) {
                // drop data may not be available yet; it is checked again on drop
                if (debug) {
                    debug("Can't init dragged source data (ignored");
                    th.printStackTrace();
                }
            }

            // If reading the data threw before a flavor matched, isOk is still false; if only
            // getTransferData failed, the source node is null and isDropAcceptable skips the
            // subtree check.
            if (isOk) {
                isOk = isDropAcceptable(getSourceNode(), getTargetParentNode(), getTargetIndex(), isCopy(), isLocalDrop());
            }
        }

        /**
         * Keeps the target parent and index from the last accepted drag-over and reads the data
         * again from the drop event; if no flavor can be chosen, the flags from the drag-over stay
         * as they are.
         */
        void update(DropTargetDropEvent e) {
            // the same as initialization, but uses 'real' transferable data and action from drop event
            isCopy = e.getDropAction() == DnDConstants.ACTION_COPY;
            try {
                updateDraggedSourceData(e.getTransferable(), chooseDropFlavor(e));
            } catch (Throwable th) {
                // ignored
                if (debug) {
                    debug("Can't init dragged source data (ignored");
                    th.printStackTrace();
                }
            }

            if (isOk) {
                isOk = isDropAcceptable(getSourceNode(), getTargetParentNode(), getTargetIndex(), isCopy(), isLocalDrop());
            }
        }

        public boolean isOk() {
            return isOk;
        }

        public boolean isCopy() {
            return isCopy;
        }

        public boolean isLocalDrop() {
            return isLocalDrop;
        }

        public DefaultMutableTreeNode getSourceNode() {
            return sourceNode;
        }

        public DefaultMutableTreeNode getTargetParentNode() {
            return targetParentNode;
        }

        public int getTargetIndex() {
            return targetIndex;
        }

        /**
         * With no chosen flavor, or one the transferable does not list by equality, isOk is left
         * false.
         */
        private void initDraggedSourceData(Transferable transferable, DataFlavor flavor) {
            if (flavor == null) {
                return;
            }

            // The drop is local when this adapter started the drag; the transferable is then used
            // only to confirm the flavor.
            isLocalDrop = currentSourceNode != null;   // local drop is always in local VM only

            DataFlavor[] flavors = transferable.getTransferDataFlavors();
            for (DataFlavor fl : flavors) {
                if (fl.equals(flavor)) {
                    if (isLocalDrop) {
                        // The live node is used instead of transferred data, so a move relocates
                        // the very instance and the subtree test runs against the real tree.
                        sourceNode = currentSourceNode;
                    } else {
                        debug("Get dropped node using transferable flavor: ", flavor);
                        try {
                            // The transferred object must be a DefaultMutableTreeNode; a failed
                            // read or cast leaves a null source node while isOk still becomes
                            // true.
                            sourceNode = (DefaultMutableTreeNode) transferable.getTransferData(flavor);
                        } catch (Throwable th) {
                            // ignored
                            debug("Error ignored: " + th);
                            sourceNode = null;
                        }
                    }
                    // dropped data is supported
                    isOk = true;

                    return;
                }
            }
        }

        /**
         * Differs from initDraggedSourceData only in that a failed remote read makes the drop
         * fail.
         */
        private void updateDraggedSourceData(Transferable transferable, DataFlavor flavor) {
            if (flavor == null) {
                return;
            }

            isLocalDrop = currentSourceNode != null;   // local drop is always in local VM only

            DataFlavor[] flavors = transferable.getTransferDataFlavors();
            for (DataFlavor fl : flavors) {
                if (fl.equals(flavor)) {
                    if (isLocalDrop) {
                        sourceNode = currentSourceNode;
                    } else {
                        debug("Get dropped node using transferable flavor: ", flavor);
                        try {
                            sourceNode = (DefaultMutableTreeNode) transferable.getTransferData(flavor);
                        } catch (Throwable th) {
                            // the dropped data cannot be read, so the drop fails
                            debug("Error: " + th);
                            isOk = false;
                            return;
                        }
                    }
                    // dropped data is supported
                    isOk = true;

                    return;
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("DragDropInformation");
            sb.append(" { isOk=").append(isOk);
            sb.append(", isCopy=").append(isCopy);
            sb.append(", isLocalDrop=").append(isLocalDrop);
            sb.append(", sourceNode=").append(sourceNode);
            sb.append(", targetParentNode=").append(targetParentNode);
            sb.append(", targetIndex=").append(targetIndex);
            sb.append(" }");
            return sb.toString();
        }
    }

    class InternalDropTargetListener implements DropTargetListener {

        /**
         * Row closest to the cursor at the last accepted position; the hover timer expands it.
         */
        private TreePath lastTreePath;
        /**
         * Snapshot of the last accepted position; doDrop acts on it, not on the final cursor
         * point.
         */
        private DragDropInformation lastDndInfo;
        /**
         * Scratch object refilled on every drag-over.
         */
        private final DragDropInformation dndInfo = new DragDropInformation();
        /**
         * Last drawn cue rectangle, also compared against the new one to detect an unchanged
         * position.
         */
        private final Rectangle2D cueLineBounds = new Rectangle2D.Float();
        /**
         * Area to repaint to erase the hand-painted ghost; paintCueLine grows it to cover the cue
         * line as well.
         */
        private Rectangle2D ghostImageBounds = new Rectangle2D.Float();
        private final Timer hoverTimer;
        /**
         * True only after some drag-over position passed every check since the last enter or exit.
         */
        private boolean dropIsAccepted = false;
        // Margin within which a drop is considered to be 'on' a TreeNode
        private final int MARGIN = 4;

        public InternalDropTargetListener() {
            // auto expand target node on hover
            hoverTimer = new Timer(1000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // A visible root is never auto-expanded.
                    if (isRootPath(lastTreePath)) {
                        return;
                    }
                    if (!jtree.isExpanded(lastTreePath)) {
                        jtree.expandPath(lastTreePath);
                    }
                }
            });
            hoverTimer.setRepeats(false);
        }

        /**
         * Start a drag
         */
        @Override
        public void dragEnter(DropTargetDragEvent e) {
            debug("DropTargetListener: dragEnter");

            // Nothing is kept from the previous drag; the entry position is a drag-over position.
            if (!isDragAcceptable(e)) {
                // Accepting or rejecting here only sets the platform feedback; doDrop decides from
                // state gathered on drag-over.
                e.rejectDrag();
            } else {
                e.acceptDrag(e.getDropAction());
            }

            dropIsAccepted = false;
            lastDndInfo = null;
            // A zero rectangle never equals real feedback bounds, so the first doDragOver always
            // paints.
            cueLineBounds.setRect(0, 0, 0, 0);
            doDragOver(e);
        }

        @Override
        public void dragExit(DropTargetEvent e) {
            debug("DropTargetListener: dragExit");

            // The cue line and ghost are drawn straight onto the tree's graphics, so a repaint
            // erases them.
            jtree.repaint();

            dropIsAccepted = false;
            lastDndInfo = null;
        }

        /** 
         * The Mouse is moving during DnD
         */
        @Override
        public void dragOver(DropTargetDragEvent e) {
            doDragOver(e);
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent e) {
            debug("DropTargetListener: dropActionChanged");

            // Re-evaluates when the user changes the action, for example with modifier keys; the
            // drop location is not recomputed here.
            if (!isDragAcceptable(e)) {
                e.rejectDrag();
            } else {
                e.acceptDrag(e.getDropAction());
            }
        }

        @Override
        public void drop(DropTargetDropEvent e) {
            debug("DropTargetListener: drop");
            doDrop(e);
            // Erases the cue line and ghost whatever the outcome.
            jtree.repaint();
        }

        // invoked from drop()
        public void doDrop(DropTargetDropEvent e) {
            // Stopped so the hovered node does not expand after the drop.
            hoverTimer.stop();

            // 1st chance to reject drop
            if (!dropIsAccepted) {
                debug("  -> drop is not accepted; reject");
                e.rejectDrop();
                return;
            }

            if (lastDndInfo == null) {
                debug("  -> no know drop location; reject");
                e.rejectDrop();
                return;
            }
            if (!lastDndInfo.isOk()) {
                e.rejectDrop();
                return;
            }
            // Data of a drop event can be read only after acceptDrop, so accepting comes before
            // update rereads it.
            e.acceptDrop(e.getDropAction());

            lastDndInfo.update(e);
            if (!lastDndInfo.isOk()) {
                // 2nd check of drop acceptance in transferable data
                e.dropComplete(false);
                return;
            }

            try {
                // remembered for dragDropEnd()
                localDrop = lastDndInfo.isLocalDrop();
                debug("drop: ", lastDndInfo);
                // Any exception from the model edits reports the drop as failed.
                DnDCueLineTreeAdapter.this.drop(lastDndInfo.getSourceNode(), lastDndInfo.getTargetParentNode(), lastDndInfo.getTargetIndex(),
                        lastDndInfo.isCopy(), lastDndInfo.isLocalDrop());

            } catch (Throwable th) {
                debug("Error: ", th);
                e.dropComplete(false);
                return;
            }

            // A successful completion leads the source to dragDropEnd; for a local move, localDrop
            // keeps it from removing the node again.
            e.dropComplete(true);

            // follow up with expand of targetParent node
            if (lastDndInfo.getTargetParentNode() != null) {
                PureSwingUtil.expandTree(jtree, lastDndInfo.getTargetParentNode(), 1);
            }
        }

        // Called from dragEnter() and dragOver().
        // Computes drop location and paints drag image 
        private void doDragOver(DropTargetDragEvent e) {
            // Location is in tree coordinates.
            Point pt = e.getLocation();

            // compute new drop location
            DropLocation loc = getDropLocation(pt);
            // Null only for an empty tree or near the top of a visible root's row.
            if (loc == null) {
                debug(" -> no new drop location defined (gnored)");
                // we do not update dropIsAccepted and lastDndInfo 
                // and leave previous state for drop action
                return;
            }

            debug("DropTargetListener: dragOver New drop location:", loc);

            // init dndInfo depending on dragged 'source' data and 'target' location
            dndInfo.init(e, loc);
            debug("drag: ", dndInfo);

            // target location and source data quality gate checks
            boolean accepted = dndInfo.isOk();

            // A rejected position leaves the earlier accepted state in place, so a drop there
            // still uses the last accepted location.
            if (!accepted) {
                // previous values are kept for the drop action
                debug(" -> drop not accepted (ignored)");
                return;
            }
            Rectangle feedbackBounds = loc.getFeedbackBounds();
            // Rectangle2D.equals compares the geometry with the Rectangle; an unchanged position
            // skips the repaint and leaves the hover timer running.
            if (cueLineBounds.equals(feedbackBounds)) {
                // target drop location and drag source data is the same as previous
                debug(" -> same drop location as previous");
                return;
            }
            // Actual painting
            // Status of drop is known and drop location is changed
            lastTreePath = jtree.getClosestPathForLocation(pt.x, pt.y);
            // Copied because dndInfo is overwritten on the next move.
            lastDndInfo = new DragDropInformation(dndInfo);
            dropIsAccepted = true;
            
            // set hover timer to auto expand node
            if (autoExpand && loc.isOver() && dropLocationAllowsChildren(loc)) {
                // Restarted only when the location changes, so a node expands after a full second
                // over it.
                hoverTimer.restart();
            }

            // Painting goes straight to the screen outside the paint cycle, so any later repaint
            // of the tree erases it.
            Graphics2D g2 = (Graphics2D) jtree.getGraphics();

            // paint the ghost image ourselves when the platform can't
            if (!DragSource.isDragImageSupported()) {
                // Clear previous position of ghost image
                jtree.paintImmediately(ghostImageBounds.getBounds());
                // Draw new ghost image
                ghostImageBounds.setRect(pt.x - ghostImageOffset.x, pt.y - ghostImageOffset.y,
                        ghostImage.getWidth(), ghostImage.getHeight());
                // ghostImageBounds already includes the previous cue line, so the repaint before
                // this erases both; example: offset (15, 8) and cursor (100, 60) draw the ghost at
                // (85, 52).
                g2.drawImage(ghostImage, AffineTransform.getTranslateInstance(ghostImageBounds.getX(),
                        ghostImageBounds.getY()), null);
            } else {
                // Clear previous position of cue line
                clear(cueLineBounds.getBounds());
            }

            // Paint new cue line
            cueLineBounds.setRect(feedbackBounds.x, feedbackBounds.y, feedbackBounds.width, feedbackBounds.height);
            
            // cueLineBounds now holds the new feedback, so it is both what is drawn and what the
            // next move compares against.
            paintCueLine(g2);
            g2.dispose();
        }

        /**
         * Outlines the cue rectangle: a strip one pixel high shows as a line, and full row bounds
         * show as a box around the target node.
         */
        private void paintCueLine(Graphics2D g2) {
            g2.setColor(cueLineColor);
            g2.setStroke(new BasicStroke(LINE_WIDTH));
            g2.draw(cueLineBounds);
            // Adding the cue line to the ghost area lets one repaint remove both on the next move.
            ghostImageBounds = ghostImageBounds.createUnion(cueLineBounds);
        }

        // repaint enlarged rectangle
        private void clear(Rectangle r) {
            // Example: (10, 50, 120, 1) becomes (4, 44, 132, 13), covering the stroke's overhang;
            // the caller passes a fresh Rectangle from getBounds, which is altered here.
            r.x -= 3 * LINE_WIDTH;
            r.y -= 3 * LINE_WIDTH;
            r.width += 6 * LINE_WIDTH;
            r.height += 6 * LINE_WIDTH;
            jtree.paintImmediately(r);
        }

        /*
         * Decide on whether to insert above/below the target or as a child of it.
         * If the y coordinate is within MARGIN of the upper bound of the row, the
         * drop occurs above the node; near the lower bound, below it. Below the
         * last row the drop is appended to the root. Otherwise the drop occurs
         * as a child of the node.
         */
        private DropLocation getDropLocation(Point location) {
            // Height of the cue strip built for between-row drops.
            final int ROW_HEIGHT = 1;
            TreePath path = jtree.getClosestPathForLocation(location.x, location.y);
            // The closest path is null only when the tree has no rows.
            if (path == null) {
                return null;
            }
            debug("path:", path);

            Rectangle bounds = jtree.getPathBounds(path);
            Object node = path.getLastPathComponent();

            // is in drop region
            if (Math.abs(bounds.y - location.y) < MARGIN || Math.abs(bounds.y + bounds.height - location.y) < MARGIN) {
                // Example with row y 40, height 20 and MARGIN 4: y 42 lies within the top margin
                // and above the midpoint 50, so the line goes above; y 58 goes below, and y 50
                // counts as over the node.
                debug("drop beteen node");
                // drop between
                if (location.y < bounds.y + bounds.height / 2) {
                    // line above
                    TreePath parentPath = path.getParentPath();
                    // A visible root has no parent path, so its upper margin falls through to the
                    // null at the end.
                    if (parentPath != null) {
                        Object parent = parentPath.getLastPathComponent();
                        int index = jtree.getModel().getIndexOfChild(parent, node);
                        // The feedback shrinks to a one-pixel strip at the top edge of the row.
                        bounds.height = ROW_HEIGHT;
                        return new DropLocation(parentPath, index, false, bounds);
                    }
                } else {
                    // line below
                    debug(" line below");
                    // The strip is moved to the row's bottom edge.
                    bounds.y += bounds.height;
                    bounds.height = ROW_HEIGHT;
                    int row = jtree.getRowForPath(path);
                    path = jtree.getPathForRow(row);
                    TreePath parentPath = path.getParentPath();
                    // The lower margin of the root's row inserts as the first child of the root.
                    if(parentPath == null){
                       // loc is root
                       return new DropLocation(path, 0, false, bounds);
                    }
                    Object parent = parentPath.getLastPathComponent();
                    // The drop goes after the node among its siblings, even when the node is
                    // expanded; example: a node at index 2 gives index 3.
                    int index = jtree.getModel().getIndexOfChild(parent, node) + 1;
                    return new DropLocation(parentPath, index, false, bounds);
                }
            } else if (location.y > bounds.y + bounds.height + MARGIN) {
                // bellow last node
                debug("drop below tree");
                // The closest row is the last one, so this branch is reached only below the last
                // row; the drop is appended to the root's children.
                node = jtree.getModel().getRoot();

                int index = jtree.getModel().getChildCount(node); //adopting children

                path = new TreePath(node);
                Rectangle rootBounds = jtree.getPathBounds(path);

                // The strip lies under the last row and takes the root row's x position and width.
                bounds.x = rootBounds.x;
                bounds.y = bounds.y + bounds.height;
                bounds.width = rootBounds.width;
                bounds.height = ROW_HEIGHT;

                return new DropLocation(path, index, false, bounds);
            } else {
                // drop over
                debug("drop over node");
                DefaultMutableTreeNode treeNode = ((DefaultMutableTreeNode) node);
                // Dropping onto a node appends it as the last child; over is true, which lets the
                // hover timer expand the node.
                int index = treeNode.getChildCount(); // adopting children

                return new DropLocation(path, index, true, bounds);
            }

            // Reached only through the upper margin of a visible root's row.
            return null;
        }

        /**
         * Uses only the action mask and the offered flavors, with no reading of transfer data, so
         * it can run on enter and on every action change.
         */
        public boolean isDragAcceptable(DropTargetDragEvent e) {
            // Check if this is acceptable for dropAction
            if ((e.getDropAction() & acceptableDropAction) == 0) {
                debug("isDragAcceptable: false (acceptableDropAction)");
                return false;
            }
            boolean accepted = isDropFlavorSupported(e);
            if (!accepted) {
                debug("isDragAcceptable: false (isDropFlavorSupported)");
                return false;
            }

            debug("isDragAcceptable: ", accepted);
            return accepted;
        }
    }

    /**
     * DropTarget calls these hooks around its listener callbacks: initialize on enter, update on
     * each move, and clear on exit and drop; here they drive a custom autoscroller for the tree.
     */
    class TreeDropTarget extends DropTarget {

        /**
         * Non-null only while a drag is over the tree.
         */
        private transient TreeDropTargetAutoScroller autoScroller;

        TreeDropTarget(JTree tree, DropTargetListener dtl) {
            super(tree, dtl);
        }

        @Override
        protected void initializeAutoscrolling(Point p) {
            // The autoscroller is built for the adapter's tree, starting from the entry point.
            autoScroller = new TreeDropTargetAutoScroller(jtree, p);
        }

        @Override
        protected void updateAutoscroll(Point dragCursorLocn) {
            if (autoScroller != null) {
                autoScroller.updateLocation(dragCursorLocn);
            }
        }

        @Override
        protected void clearAutoscroll() {
            if (autoScroller != null) {
                autoScroller.stop();
                autoScroller = null;
            }
        }

        /**
         * Scrolls on a timer while the cursor rests inside the visible area but within the margin
         * band; a move of more than the hysteresis stops the timer until the cursor settles.
         */
        class TreeDropTargetAutoScroller implements ActionListener {

            private final Component component;
            private final Timer timer;
            private Point locn;
            private Point prev;
            /**
             * outer is the visible part of the tree and inner is that area minus the autoscroll
             * band, both in tree coordinates.
             */
            private final Rectangle outer = new Rectangle(),
                    inner = new Rectangle();
            private int hysteresis = 10;

            TreeDropTargetAutoScroller(Component c, Point p) {
                component = c;
                Toolkit t = Toolkit.getDefaultToolkit();
                // Each desktop property is read in its own try, so a read that throws keeps the
                // preset value.
                Integer initial = 100;
                Integer interval = 100;
                try {
                    initial = ((Integer) t.getDesktopProperty("DnD.Autoscroll.initialDelay"));
                } catch (Exception e) {
                }
                try {
                    interval = ((Integer) t.getDesktopProperty("DnD.Autoscroll.interval"));
                } catch (Exception e) {
                }
                timer = new Timer(interval, this);
                // Coalescing merges ticks that fall behind into one, so a slow scroll does not
                // queue up extra steps.
                timer.setCoalesce(true);
                timer.setInitialDelay(initial);
                locn = p;
                prev = p;
                try {
                    hysteresis = ((Integer) t.getDesktopProperty("DnD.Autoscroll.cursorHysteresis"));
                } catch (Exception e) {
                }
                timer.start();
            }

            /**
             * Recomputed on every tick because scrolling moves the visible area.
             */
            private void updateRegionCorrectly() {
                Insets i = getAutoscrollInsets();
                computeVisibleRect(component, outer);
                inner.setBounds(i.left, i.top, component.getWidth() - (i.left + i.right),
                        component.getHeight() - (i.top + i.bottom));
            }

            /**
             * Intersects the component with each ancestor's bounds up to a window or applet;
             * example: a tree at (0, -200) in a 300x200 viewport gives (0, 200, 300, 200).
             */
            void computeVisibleRect(Component c, Rectangle visibleRect) {
                Container p = c.getParent();
                Rectangle bounds = c.getBounds();
                if (p == null || p instanceof Window || p instanceof Applet) {
                    visibleRect.setBounds(0, 0, bounds.width, bounds.height);
                } else {
                    computeVisibleRect(p, visibleRect);
                    visibleRect.x -= bounds.x;
                    visibleRect.y -= bounds.y;
                    SwingUtilities.computeIntersection(0, 0, bounds.width, bounds.height, visibleRect);
                }
            }

            /**
             * Called on each drag move; synchronized with actionPerformed, which reads locn.
             * Example with hysteresis 10: a move from (50, 5) to (53, 7) keeps or restarts the
             * timer, while a jump of 30 pixels stops it.
             */
            synchronized void updateLocation(Point newLocn) {
                prev = locn;
                locn = newLocn;
                if (Math.abs(locn.x - prev.x) > hysteresis || Math.abs(locn.y - prev.y) > hysteresis) {
                    if (timer.isRunning()) {
                        timer.stop();
                    }
                } else if (!timer.isRunning()) {
                    timer.start();
                }
            }

            void stop() {
                timer.stop();
            }

            @Override
            public synchronized void actionPerformed(ActionEvent e) {
                updateRegionCorrectly();
                // Scrolls only when the cursor is visible and inside the margin band.
                if (outer.contains(locn) && !inner.contains(locn)) {
                    autoscroll(locn);
                }
            }
        }
    }

    //-------------------------------------------------------------------
    // Test
    //
    public static void main(String[] argv) throws Exception {
        // Demo: turns on debug output and gives a default JTree drag-and-drop within a scroll
        // pane.
        debug = true;
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JTree tree = new JTree();

        // Activate drag and drop on mycomponent
        new DnDCueLineTreeAdapter(tree);

        // The fixed preferred size sets the scrollable extent of the tree in the scroll pane.
        tree.setPreferredSize(new Dimension(300, 300));
        JScrollPane scrollPane = new JScrollPane(tree);

        JFrame frame = new JFrame("Drag Images");
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
