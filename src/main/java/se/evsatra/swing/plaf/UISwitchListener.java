package se.evsatra.swing.plaf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Updates the UI of a component's tree when the look and feel changes. */
public class UISwitchListener implements PropertyChangeListener {

	private final JComponent componentToSwitch;

	public UISwitchListener(JComponent componentToSwitch) {
		this.componentToSwitch = componentToSwitch;
	}

	public void propertyChange(PropertyChangeEvent e) {
		if ("lookAndFeel".equals(e.getPropertyName()))
			SwingUtilities.updateComponentTreeUI(componentToSwitch);
	}
}
