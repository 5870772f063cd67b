package se.evsatra.swing.console;

import java.awt.BorderLayout;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A debug window that shows what the program prints to System.out and System.err. Once built, both
 * streams write to the window as well as to where they wrote before.
 */
public class Console extends JFrame {

	private JTextArea textArea = new JTextArea(20, 60);

/** Creates the console window (hidden) and redirects System.out and System.err to it */
	public Console(String title) {
		super(title);
		textArea.setEditable(false);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		pack();

		System.setOut(new PrintStream(new ConsoleStream(System.out), true));
		System.setErr(new PrintStream(new ConsoleStream(System.err), true));
	}

/** Copies the bytes written to the old stream and appends them to the text area */
	private class ConsoleStream extends OutputStream {

		private PrintStream oldStream;

		ConsoleStream(PrintStream oldStream) {
			this.oldStream = oldStream;
		}

		public void write(int b) {
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] b, int off, int len) {
			oldStream.write(b, off, len);
			final String text = new String(b, off, len);
			// The text area is changed on the event dispatch thread only.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					textArea.append(text);
				}
			});
		}

		public void flush() {
			oldStream.flush();
		}
	}
}
