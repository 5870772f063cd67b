package se.evsatra.swing.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import se.evsatra.swing.plaf.UISwitchListener;

/** 
 * Represents an implementation of <code>JDialog</code> with a 
 * JOptionPane-like API (e.g. adding a dialogPane, use the styled buttons, etc). 
 * See <code>JOptionPane.createDialog</code> for more information.
 */
public class PureJDialog extends JDialog {

/** Fields
	====== */

/** The parent component */
	private Component parentComponent;

/** The buttons panel */
	private JPanel buttonPane;

/** Creates a new JDialog */
	public PureJDialog(Component parentComponent, String title, boolean modal,
		JComponent dialogPane, Action okAction, Action cancelAction) {
		// The owner is the Frame that contains the parent. With a null parent it is JOptionPane's
		// shared root frame, which PureJFrame sets for the main app.
		super(JOptionPane.getFrameForComponent(parentComponent), title, modal);

		this.parentComponent = parentComponent;

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(dialogPane, BorderLayout.CENTER);

		// Create and add the buttons
		buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		// okAction always gets a button and becomes the root pane's default button, triggered by
		// Enter. A cancel button is added only when cancelAction is non-null.
		addDefaultButton(okAction);
		if (cancelAction != null)
			addCancelButton(cancelAction);
		contentPane.add(buttonPane, BorderLayout.SOUTH);

		// Do nothing when the window manager "close" button is clicked
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// Add a window listener handling the close button
		addWindowListener(new WindowAdapter() {
			/** Called when the user clicks on the window managers close button */
			public void windowClosing(WindowEvent e) {
				// With DO_NOTHING_ON_CLOSE, the title bar close button only hides the dialog. It
				// is not disposed, and cancelAction is not run.
				setVisible(false);
			}
		});

		// Add UI switch listener
		UIManager.addPropertyChangeListener(new UISwitchListener(
			(JComponent) contentPane));
	}

/** Pack and set location as for JOptionPane and friends */
	public void packAndSetLocation() {
		pack();
		setLocationRelativeTo(parentComponent);
	}

/** Creates a button with an action */
	public JButton addButton(Action action) {
		JButton btn = new JButton(action);
		buttonPane.add(btn);
		return btn;
	}

/** Creates a default button with an action */
	public JButton addDefaultButton(Action action) {
		JButton btn = addButton(action);
		// Each call replaces the root pane's default button, so the last button added this way
		// wins.
		getRootPane().setDefaultButton(btn);
		return btn;
	}

/** Creates a cancel button with an action */
	public JButton addCancelButton(Action action) {
		JButton btn = addButton(action);
		// Every click hides the dialog in addition to running the button's Action. This includes
		// the programmatic click from Escape.
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		// Register escape keyboard action
		registerEscapeKeyMaps(btn.getActionMap(),
			btn.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
		return btn;
	}

/** Listen for escape keyboard and do cancel action */
	protected void registerEscapeKeyMaps(ActionMap actionMap, 
		InputMap inputMap) {
		// Null maps quietly skip the Escape binding, and the button still works by mouse.
		if (inputMap == null || actionMap == null)
			return;

		// Set the ESC accelator key for cancel action
		KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// The binding sits in the button's WHEN_IN_FOCUSED_WINDOW map, so Escape reaches it
		// wherever focus is inside the dialog.
		inputMap.put(cancelKeyStroke, "cancel");

		// Do a single click action on the button
		Action cancelKeyAction = new AbstractAction() {
			// The source is the button that owns the binding. doClick runs the full button path,
			// so both the Action and the hide listener fire.
			public void actionPerformed(ActionEvent e) {
				((AbstractButton) e.getSource()).doClick();
			}
		};
		actionMap.put("cancel", cancelKeyAction);
	}

}
