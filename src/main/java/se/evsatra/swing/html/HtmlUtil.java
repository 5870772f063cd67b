package se.evsatra.swing.html;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import se.evsatra.swing.util.PureSwingUtil;
import se.evsatra.util.ThreadCommand;
import se.evsatra.util.i18n.I18N;

/**
 * Helper utility class to handle html
 */
public class HtmlUtil {

  /** Let your system decide what is the default browser */
  public static final String SYSTEM_DEFAULT = "system default";

  // The following constants are used when starting a browser.
  private static final String WIN_PATH= "rundll32";
  private static final String WIN_FLAG= "url.dll,FileProtocolHandler";
  private static final String MOZILLA = "mozilla";
  private static final String FIREFOX = "firefox";

  // internal browser
  private static HtmlFrame internalBrowser;

  /**
   * Avoid instantiating utility class
   */
  private HtmlUtil() {
  }

  /**
   * Displays the given URL using the operating system's default
   * browser.
   * @param urlString the web address in URL format (e.g.
   * file:///index.html)
   */
  public static void showURL( Component parent, String urlString ) {
   showURL(parent, urlString, SYSTEM_DEFAULT);
  }


  /**
   * Displays the given URL and browser.
   * @param urlString the web address in URL format (e.g.
   * file:///index.html)
   * @param browser the command to use to start the desired browser
   */
  public static void showURL( Component parent, String urlString, String browser ) {
    // "internal" in any case selects the built-in frame. Any value other than SYSTEM_DEFAULT is
    // treated as a browser command.
    boolean useInternalBrowser = "internal".equalsIgnoreCase(browser);
    // Null means the URL was rejected and the error has already been shown.
    urlString=checkURL(parent, urlString);
    if (urlString==null)
      return;
    if (useInternalBrowser)
      showInInternalBrowser(parent, urlString);
    else
      showInExternalBrowser(browser, parent, urlString);
  }


  // document is opened without waiting for terminating the process.
  private static void showInExternalBrowser(String browser,
      Component parent,
      String urlString) {
    // ShowInExternalBrowser.finished clears the busy state again.
    PureSwingUtil.setBusy(parent);
    new ShowInExternalBrowser(browser, parent, urlString).start();
  }

  private static void doShowInExternalBrowser(String browser,
      String urlString) throws IOException {
    // First determine which OS.
    if (SYSTEM_DEFAULT.equalsIgnoreCase(browser)) {
      if (isWindowsPlatform()) {
        startWindowsDefaultBrowser(urlString);
      } else if (isMacOSXPlatform()) {
        // Spaces are encoded before handing the URL to the Mac opener.
        urlString = urlString.replaceAll(" ", "%20");
        startMacOSXDefaultBrowser(urlString);
      } else  {
        startUnixDefaultBrowser(urlString);
      }
    } else {
      startBrowser(browser, urlString);
    }
  }

  private static void startBrowser(String browser, String urlString) throws IOException {
    String[] cmd = new String[2];
    // The array form passes the URL as one argument without shell splitting.
    cmd[0] = browser;
    cmd[1] = urlString;

    Runtime rt = Runtime.getRuntime();
    rt.exec( cmd );
  }

  // Assume Unix or Linux
  private static void startUnixDefaultBrowser(String urlString) throws IOException {
    String[] cmd = new String[2];
    cmd[0] = FIREFOX;
    cmd[1] = urlString;
    Runtime rt = Runtime.getRuntime();
    // Waiting for firefox blocks only the command thread. A non-zero exit falls back to mozilla,
    // which is not waited for.
    Process process = rt.exec(cmd);
    try {
      int exitCode = process.waitFor();
      if (exitCode != 0) { // Then try to use Mozilla
        cmd[0] = MOZILLA;
        cmd[1] = urlString;
        process= rt.exec(cmd);
      }
    } catch (InterruptedException ex) {
      // Interruption is reported as an IOException naming the command.
      throw new IOException(cmd[0] + " " + cmd[1]);
    }
  }

  private static void startWindowsDefaultBrowser(String urlString) throws IOException {

    // encode the ending of http urls before handing them to rundll32
    if (urlString.startsWith("http")) {
      if (urlString.endsWith(".html")) {
        // Only http(s) URLs ending in .html or .htm are changed. The final letter of the ending is
        // percent-encoded, and replaceString touches only the last occurrence.
        urlString= replaceString(urlString, ".html", ".ht%6D%6C");
      } else if (urlString.endsWith(".htm")) {
        urlString= replaceString(urlString, ".htm", ".ht%6D");
      }
    }

    // The array form passes the URL as one argument, spaces included.
    String[] cmd= {WIN_PATH, WIN_FLAG, urlString};
    Runtime rt = Runtime.getRuntime();
    rt.exec(cmd);
  }

  public static String replaceString (String string, String oldString, String newString) {
    // Only the last occurrence is replaced, because the forward search resumes past the inserted
    // text: "a.html/b.html" with ".html"->"X" gives "a.html/bX".
    int start = string.lastIndexOf(oldString);
    while ( start > -1) {
      string = string.substring(0,start) + newString +
               string.substring(start+oldString.length(), string.length());
      start = string.indexOf(oldString, start+newString.length());
    }
    return string;
  }

  private static void startMacOSXDefaultBrowser(String urlString) throws IOException {
    try {
      // MRJFileUtils is loaded by reflection, so it is needed only at run time on Mac OS X. Any
      // lookup or call failure becomes an IOException.
      Class mrjFileUtilsClass = Class.forName("com.apple.mrj.MRJFileUtils");
      Method openURL = mrjFileUtilsClass.getDeclaredMethod("openURL",
          new Class[] {String.class});
      Object[] urlStringArray = new Object[1];
      urlStringArray[0] = urlString;
      // openURL is static, so no target object is passed.
      openURL.invoke(null, urlStringArray);

    } catch (ClassNotFoundException cnfe) {
      throw new IOException(cnfe.getMessage());
    } catch (NoSuchMethodException nsme) {
      throw new IOException(nsme.getMessage());
    } catch (InvocationTargetException ite) {
      throw new IOException("InvocationTargetException while calling "
          + "openURL: " + ite.getMessage());
    } catch (IllegalAccessException iae) {
      throw new IOException("IllegalAccessException while calling "
          + "openURL: " + iae.getMessage());
    }
  }

  private static void showInInternalBrowser(Component parent, String urlString){
    PureSwingUtil.setBusy(parent);
    // One frame is created lazily and reused for all calls.
    if (internalBrowser == null) {
      internalBrowser = new HtmlFrame(getText("title"));
    }
    internalBrowser.setURL(urlString);
    internalBrowser.setVisible(true);
    PureSwingUtil.setReady(parent);
  }

  public static void main(String []arg){
    showURL(new JPanel(), "file:/Users/jdoe/temp dir/doc ument.html");
  }

  private static String checkURL(Component parent, String urlString) {
    URL url = null;
    try {
      url= new URL(urlString);
    } catch (MalformedURLException e) {
      JOptionPane.showMessageDialog(parent,
          I18N.getString(HtmlUtil.class, "external.error", new Object[] {e}), "Error!", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    return urlToExternalForm(url);
  }

  // Builds the external form of the url, keeping the file path as is
  private static String urlToExternalForm(URL u) {
    String prot= u.getProtocol();
    if (prot == null) prot = "file";
    StringBuffer result =new StringBuffer(u.getProtocol());
    result.append(":");
    if (u.getHost() != null &&
        u.getHost().length() > 0) {
      result.append("//");
      result.append(u.getHost());
      if (u.getPort() != -1) {
        result.append(":");
        result.append(u.getPort());
      }
      result.append(u.getFile());
    } else if ("file".equals( u.getProtocol()) ) {
      result.append("//");
      File tmpFile = new File( u.getFile() );
      result.append( tmpFile.getPath() );
    } else {
      result.append(u.getFile());
    }
    if (u.getRef() != null) {
      result.append("#");
      result.append(u.getRef());
    }
    return result.toString();
  }

  public static boolean isWindowsPlatform() {
    String os = System.getProperty("os.name");
    return ( os != null && os.toLowerCase().startsWith("windows"));
  }

  public static boolean isMacOSXPlatform() {
    String os = System.getProperty("os.name");
    return ( os != null && os.toLowerCase().startsWith("mac os x"));
  }

  private static String getText(String key) {
    return I18N.getString(HtmlUtil.class, key);
  }

  // I N T E R N A L       C L A S S E S ////////////////////////////
  static class ShowInExternalBrowser extends ThreadCommand {
    String browser;
    Component parent;
    String urlString;

    ShowInExternalBrowser(String browser, Component parent, String urlString) {
      this.browser=browser;
      this.parent=parent;
      this.urlString=urlString;
    }
    @Override
    protected void execute() {
      // short pause before starting the browser
      try {
        // An interrupted pause is ignored and the browser is still started.
        Thread.sleep(200);
      } catch (Exception e) {
      }
      try {
        doShowInExternalBrowser(browser, urlString);
      } catch (IOException e) {
        // The failure is kept and reported from finished().
        setException(e);
      }
    }

    protected void finished() {
      PureSwingUtil.setReady(parent);
      Exception ex = getException();
      if (ex!=null)
        JOptionPane.showMessageDialog(parent,
            I18N.getString(HtmlUtil.class, "external.error", new Object[] {ex}), "Error!", JOptionPane.ERROR_MESSAGE);
    }
  }
}
