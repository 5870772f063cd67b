package se.evsatra.swing.example;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import se.evsatra.swing.textarea.FindPanel;
import se.evsatra.swing.util.ActionCommand;
import se.evsatra.swing.util.PureJFrame;
import se.evsatra.swing.xmlactions.DebugMenu;

/**
 * An example application on the library: a main PureJFrame whose menus, tool bar and key
 * bindings come from actions.xml, with the commands of a text area behind them.
 */
public class ExampleFrame extends PureJFrame {

	private JTextArea textArea;
	private FindPanel findPanel;

	public ExampleFrame() {
		super(true, "/se/evsatra/swing/example/actions.xml", "example");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		initializeFrame("Example", "1.0", "Copyright EvsaTra", null, "EvsaTra", null, "ix");
	}

/** Builds the text area, its commands, the menus, the tool bar and the key bindings */
	protected void initTool() {
		textArea = new JTextArea(20, 60);
		findPanel = new FindPanel();

		actionManager.addActionCommand(new ActionCommand("new", textArea) {
			public void execute() {
				textArea.setText("");
			}
		});
		actionManager.addActionCommand(new ActionCommand("cut", textArea) {
			public void execute() {
				textArea.cut();
			}
		});
		actionManager.addActionCommand(new ActionCommand("copy", textArea) {
			public void execute() {
				textArea.copy();
			}
		});
		actionManager.addActionCommand(new ActionCommand("paste", textArea) {
			public void execute() {
				textArea.paste();
			}
		});
		actionManager.addActionCommand(new ActionCommand("find", textArea) {
			public void execute() {
				findPanel.showInDialog(textArea, false);
			}
		});
		actionManager.addActionCommand(new ActionCommand("wrap", textArea) {
			public void execute(boolean selected) {
				textArea.setLineWrap(selected);
			}

			public void execute() {
			}
		});
		actionManager.addStaticActionCommand(new ActionCommand("exit", this) {
			public void execute() {
				System.exit(0);
			}
		});
		actionManager.setCurrentContext(textArea);

		JMenuBar menuBar = actionManager.getUIFactory().createMenuBar("main-menu");
		menuBar.add(new DebugMenu(this));
		setJMenuBar(menuBar);

		getContentPane().add(actionManager.getUIFactory().createToolBar("main-toolbar", "main"),
			BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		actionManager.setIconCollectionForAllActions("ix", false);
		realizeActionManagerIcons();

		actionManager.registerKeyBindings("key-bindings", (JComponent) getContentPane());
	}

	protected void initToolFinished() {
		textArea.requestFocusInWindow();
	}

	public static void main(String[] args) {
		new ExampleFrame();
	}
}
