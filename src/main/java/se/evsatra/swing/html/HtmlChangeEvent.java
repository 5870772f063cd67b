package se.evsatra.swing.html;

import java.util.EventObject;

/**
 * Sent by a HtmlPane when a page starts loading (id 1) and when it has loaded (id 2).
 */
public class HtmlChangeEvent extends EventObject {

  private int id;
  private String url;

  public HtmlChangeEvent(Object source, int id, String url) {
    super(source);
    this.id = id;
    this.url = url;
  }

  /**
   * 1 when loading started, 2 when loading finished.
   */
  public int getID() {
    return id;
  }

  /**
   * The URL of the page.
   */
  public String getURL() {
    return url;
  }
}
