package se.evsatra.swing.html;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

/**
 * A JPanel with navigation undo.
 */
public class HtmlPane extends JPanel implements HyperlinkListener,
        PropertyChangeListener {

  private JEditorPane html;
  private JDialog dialog;
  private URL currentURL;
  private URLundoManager undo;
  private boolean loadingURL;

  /** EventListenerList */
  protected EventListenerList listenerList = new EventListenerList();

  private static final boolean debug = false;

  /**
   * Constructs a HtmlPane.
   */
  public HtmlPane() {
    undo = new URLundoManager();
    initGUI();
  }

  /**
   * Create GUI with scrollpane and JEditorPane.
   */
  private void initGUI( ) {
    // default layout is FlowLayout, change to BorderLayout
    setLayout(new BorderLayout());
    // create JEditorPane
    html = new JEditorPane();
    html.setEditorKit(new HTMLEditorKit());
    html.setEditable(false);
    // listen to hyper link events and property changes
    html.addHyperlinkListener(this);
    html.addPropertyChangeListener(this);
    // ScrollPane with JEditorPane
    JScrollPane scroller = new JScrollPane();
    scroller.setPreferredSize(new Dimension(500, 600));
    // set up viewport
    JViewport vp = scroller.getViewport();
    vp.add(html);
    add(scroller, BorderLayout.CENTER);
  }

  /**
   * Sets a url to a HTML page and remove the previous
   */
  public void setURL(String urlString) {
    // A fresh manager clears back and forward history; the page itself is not recorded.
    undo= new URLundoManager();
    showPage(urlString, false);
  }

  /**
   * Shows a page
   */
  public void showURL(String urlString) {
    showPage(urlString, true);
  }

  /**
   * Sets the document contents.
   */
  public void setText(String contentString) {
    html.setText(contentString);
    html.setCaretPosition(0);
  }

  /**
   * Sets the document contents.
   */
  public void setInputStream(InputStream in) {
    EditorKit kit = html.getEditorKit();
    Document doc = kit.createDefaultDocument();
    try {
      html.read(in, doc);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, e, "Error!", JOptionPane.ERROR_MESSAGE);
    }
  }


  // H T M L functions /////////////////////////////////////////////////

  /**
   * Return true if back button is enabled.
   */
  public boolean isBackEnabled() {
    return undo.canUndo();
  }


  /**
   * Return true if forward button is enabled.
   */
  public boolean isForwardEnabled() {
    return undo.canRedo();
  }


  /**
   * Shows the last URL.
   */
  public void back() {
    try {
      // Expects isBackEnabled() to be true, since swapURL reads the entry before editIndex.
      // Swapping before undo() leaves the page being left in that slot, so it becomes the forward
      // target: history [A] while on B becomes [B] with editIndex 0, and A is shown.
      String url = undo.swapURL(getCurrentUrl());
      undo.undo();
      showPage(url, false);
    } catch (CannotUndoException ex) {
      debug( "Undo error:" + ex );
    }
  }


  /**
   * Shows the next URL.
   */
  public void forward() {
    try {
      // Order is the mirror of back(): redo() first moves editIndex past the slot, then swapURL
      // trades it. From [B] at index 0 while on A, this gives [A] at index 1 and shows B.
      undo.redo();
      String url = undo.swapURL(getCurrentUrl());
      showPage(url, false);
    } catch (CannotRedoException ex) {
      debug( "Undo error:" + ex );
    }
  }


  /**
   * Reload current page.
   */
  public void reload() {
    // JEditorPane skips a URL it already shows, so forget the shown one to have it loaded again.
    html.getDocument().putProperty(Document.StreamDescriptionProperty, null);
    showPage(getCurrentUrl(), false);
  }

  /**
   * Get current URL
   */
  public String getCurrentUrl(){
    // Returns an empty string, not null, when no page has been shown.
    if (currentURL==null)
      return "";
    return currentURL.toString();

  }

  /**
   * Get current document title
   */
  public String getCurrentDocumentTitle(){
    Document doc = html.getDocument();
    if (doc==null)
      return null;
    // Null when the document has no title.
    return (String)doc.getProperty(Document.TitleProperty);
  }

  // Event handling //////////////////////////////////////////////////////

  /**
   * Adds a HtmlChangeListener to this.
   */
  public void addHtmlChangeListener(HtmlChangeListener l) {
    debug("addHtmlChangeListener: ");
    debug("  l:"+l);
    listenerList.add(HtmlChangeListener.class, l);
  }

  /**
   * Removes a HtmlChangeListener from this.
   */
  public void removeHtmlChangeListener(HtmlChangeListener l) {
    listenerList.remove(HtmlChangeListener.class, l);
  }


  /**
   * Shows an html page.
   *
   * @param urlString Uniform Resource Locator
   */
  protected void showPage(String urlString, boolean recordUndo) {
    URL url = null;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException e) {
      JOptionPane.showMessageDialog(null, e, "Error!", JOptionPane.ERROR_MESSAGE);
    }
    if (url!=null)
      showPage(url, recordUndo);
  }


  /**
   * Shows an html page.
   *
   * @param url Uniform Resource Locator
   */
  protected void showPage(URL url, boolean recordUndo) {
    debug("showPage: "+url);
    // A link whose target can't be resolved carries no URL, so there is nothing to load.
    if (url==null)
      return;
    // Only the page being left is recorded, and only when one was shown and the target differs.
    // Reloading the same URL adds no history.
    if (recordUndo && currentURL!=null && !url.equals(currentURL))
      undo.addURL(currentURL.toString());
    loadingURL= false;
    // This must be set before fireStartLoading, which reports currentURL.toString().
    currentURL = url;
    fireStartLoading();
    Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    html.setCursor(waitCursor);
    // load html page in a separate thread
    Thread runner = new Thread(new PageLoader(url));
    runner.start();
  }


  /**
   * A link has been clicked.
   */
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Only clicks navigate; hover enter and exit events are ignored.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      // Frame links are passed to the document and add no history entry.
      if (e instanceof HTMLFrameHyperlinkEvent) {
        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent)e;
        HTMLDocument doc = (HTMLDocument)html.getDocument();
        doc.processHTMLFrameHyperlinkEvent(evt);
      }
      else
        showPage(e.getURL(), true);
    }
  }


  public void propertyChange(PropertyChangeEvent event) {
    debug("propertyChange: "+event.getPropertyName()
          +"\n\toldValue:"+event.getOldValue()
          +"\n\tnewValue:"+event.getNewValue());
    if (event.getSource() == html) {
      String changeName = event.getPropertyName();
      // JEditorPane fires "page" once setPage has switched pages; this is the done signal for a
      // successful load.
      if (changeName.equals("page")) {
        // page changed
        debug("page finished loading");
        loadingURL= false;
        fireDoneLoading();
      }
    }
  }


  /**
   * Gets called when HTML page is changed.
   */
  protected void fireStartLoading() {
    // Id 1 means loading started and 2 means loading finished.
    fireChanged(1, currentURL.toString());
  }

  /**
   * Gets called when HTML page finished loading.
   */
  protected void fireDoneLoading() {
    fireChanged(2, currentURL.toString());
  }

  /**
   * Sends to all registered listeners.
   */
  protected void fireChanged(int id, String url) {

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    HtmlChangeEvent e = null;
    // EventListenerList stores class/listener pairs, so the loop steps by 2 from the end. The
    // last-added listener is notified first, and all listeners share one event.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i] == HtmlChangeListener.class) {
        // Lazily create the event:
        if (e == null)
          e = new HtmlChangeEvent(this, id, url);
        debug("fireChanged");
        ((HtmlChangeListener)listeners[i+1]).htmlChanged(e);
      }
    }
  }


// M I S C E L L A N Y //////////////////////////////////////////
  private static void debug( String message ){
    if (debug)
      System.out.println(message);
  }


// I N T E R N A L   C L A S S E S  ////////////////////////////////

  /**
   * Handles showing an html page.
   */
  class PageLoader implements Runnable {

    URL url;
    PageLoader( URL u ) {
      url = u;
    }

    public void run() {
      // a null url means loading is done: drop the wait cursor and repaint
      if (url == null) {
        html.setCursor(Cursor.getDefaultCursor());
        RepaintManager.currentManager(html).markCompletelyDirty(html);
      } else {
        Document doc = html.getDocument();
        try {
          // setPage opens the stream itself, and throws when it can't, only for a document that
          // isn't loaded in the background
          ((AbstractDocument) doc).setAsynchronousLoadPriority(-1);
          html.setPage(url);
        } catch (IOException ioe) {
          // Restores the previous document and, unless a reload cleared it from the document, its
          // URL; still sends a done event after a failed load.
          loadingURL= false;
          html.setDocument(doc);
          if (html.getPage()!=null)
            currentURL = html.getPage();
          fireDoneLoading();
          getToolkit().beep();
        } finally {
          // mark ourselves as done
          url = null;
          SwingUtilities.invokeLater(this);
        }
      }
    }
  }


  /**
   * Inner class overwritten to be able to store single urls in the
   * UndoRedo List.
   */
  class UndoableURL extends AbstractUndoableEdit {

    private String url;

    public UndoableURL (String u) {
      url = u;
    }

    /**
     * The presentation name carries the stored URL, which the manager reads back through it.
     */
    public String getPresentationName() {
      return url;
    }
  }

  /**
   * Inner class overwritten to be able to store single urls in the
   * UndoRedo List.
   */
  class URLundoManager extends CompoundEdit {

    /**
     * Entries below editIndex are back targets and entries from editIndex on are forward targets.
     * The value stays within 0..edits.size().
     */
    int editIndex = 0;

    public String getUndoPresentationName(){
      return ((UndoableURL)edits.elementAt(editIndex-1)).getPresentationName();
    }
    public String getRedoPresentationName(){
      return ((UndoableURL)edits.elementAt(editIndex)).getPresentationName();
    }

    /*
    * A new URL is inserted at the current editIndex, every redo after
    * that is removed.
    */
    public void addURL(String newURL) {
      // Adding in the middle overwrites the slot at editIndex and drops every forward entry. For
      // example, [A,B,C] at index 1 plus D gives [A,D] at index 2.
      if (edits.size() > editIndex) {
        edits.setElementAt(new UndoableURL(newURL), editIndex++);
        while (edits.size() > editIndex) {
          edits.removeElementAt(editIndex);
        }
      }
      else {
        edits.addElement(new UndoableURL(newURL));
        editIndex++;
      }
    }

    /*
    * Swaps urls, used when only updating history view.
    */
    public String swapURL(String newURL) {
      String oldURL = getUndoPresentationName();
      // Replaces the entry in place and leaves editIndex unchanged. It needs editIndex > 0.
      edits.setElementAt(new UndoableURL(newURL), editIndex-1);
      return oldURL;
    }

    /**
     * Returns true if there is a previous url that can be
     * stepped back to.
     */
    public synchronized boolean canUndo() {
      if (editIndex > 0) {
        UndoableURL edit = (UndoableURL)edits.elementAt(editIndex-1);
        // AbstractUndoableEdit tracks its own done state: undo() makes canUndo false and canRedo
        // true, and redo() reverses that. The check therefore agrees with the side of editIndex
        // the entry is on.
        return edit != null && edit.canUndo();
      }
      else
        return false;
    }

    /**
     * Returns true if there is a next url that can be
     * stepped forward to.
     */
    public synchronized boolean canRedo() {
      if (edits.size() > editIndex) {
        UndoableURL edit = (UndoableURL)edits.elementAt(editIndex);
        return edit != null && edit.canRedo();
      }
      else
        return false;
    }

    /**
     * Steps back one url by calling <code>undo</code> on
     * the previous edit.
     */
    public synchronized void undo() throws CannotUndoException {
      ((UndoableURL)edits.elementAt(--editIndex)).undo();
    }

    /**
     * Steps forward one url by calling <code>redo</code> on
     * the next edit.
     */
    public synchronized void redo() throws CannotRedoException {
      ((UndoableURL)edits.elementAt(editIndex++)).redo();
    }
  }

}
