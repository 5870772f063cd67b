/*
 * Tests HtmlPane's page loading and history using HTML files written to a temporary folder. A
 * listener queues every HtmlChangeEvent, and assertLoaded takes two events per load, a start event
 * with id 1 and then a done event with id 2, both for the URL, before it checks the pane's URL and
 * title. The single test walks through setURL, link activation, back, forward, reload, showURL
 * from the middle of the history, the cursor after loading, an unresolvable link and a missing
 * page.
 */
package se.evsatra.swing.html;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlPaneTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * A blocking queue lets the test thread wait for events that are fired later.
   */
  private final BlockingQueue<HtmlChangeEvent> events = new LinkedBlockingQueue<HtmlChangeEvent>();

  private String page(String name, String title, String body) throws IOException {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), ("<html><head><title>" + title + "</title></head><body>" + body
        + "</body></html>").getBytes(StandardCharsets.ISO_8859_1));
    // The file: URL string, the form expected back from getCurrentUrl.
    return f.toURI().toURL().toString();
  }

  private void assertLoaded(HtmlPane pane, String url, String title) throws InterruptedException {
    // poll returns null after 10 s, and getID then throws, failing the test.
    HtmlChangeEvent start = events.poll(10, TimeUnit.SECONDS);
    assertEquals(1, start.getID());
    assertEquals(url, start.getURL());
    HtmlChangeEvent done = events.poll(10, TimeUnit.SECONDS);
    assertEquals(2, done.getID());
    assertEquals(url, done.getURL());
    assertSame(pane, done.getSource());
    assertEquals(url, pane.getCurrentUrl());
    assertEquals(title, pane.getCurrentDocumentTitle());
  }

  @Test(timeout = 30000)
  public void loadsLinksAndWalksHistory() throws Exception {
    String a = page("a.html", "Page A", "<a href=\"b.html\">to b</a>");
    String b = page("b.html", "Page B", "b");
    String c = page("c.html", "Page C", "c");
    HtmlPane pane = new HtmlPane();
    pane.addHtmlChangeListener(new HtmlChangeListener() {
      public void htmlChanged(HtmlChangeEvent e) {
        events.add(e);
      }
    });
    // Before any page is loaded the URL is the empty string.
    assertEquals("", pane.getCurrentUrl());

    pane.setURL(a);
    assertLoaded(pane, a, "Page A");
    // The first page after setURL has no back entry.
    assertFalse(pane.isBackEnabled());

    // follow the link of page A
    pane.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, new URL(new URL(a), "b.html")));
    assertLoaded(pane, b, "Page B");
    assertTrue(pane.isBackEnabled());
    assertFalse(pane.isForwardEnabled());

    pane.back();
    assertLoaded(pane, a, "Page A");
    assertFalse(pane.isBackEnabled());
    assertTrue(pane.isForwardEnabled());

    pane.forward();
    assertLoaded(pane, b, "Page B");
    assertTrue(pane.isBackEnabled());
    assertFalse(pane.isForwardEnabled());

    // Reload sends start and done again for the same page.
    pane.reload();
    assertLoaded(pane, b, "Page B");

    // a new page from the middle of the history drops the forward entries
    pane.back();
    assertLoaded(pane, a, "Page A");
    // showURL from page A replaces the forward entry B with C.
    pane.showURL(c);
    assertLoaded(pane, c, "Page C");
    assertFalse(pane.isForwardEnabled());
    pane.back();
    assertLoaded(pane, a, "Page A");

    // setURL starts a fresh history
    pane.setURL(b);
    assertLoaded(pane, b, "Page B");
    assertFalse(pane.isBackEnabled());
    assertFalse(pane.isForwardEnabled());
    // the wait cursor goes once the page is loaded
    JEditorPane html = (JEditorPane) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
    // Polls up to 5 s for the wait cursor to go.
    long end = System.currentTimeMillis() + 5000;
    while (html.getCursor().getType() == Cursor.WAIT_CURSOR && System.currentTimeMillis() < end)
      Thread.sleep(20);
    assertEquals(Cursor.DEFAULT_CURSOR, html.getCursor().getType());

    // a link whose target can't be resolved is ignored
    pane.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, "zzz:nowhere"));
    assertEquals(b, pane.getCurrentUrl());
    // An ignored link sends no events at all.
    assertTrue(events.isEmpty());

    // a missing page: done is still sent and page B stays
    String missing = new URL(new URL(a), "missing.html").toString();
    // A failed load still sends start and done, and the title of page B stays.
    pane.setURL(missing);
    assertEquals(1, events.poll(10, TimeUnit.SECONDS).getID());
    assertEquals(2, events.poll(10, TimeUnit.SECONDS).getID());
    assertEquals("Page B", pane.getCurrentDocumentTitle());
  }
}
