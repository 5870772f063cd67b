/*
 * Renders numeric table cells right-aligned. getTableCellRendererComponent records the column
 * class before the superclass calls setValue, which uses that class to choose the text. Float and
 * Double values are formatted with the locale NumberFormat, and so is any Number column when
 * formatAll is set; other values use toString.
 */
package se.evsatra.swing.table;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PureNumberCellRenderer extends DefaultTableCellRenderer {

	/**
	 * Static, so one formatter is created lazily and shared by every instance.
	 */
	private static NumberFormat formatter;

	private Class type;

	private boolean showNA;

	private boolean formatAll;

	private static String undefString = "N/A";
	
	public static void setPureNumberCellRenderer(JTable table, boolean showNA)
	{
		PureNumberCellRenderer renderer = new PureNumberCellRenderer(showNA);
		table.setDefaultRenderer(Float.class, renderer);
		table.setDefaultRenderer(Double.class, renderer);
		table.setDefaultRenderer(Number.class, renderer);
	}
	
	/**
	 * @param showNA -
	 *            If true N/A will be printed for values that are null.
	 */
	public PureNumberCellRenderer(boolean showNA) {
		this.setHorizontalAlignment(RIGHT);
		this.showNA = showNA;
	}

	public void setFormatAll(boolean flag) {
		formatAll = flag;
	}

	protected void setValue(Object value) {
		boolean doFormat = false;

		if (value != null && type != null) {

			// With formatAll, Integer and Long columns are also formatted.
			if (formatAll && Number.class.isAssignableFrom(type)) {
				doFormat = true;
			} else if (type == Float.class || type == Double.class) {
				doFormat = true;
			}
		}

		// A null value keeps this default: "N/A" when showNA is true, otherwise empty text.
		String formattedValue = showNA ? undefString : "";

		if (value != null) {
			if (doFormat) {
				if (formatter == null) {
					formatter = NumberFormat.getInstance();
				}
				formattedValue = formatter.format(value);
			} else {
				formattedValue = value.toString();
			}
		}

		this.setText(formattedValue);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		type = table.getColumnClass(column);
		return super
				.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
