/*
 * Exercises HtmlUtil.showURL, HtmlUtil.main and HtmlTokenizer. The tests cover opening a page in
 * the in-process HtmlFrame, passing a URL to an external browser command, main's fallback from one
 * browser command to the next, and the error dialog shown when a page cannot be shown. External
 * browsers are small shell scripts made by script, which write the URL they get to a file. Results
 * arrive asynchronously, so the helpers poll: awaitContent waits for that file, closeMessageDialog
 * for an option pane, and htmlFrames collects the HtmlFrames now showing. Each test that waits on
 * a window or process has a timeout, so a wait that never ends fails the test.
 */
package se.evsatra.swing.html;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML.Tag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A script that writes its first argument to out, then exits with the given code. */
  private File script(File dir, String name, File out, int exit) throws Exception {
    File f = new File(dir, name);
    String body = "#!/bin/sh\n" + (out == null ? "" : "printf '%s' \"$1\" > " + out + "\n") + "exit " + exit + "\n";
    Files.write(f.toPath(), body.getBytes(StandardCharsets.ISO_8859_1));
    f.setExecutable(true);
    return f;
  }

  private static String awaitContent(File out) throws Exception {
    // Polls until the output file exists and is not empty, because the browser command runs in its
    // own process. The extra 100 ms lets the writer finish before the bytes are read.
    while (!out.isFile() || out.length() == 0)
      Thread.sleep(50);
    Thread.sleep(100);
    return new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
  }

  /** Waits for an option pane dialog, closes it and returns its message. */
  private static String closeMessageDialog() throws Exception {
    // Loops until a showing JDialog appears whose first content component is a JOptionPane. The
    // loop ends only by return, so the test timeout bounds it.
    while (true) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
          final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
          // Setting the value on the event thread closes the pane's dialog. Waiting until the
          // window stops showing makes sure the dialog is gone before its message is read and the
          // next step runs.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              pane.setValue(JOptionPane.OK_OPTION);
            }
          });
          while (w.isShowing())
            Thread.sleep(20);
          return String.valueOf(pane.getMessage());
        }
      }
      Thread.sleep(50);
    }
  }

  private static List<HtmlFrame> htmlFrames() {
    List<HtmlFrame> list = new ArrayList<HtmlFrame>();
    // Frame.getFrames also returns frames that were disposed, so only showing HtmlFrames are kept.
    for (Frame f : Frame.getFrames())
      if (f instanceof HtmlFrame && f.isShowing())
        list.add((HtmlFrame) f);
    return list;
  }

  @Test(timeout = 20000)
  public void internalOpensAndReusesHtmlFrame() throws Exception {
    File page = tmp.newFile("p.html");
    Files.write(page.toPath(), "<html><head><title>T</title></head><body>x</body></html>".getBytes("ISO-8859-1"));
    JPanel parent = new JPanel();
    try {
      HtmlUtil.showURL(parent, page.toURI().toURL().toString(), "internal");
      // The same URL is opened a second time with the target written in upper case. Exactly one
      // frame must remain, so the target name is matched regardless of case and the frame is
      // reused. Its title is "Browser", not the page's title "T".
      HtmlUtil.showURL(parent, page.toURI().toURL().toString(), "INTERNAL");
      List<HtmlFrame> frames = htmlFrames();
      assertEquals(1, frames.size());
      assertEquals("Browser", frames.get(0).getTitle());
    } finally {
      // Frames are disposed in finally, so a failed assertion does not leave windows behind for
      // later tests.
      for (HtmlFrame f : htmlFrames())
        f.dispose();
    }
  }

  @Test(timeout = 20000)
  public void browserCommandGetsTheUrl() throws Exception {
    File out = new File(tmp.getRoot(), "out.txt");
    File browser = script(tmp.getRoot(), "browser", out, 0);
    HtmlUtil.showURL(new JPanel(), "file:/some dir/doc.html#part", browser.getPath());
    assertEquals("file:///some dir/doc.html#part", awaitContent(out));
  }

  @Test(timeout = 30000)
  public void mainOnLinuxTriesFirefoxThenMozilla() throws Exception {
    File bin = tmp.newFolder("bin");
    File out = new File(tmp.getRoot(), "mozilla.txt");
    script(bin, "firefox", null, 1);
    script(bin, "mozilla", out, 0);
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), HtmlUtil.class.getName());
    pb.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
    Process p = pb.inheritIO().start();
    try {
      assertEquals("file:///Users/jdoe/temp dir/doc ument.html", awaitContent(out));
    } finally {
      // The child JVM may still be running, so it is destroyed even when the assertion fails.
      p.destroy();
    }
  }

  @Test(timeout = 20000)
  public void failuresShowExternalError() throws Exception {
    // Starting a browser path that does not exist fails. The dialog's message begins with the
    // IOException and names the path.
    HtmlUtil.showURL(new JPanel(), "file:/x.html", new File(tmp.getRoot(), "no-such-browser").getPath());
    String msg = closeMessageDialog();
    assertTrue(msg, msg.startsWith("Could not show the page: java.io.IOException"));
    assertTrue(msg, msg.contains("no-such-browser"));

    // a malformed URL is reported before any browser starts
    new Thread() {
      // The call runs on its own thread, so a dialog shown during the call cannot block the test
      // thread that has to close it.
      public void run() {
        HtmlUtil.showURL(new JPanel(), "nonsense:x", "internal");
      }
    }.start();
    msg = closeMessageDialog();
    assertTrue(msg, msg.startsWith("Could not show the page: java.net.MalformedURLException"));
  }

  @Test
  public void tokenizerSplitsLinksFontsBoldBreaksAndImages() {
    // The expected string shows how tokens are formed. Plain text runs become p tokens and br
    // carries "\n" as data. A link's data is its text with nested b tags flattened: "see this
    // page". A font token carries its color, with nested i text merged: "it!". An img token has
    // null data and its src as source.
    List tokens = new HtmlTokenizer("<html><body>Hello <a href=\"x.html\">link</a><br>"
        + "<font color=\"red\">red</font> and <b>bold</b><img src=\"i.png\">"
        + "<a href=\"y.html\">see <b>this</b> page</a><font color=\"blue\"><i>it</i>!</font></body></html>").getTokens();
    StringBuilder sb = new StringBuilder();
    for (Object o : tokens) {
      HtmlTokenizer.HtmlToken t = (HtmlTokenizer.HtmlToken) o;
      // HEAD tokens are skipped. The others are written as tag[data,source,color] and compared in
      // one string.
      if (t.getTag() != Tag.HEAD)
        sb.append(t.getTag()).append('[').append(t.getData()).append(',').append(t.getSource()).append(',')
            .append(t.getColor()).append(']');
    }
    assertEquals("p[Hello ,null,null]a[link,x.html,null]br[\n,null,null]font[red,null,red]"
        + "p[ and ,null,null]b[bold,null,null]img[null,i.png,null]"
        + "a[see this page,y.html,null]font[it!,null,blue]", sb.toString());
  }
}
