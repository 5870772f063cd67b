/*
 * Toggle action: each time it is performed it flips its selected flag and fires a "selected"
 * property change. It then runs the target command with the new state, unless the ActionManager
 * marks that command as ignored.
 */
package se.evsatra.swing.xmlactions;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import se.evsatra.swing.util.ActionCommand;

public class StateChangeAction extends DelegateAction implements ItemListener {

   private boolean selected = false;

   public StateChangeAction(ActionManager actionManager) {
      super(actionManager);
   }

   public boolean isSelected() {
      return selected;
   }

   public synchronized void setSelected(boolean newValue) {
      boolean oldValue = selected;
      // Fires only on an actual change, so setting the same value twice sends no event.
      if (oldValue != newValue) {
         selected = newValue;
         firePropertyChange("selected", oldValue, newValue);
      }
   }

   /**
    * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
    */
   public void itemStateChanged(ItemEvent event) {
   }

   public void actionPerformed(ActionEvent event) {
      boolean oldValue = selected;
      boolean newValue = !oldValue;
      // The state flips even when there is no command or the command is ignored.
      setSelected(newValue);
      ActionCommand executeAction = getActionToExecute();
      if (executeAction != null) {
         if (!actionManager.isActionIgnored(executeAction.getActionId())) {
            DebugUtil.debug("execute(" + newValue + "): " + executeAction);
            executeAction.execute(newValue);
         }
      }
   }

}
