package se.evsatra.swing.table;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A default number renderer for table cells.
 * 
 * The column class of the table is fetched so that the cell value can be
 * formatted accordingly.
 * 
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Created lazily with the default locale and shared by every instance.
	 */
	private static NumberFormat formatter;

	private Class type;

	/**
	 * If true N/A will be printed for values that are null.
	 * 
	 * Default is true.
	 */
	private boolean showNA = true;

	private boolean formatAll;

	private static String undefString = "N/A";

	public NumberCellRenderer() {
		setHorizontalAlignment(RIGHT);
	}

	/**
	 * If true the cell value will get the UNDEF string in those place where the
	 * value is null.
	 * 
	 * @param flag
	 */
	public void setShowNA(boolean flag) {
		showNA = flag;
	}

	/**
	 * This will indicate if NA strings should be shown, default = true.
	 * 
	 * @return true if NA is set shown, false = no NA are shown.
	 */
	public boolean getShowNA() {
		return showNA;
	}

	public void setFormatAll(boolean flag) {
		formatAll = flag;
	}

	protected void setValue(Object value) {
		boolean doFormat = false;

		if (value != null && type != null) {

			// formatAll extends formatting to any Number column. Otherwise only Float, Double and
			// Long are formatted.
			if (formatAll && Number.class.isAssignableFrom(type)) {
				doFormat = true;
			} else if (type == Float.class || type == Double.class || type == Long.class) {
				doFormat = true;
			}
		}

		// A null value shows "N/A" when showNA is set, otherwise an empty string.
		String formattedValue = showNA ? undefString : "";

		if (doFormat) {

			if (formatter == null) {
				formatter = NumberFormat.getInstance();
			}

			formattedValue = formatter.format(value);

		} else if (value != null) {
			formattedValue = value.toString();
		}

		setText(formattedValue);

	}

	/**
	 * This method retrieves the column class so that we can format the value.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		// Must precede the super call, because super invokes setValue, which reads type.
		type = table.getColumnClass(column);

		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
