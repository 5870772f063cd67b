package se.evsatra.swing.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Binds Ctrl+C and Ctrl+V on a JTable to copy a contiguous cell block as delimited text to the
 * system clipboard and to paste such text starting at the first selected cell.
 */
public class CSVTableAdapter implements ActionListener {
	private String rowstring, value;
	private Clipboard system;
	private StringSelection stsel;
	private JTable table;

	private String eolString = "\n";
	private String columnSeparatorString = "\t";
	private String nullCellString = null;
	private boolean includeHeaders = false;

	public CSVTableAdapter(JTable table, boolean copy, boolean paste) {
		this.table = table;

		if (copy) {
			// Registered only while the table has focus. The command string is what
			// actionPerformed dispatches on.
			KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK, false);
			table.registerKeyboardAction(this, "Copy", copyKeyStroke, JComponent.WHEN_FOCUSED);
		}

		if (paste) {
			KeyStroke pasteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK, false);
			table.registerKeyboardAction(this, "Paste", pasteKeyStroke, JComponent.WHEN_FOCUSED);
		}

		system = Toolkit.getDefaultToolkit().getSystemClipboard();
	}

	/**
	 * The EOL String to use when generating the text to copy.
	 * 
	 * Defaults to "\n"
	 * 
	 * @param eol
	 *            The new EOL String to use
	 */
	public void setEolString(String eol) {
		eolString = convertString(eol);
	}

	/**
	 * Get the EOL String being used when generating the text to copy.
	 * 
	 * @return The EOL String
	 */
	public String getEolString() {
		return eolString;
	}

	/**
	 * The separator String to use between column values when generating the
	 * text to copy.
	 * 
	 * Defaults to "\t"
	 * 
	 * @param cs
	 *            The new separator String to use b/t column values
	 */
	public void setColumnSeparatorString(String cs) {
		columnSeparatorString = convertString(cs);
	}

	/**
	 * Get the String that will be used to separate column values.
	 * 
	 * @return The string used to separate column values
	 */
	public String getColumnSeparatorString() {
		return columnSeparatorString;
	}

	/**
	 * The string to use when generating text when a cell has a <code>null</code>
	 * value.
	 * 
	 * Defaults to null, which means the value returned by
	 * <code>table.getValueAt</code> will be used.
	 * 
	 * @param nullString
	 *            The string to use for null table cells.
	 */
	public void setNullCellString(String nullString) {
		nullCellString = nullString;
	}

	/**
	 * The string to use when generating text for a null cell value.
	 * 
	 * @return The string to use when generating text for a <code>null</code>
	 *         cell.
	 */
	public String getNullCellString() {
		return nullCellString;
	}

	/**
	 * true if you want column headers to be included in the generated text.
	 * 
	 * Defaults to false.
	 * 
	 * @param include
	 *            true if you want column headers included
	 */
	public void setIncludeColumnHeaders(boolean include) {
		includeHeaders = include;
	}

	/**
	 * if true the generated text will include column headers.
	 * 
	 * @return if true column headers will be included
	 */
	public boolean isIncludeColumnHeaders() {
		return includeHeaders;
	}

	/**
	 * Convert a string to a string without escape characters. For example,
	 * converts "\t" to actual tab.
	 * 
	 */
	public static String convertString(String text) {
		// Only \f, \n, \r and \t are translated. Any other escape keeps its backslash, so "\x"
		// stays "\x", and a trailing lone backslash is copied as is. Null text throws
		// NullPointerException.
		StringBuffer retBuf = new StringBuffer();
		int i = 0;
		char ch;
		while (i < text.length()) {
			ch = text.charAt(i++);
			if ((ch == '\\') && (i < text.length())) {
				ch = text.charAt(i++);
				switch (ch) {
				case 'f':
					retBuf.append('\f');
					break;

				case 'n':
					retBuf.append('\n');
					break;

				case 'r':
					retBuf.append('\r');
					break;

				case 't':
					retBuf.append('\t');
					break;

				default:
					retBuf.append("\\").append(ch);
					break;
				}
			} else {
				retBuf.append(ch);
			}
		}
		return (retBuf.toString());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().compareTo("Copy") == 0) {
			doCopy();
		} else if (e.getActionCommand().compareTo("Paste") == 0) {
			doPaste();
		}
	}

	protected void doCopy() {
		StringBuffer sbf = new StringBuffer();
		// Check to ensure we have selected only a contiguous block of
		// cells
		int numcols = table.getSelectedColumnCount();
		int numrows = table.getSelectedRowCount();
		int[] rowsselected = table.getSelectedRows();
		int[] colsselected = table.getSelectedColumns();
		if (rowsselected.length == 0 || colsselected.length == 0) {
			return;
		}
		// The selection counts as one block only if each count equals its span plus one. Rows
		// {2,3,5} give count 3 but span 5-2=3, so the selection is rejected.
		if (!((numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length - 1]
				- colsselected[0] && numcols == colsselected.length)))

		{
			JOptionPane.showMessageDialog(null, "Invalid Copy Selection!\nThe selection must be a contiguous block.",
					"Invalid Copy Selection!", JOptionPane.ERROR_MESSAGE);
			return;
		}
		StringBuffer header = new StringBuffer();
		for (int i = 0; i < numrows; i++) {
			for (int j = 0; j < numcols; j++) {
				// The header line is written once, before the first cell, using the same
				// separators as the data.
				if (includeHeaders && i == 0 && j == 0) {
					for (int n = 0; n < numcols; n++) {
						String colName = table.getColumnName(colsselected[n]);
						header.append(colName);
						if (n < (numcols - 1)) {
							header.append(columnSeparatorString);
						}
					}
					header.append(eolString);
					sbf.append(header.toString());
				}
				Object value = table.getValueAt(rowsselected[i], colsselected[j]);
				// Without a nullCellString, StringBuffer.append writes a null cell as the text
				// "null".
				if (value == null && nullCellString != null) {
					sbf.append(nullCellString);
				} else {
					sbf.append(value);
				}
				if (j < numcols - 1)
					sbf.append(columnSeparatorString);
			}
			// Every row, the last included, ends with eolString.
			sbf.append(eolString);
		}
		stsel = new StringSelection(sbf.toString());
		system = Toolkit.getDefaultToolkit().getSystemClipboard();
		system.setContents(stsel, stsel);
	}

	protected void doPaste() {
		System.out.println("Trying to Paste");
		// Needs at least one selected row and column; with none, nothing is pasted.
		if (table.getSelectedRowCount() == 0 || table.getSelectedColumnCount() == 0)
			return;
		int startRow = (table.getSelectedRows())[0];
		int startCol = (table.getSelectedColumns())[0];
		try {
			String trstring = (String) (system.getContents(this).getTransferData(DataFlavor.stringFlavor));
			System.out.println("String is:" + trstring);
			// StringTokenizer treats every character of eolString as a delimiter and skips empty
			// lines. Cells are split at the whole columnSeparatorString and empty ones are kept,
			// so consecutive separators yield an empty cell and later values keep their columns.
			StringTokenizer st1 = new StringTokenizer(trstring, eolString);
			for (int i = 0; st1.hasMoreTokens(); i++) {
				rowstring = st1.nextToken();
				String[] cells = rowstring.split(Pattern.quote(columnSeparatorString), -1);
				for (int j = 0; j < cells.length; j++) {
					value = cells[j];
					// Cells that would fall outside the table are dropped, and pasted values are
					// always stored as String.
					if (startRow + i < table.getRowCount() && startCol + j < table.getColumnCount())
						table.setValueAt(value, startRow + i, startCol + j);
					System.out.println("Putting " + value + "at row=" + (startRow + i) + "column=" + (startCol + j));
				}
			}
		} catch (Exception ex) {
			// Clipboard content that is not text ends here with nothing pasted.
			ex.printStackTrace();
		}

	}
}
