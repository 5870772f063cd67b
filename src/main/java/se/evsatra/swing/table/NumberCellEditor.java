package se.evsatra.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import se.evsatra.swing.textfield.FloatTextField;
import se.evsatra.swing.textfield.IntegerTextField;
import se.evsatra.swing.textfield.LongTextField;
import se.evsatra.swing.textfield.NumberTextField;

public class NumberCellEditor extends AbstractTableCellEditor {

	/**
	 * One text field per column class, reused for every cell of that class.
	 */
	private Hashtable textFieldByType = new Hashtable();

	private NumberTextField tf;

	private Object value;

	public NumberCellEditor() {
		super();
	}

	public Object getCellEditorValue() {
		return value;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Cleared so getCellEditorValue stays null until stopCellEditing succeeds.
		this.value = null;

		Class type = table.getColumnClass(column);

		tf = getTextFieldComp(type);
		// Resets to black, replacing the red border from a failed validation.
		tf.setBorder(new LineBorder(Color.black));

		if (value != null)
			tf.setText((Number) value);
		else
			// Show zero when the cell has no value
			tf.setText(new Integer(0));

		return tf;
	}

	public boolean stopCellEditing() {

		if (tf != null) {

			if (!tf.validateCurrentText()) {
				// Invalid text keeps the editor open and marks it red.
				tf.setBorder(new LineBorder(Color.red));
				return false;
			}

			value = tf.getValue();
		}

		return super.stopCellEditing();

	}

	/**
	 * Get text field for the specified type. A map holds all text field created
	 * for each type.
	 * 
	 * @param type
	 * @return
	 */
	protected NumberTextField getTextFieldComp(Class type) {

		NumberTextField tf = (NumberTextField) textFieldByType.get(type);

		if (tf == null) {

			tf = createTextField(type);

			textFieldByType.put(type, tf);
		}

		return tf;

	}

	protected NumberTextField createTextField(Class type) {
		NumberTextField tf = null;
		// Only Integer, Float and Long columns are supported. Any other column class leaves tf
		// null, and tf.setHorizontalAlignment throws.
		if (type == Integer.class) {
			tf = new IntegerTextField(0);
		} else if (type == Float.class) {
			tf = new FloatTextField(0);
		} else if (type == Long.class) {
			tf = new LongTextField(0);
		}

		tf.setHorizontalAlignment(SwingConstants.RIGHT);

		return tf;

	}
}
