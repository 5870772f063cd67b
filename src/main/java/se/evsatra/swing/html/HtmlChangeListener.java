package se.evsatra.swing.html;

import java.util.EventListener;

/**
 * Listens to the page changes of a HtmlPane.
 */
public interface HtmlChangeListener extends EventListener {

  /**
   * A page starts loading (id 1) or has loaded (id 2).
   */
  void htmlChanged(HtmlChangeEvent e);
}
