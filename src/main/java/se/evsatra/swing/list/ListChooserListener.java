package se.evsatra.swing.list;

import java.util.EventListener;

/**
 * Interface for the ListChooser.
 */
public interface ListChooserListener extends EventListener {

  /**
   * Fired when an item shall be added. The index of the selected item
   * is passed in the event.
   */
  public void itemAdd(ListChooserEvent lce);
}
