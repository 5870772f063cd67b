/*
 * Shows an undecorated splash window around a pluggable component. By default that component is an
 * image above a progress bar whose count and caption advance with each setText call. The most
 * recently constructed window is kept in a static field for getInstance. A static flag set by
 * setActive before construction decides whether any content is added; without content, setVisible
 * and setText do nothing. Showing starts the component's worker, then packs and centers the
 * window, while hiding (including by a mouse press) stops it. The panel's worker waits on the
 * panel's monitor, and setText wakes it to push the new count and text to the progress bar on the
 * event thread.
 */
package se.evsatra.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import se.evsatra.swing.icons.StdIconFactory;

public class SplashWindow extends JWindow {
  private SplashComponent splashComponent;
  private static SplashWindow instance;
  private static boolean enabled = true;


  public SplashWindow(String imageIcon, int max) {
    // Assigned before the enabled check, so getInstance returns this window even when the splash
    // is switched off.
    instance = this;
    if( !enabled) {
      return;
    }
    Image image = StdIconFactory.getImage(imageIcon);
    // With no image the window gets no component, so it never becomes visible.
    if( image != null ) {

      SplashPanel panel = new SplashPanel(image,max);
      setSplashComponent(panel);
    }
    initMouseListener();
  }


  /**
   * Create a SplashWindow using a custom graphic component.
   * Must implement the SplashComponent interface.
   */
  public SplashWindow(SplashComponent splashComponent) {
    instance = this;
    if( !enabled) {
      return;
    }
    setSplashComponent(splashComponent);
    initMouseListener();
  }


  private void initMouseListener() {
          addMouseListener(
                  new MouseAdapter() {
                          // Goes through the overridden setVisible, so a click also stops the
                          // panel's worker.
                          public void mousePressed( MouseEvent e ) { setVisible( false ); }
                  
                  });
  }


  private void setSplashComponent(SplashComponent splashComponent) {
      // The cast means every SplashComponent passed in must also be a JComponent, or a
      // ClassCastException is thrown here.
      getContentPane().add("Center", (JComponent)splashComponent);
    this.splashComponent = splashComponent;
  }


  public static SplashWindow getInstance() {
    return instance;
  }


  public static void setActive(boolean bool) {
    enabled = bool;
  }


  public void setText(String text) {
    if( splashComponent != null ) {
      splashComponent.setText(text);
    }
  }


  public void setVisible(boolean show) {
    // Returns without showing when the splash was disabled or had no image.
    if( splashComponent == null ) {
      return;
    }
    if( show ) {
      splashComponent.start();
      // Packing first gives the window its preferred size, which centerWindowOnScreen reads
      // through getSize.
      pack();
      centerWindowOnScreen(this);
    } else {
      splashComponent.stop();
    }
    super.setVisible(show);
  }


  private void centerWindowOnScreen(Window w) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension winSize = w.getSize();
    // For a 1920x1080 screen and a 400x300 window, x = 960 - 200 = 760 and y = 540 - 150 = 390.
    int x = screenSize.width / 2 - winSize.width / 2;
    int y = screenSize.height / 2 - winSize.height / 2;
    w.setBounds( x, y, winSize.width, winSize.height);
  }
  
  
  public interface SplashComponent extends Runnable {
    public void setText(String text);
    public void start();
    public void stop();
  }


  // Default JPanel used in the SplashScreen.
  private class SplashPanel extends JPanel implements SplashComponent {

    private volatile Thread m_thread;
    private JProgressBar progress;
    private String labelStr;
    private int newValue, currentValue;


    SplashPanel(Image image, int max) {
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createLineBorder(Color.gray));

      JPanel fix = new JPanel(new BorderLayout());
      fix.setBackground(Color.white);
      fix.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

      // Each setText adds one to the value, so with max 6 the six setText calls in main fill the
      // bar exactly.
      progress = new JProgressBar(0,max);
      progress.setBackground(Color.white);
      
      progress.setStringPainted(true);

      fix.add(progress,BorderLayout.CENTER);
      add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
      add( fix, BorderLayout.SOUTH );
      // Created here but only started by start, when the window is shown.
      m_thread = new Thread(this);
    }

    public synchronized void setText(String text) {
      newValue++;
      labelStr = text;
      notifyAll();
    }

    public void start() {
      if (m_thread == null) {
        m_thread = new Thread(this);
      }
      // Shown again while the worker runs, the worker goes on
      if (!m_thread.isAlive()) {
        m_thread.start();
      }
    }

    public void stop() {
      Thread tmpThread = m_thread;
      // Clearing the field ends the run loop at its next check, and the interrupt breaks a pending
      // wait. A later start then builds a fresh thread.
      m_thread = null;
      if( tmpThread != null) {
        tmpThread.interrupt();
      }
    }

    public void run() {
      Runnable repaintRunner = new Runnable() {
        public void run() {
          progress.setValue(newValue);
          progress.setString(labelStr);
        }
      };

      while (m_thread != null) {
        try {
          if( currentValue != newValue ) {
            // Taken before the update, so a setText while the update runs is painted on the next
            // turn.
            currentValue = newValue;
            // Runs the progress bar update on the event dispatch thread and blocks until it is
            // done.
            SwingUtilities.invokeAndWait(repaintRunner);
          }
          synchronized(this) {
            // A setText since the check above is not waited for
            if( currentValue == newValue ) {
              wait();
            }
          }
        } catch (Exception ex) {}
      } // End while.
    } // End run(). 
  } // End SplashPanel class.


  public static void main (String argv[]) {
    // Demo run: shows the splash, steps through six captions with pauses, then hides it and exits.
    SplashWindow b = new SplashWindow( "EvsaTra", 6 );
    b.setVisible(true);
    b.setText("Loading...");
    try
    {
      Thread.sleep(3000);
      b.setText("Inititializing main window...");
      Thread.sleep(3000);
      b.setText("Creating connection to database...");
      Thread.sleep(3000);
      b.setText("Loading initial data...");
      Thread.sleep(500);
      b.setText("Verifying environment...");
      Thread.sleep(3000);
      b.setText("Finished!");
      Thread.sleep(1000);
      b.setVisible(false );
    } catch( InterruptedException e) {
    }
    System.exit(0);
  }
}
