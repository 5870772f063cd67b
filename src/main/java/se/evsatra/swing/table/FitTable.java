package se.evsatra.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table that fits its size to the parent component. This is done by setting
 * preferred sizes of the columns.
 * 
 */

public class FitTable extends JTable {

	private JScrollPane scrollPane;

	/**
	 * -1 means the last column.
	 */
	private int resizeSizeColumn = -1;

	/**
	 * Any value of 0 or less means no cap.
	 */
	private int maxColumnWidth = -1;

	/**
	 * If TRUE the columns are resized on every layout of the table.
	 */
	private boolean automaticFit;

	/**
	 * Default header renderer used if none is set for the column.
	 */
	private TableCellRenderer defaultHeaderRenderer;

	public FitTable(TableModel dm) {
		this(dm, true);
	}

	public FitTable(TableModel dm, boolean automaticFit) {
		// Null column and selection models make JTable create its defaults.
		super(dm, null, null);

		setAutomaticFit(automaticFit);

		// Captured once here, so a default header renderer set later is not used for width
		// calculation.
		defaultHeaderRenderer = getTableHeader().getDefaultRenderer();

		JTableHeader header = getTableHeader();
		TableColumnModel columnModel = header.getColumnModel();
		columnModel.addColumnModelListener(new TableColumnModelListener() {

			public void columnMarginChanged(ChangeEvent e) {

			}

			public void columnSelectionChanged(ListSelectionEvent e) {

			}

			public void columnAdded(TableColumnModelEvent e) {

			}

			public void columnMoved(TableColumnModelEvent e) {

				// Columns have been moved so this
				// will recalc pos of all columns
				// and scroll pane will only scroll
				// if a column is dragged outside visible
				// part of it. Scroll to the dragged column
				// position to avoid this.

				Rectangle rect = getTableHeader().getHeaderRect(e.getToIndex());

				// Adds the drag offset so the rectangle follows where the dragged header is drawn.
				rect.x += getTableHeader().getDraggedDistance();

				Rectangle visibleRect = getVisibleRect();

				// Keeps the vertical scroll position unchanged.
				rect.y = visibleRect.y;

				scrollRectToVisible(rect);

			}

			public void columnRemoved(TableColumnModelEvent e) {

			}

		});

	}

	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane(this);

			scrollPane.setPreferredSize(new Dimension(200, 50));
			scrollPane.setMinimumSize(new Dimension(100, 50));
		}
		return scrollPane;
	}

	/**
	 * If flag is set FitTable will resize all columns if any change occurs in
	 * content or size.
	 * 
	 * @param flag
	 */
	public void setAutomaticFit(boolean flag) {
		this.automaticFit = flag;
	}

	/**
	 * Set column to resize according to the free space. Default is the last
	 * column(value -1).
	 * 
	 * @param col
	 */
	public void setResizeColumn(int col) {
		resizeSizeColumn = col;
	}

	/**
	 * Set max column size. Column width's cannot exceed this value.
	 * 
	 * @param max
	 */
	public void setMaxColumnWidth(int max) {
		maxColumnWidth = max;
	}

	/**
	 * Resize columns and lay out the table.
	 * 
	 */
	public void resizeColumnsAndRepaint() {
		resizeColumns();
	}

	/**
	 * Resize columns. Includes an resize (does not cause repaint).
	 * 
	 */
	public void resizeColumns() {
		doLayout(true);
	}

	/**
	 * This will do a column resize (if automaticFit is true) before doing a
	 * layout.
	 */
	public void doLayout() {
		doLayout(false);
	}

	/**
	 * This will do a column resize (if automaticFit is true) before doing a
	 * layout.
	 */
	protected void doLayout(boolean forceResize) {

		/*
		 * Check if a column resize is done by the user. If that is not the case
		 * the columns will be resized
		 */
		if (automaticFit || forceResize) {
			// No fit while the user drags a column border, or the fit would overwrite the width
			// being dragged.
			TableColumn resizingColumn = getResizingColumn();
			if (resizingColumn == null) {
				// Passes false because super.doLayout runs right after.
				resizeColumns(false);
			}
		}
		super.doLayout();
	}

	/**
	 * Returns reference to the resizing column.
	 * 
	 * @return
	 */
	private TableColumn getResizingColumn() {
		return (getTableHeader() == null) ? null : tableHeader.getResizingColumn();
	}

	/**
	 * Resize columns. Includes an resize (does not cause repaint).
	 * 
	 */
	protected void resizeColumns(boolean layoutRequired) {
		setPreferredColumnWidths();

		if (layoutRequired) {
			super.doLayout();
		}
	}

	/**
	 * Lay out the columns to fit the table width.
	 */
	protected void setPreferredColumnWidths() {

		// Returns early if JTable has not yet set up its default renderers.
		if (defaultRenderersByColumnClass == null)
			return;

		int[] colWidths = getPreferredColumnWidths();

		if (colWidths == null)
			return;

		TableColumnModel cm = getColumnModel();

		for (int i = 0; i < colWidths.length; i++) {
			TableColumn tc = cm.getColumn(i);

			/*
			 * Adjust for the max width, if set.
			 */
			if (maxColumnWidth > 0 && colWidths[i] > maxColumnWidth) {
				colWidths[i] = maxColumnWidth;
			}

			tc.setPreferredWidth(colWidths[i]);
		}
	}

	/**
	 * Generates an array with the preferred column widths for the columns.
	 * 
	 * @return Array of integer column widths in pixels.
	 */
	protected int[] getPreferredColumnWidths() {

		TableModel model = getModel();

		if (model == null)
			return null;

		TableColumnModel cm = getColumnModel();

		int nCols = cm.getColumnCount();

		if (nCols == 0)
			return null;

		int viewWidth = getTableViewWidth();

		int resizeCol = resizeSizeColumn;
		if (resizeCol == -1)
			resizeCol = nCols - 1;

		int colWidths[] = new int[nCols];
		int resizeColWidth = 0;
		int tableWidth = 0;

		for (int i = 0; i < nCols; i++) {
			int colWidth = getPreferredColumnWidth(i);

			if (i == resizeCol) {
				resizeColWidth = colWidth;
			} else {
				colWidths[i] = colWidth;
				tableWidth += (colWidth + cm.getColumnMargin());
			}
		}

		// Unless resizeCol is -99, it must be -1 or a valid view column index, otherwise the write
		// below throws.
		if (resizeCol != -99) {
			// Example: view width 500 with two other columns of 100 and 120 and margin 1 gives
			// tableWidth 222, so the resize column gets 278. When the others already fill the
			// view, it keeps its own preferred width.
			if (tableWidth < viewWidth) {
				colWidths[resizeCol] = viewWidth - tableWidth;
			} else {
				colWidths[resizeCol] = resizeColWidth;
			}
		}

		return colWidths;
	}

	/**
	 * Get the visible width for the table.
	 * 
	 * @return
	 */
	protected int getTableViewWidth() {

		int viewWidth = getWidth();

		Object parent = getParent();

		// Inside a scroll pane, fit to the visible extent rather than to the table's own width.
		if (parent instanceof JViewport) {
			JViewport view = (JViewport) parent;
			viewWidth = view.getExtentSize().width;
		}

		return viewWidth;
	}

	/**
	 * Get the preferred width for a column as the larger of the header width
	 * and the cell width.
	 * 
	 * @param col
	 * @return
	 */
	protected int getPreferredColumnWidth(int col) {

		TableColumnModel cm = getColumnModel();
		TableColumn tc = cm.getColumn(col);

		int headerWidth = getPreferredHeaderWidth(tc, col);
		int cellWidth = getPreferredCellWidth(col);

		return Math.max(headerWidth, cellWidth);

	}

	/**
	 * Preferred width of the column header.
	 * 
	 * @param tc
	 * @param col
	 * @return
	 */
	public int getPreferredHeaderWidth(TableColumn tc, int col) {

		Component comp;
		TableCellRenderer renderer;

		renderer = tc.getHeaderRenderer();
		if (renderer == null)
			renderer = defaultHeaderRenderer;

		if (renderer != null) {
			comp = renderer.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, col);
			// Adds 4 pixels of padding to the header's preferred width.
			return comp.getPreferredSize().width + 4;
		}

		// Fallback width when no header renderer exists.
		return 50;
	}

	/**
	 * Preferred width of the column cells.
	 * 
	 * @param col
	 * @return
	 */
	private int getPreferredCellWidth(int col) {
		Component comp;
		TableCellRenderer renderer;

		// Every cell of the column is rendered on each fit, so the cost grows with the row count.
		int nRows = getRowCount();

		int cellWidth = 0;

		for (int row = 0; row < nRows; row++) {
			renderer = getCellRenderer(row, col);
			if (renderer != null) {
				comp = renderer.getTableCellRendererComponent(this, getValueAt(row, col), false, false, row, col);

				int compWidth = comp.getPreferredSize().width;

				cellWidth = Math.max(cellWidth, compWidth);
			}
		}

		// Add margin.
		cellWidth += 2;

		return cellWidth;
	}

	public void removeSelection() {
		clearSelection();
	}

	public Point getVisibleRectangle() {

		if (scrollPane != null) {
			Rectangle rect = scrollPane.getViewport().getViewRect();
			// Returns the bottom-right corner of the visible area. Without a prior getScrollPane
			// call it is (0,0).
			return new Point(rect.x + rect.width, rect.y + rect.height);
		}

		return new Point(0, 0);
	}

	public Point getVisiblePosition() {
		if (scrollPane != null) {
			Rectangle rect = scrollPane.getViewport().getViewRect();
			return new Point(rect.x, rect.y);
		}

		return new Point(0, 0);
	}

}
