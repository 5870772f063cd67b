/*
 * Shows an undecorated splash window that reports startup progress. Each constructor stores itself
 * as the static instance, even when setActive(false) disabled splashes, in which case no content
 * is added and setVisible does nothing. The built-in content is an image with an optional progress
 * bar, repainted by a worker thread: setText bumps a counter and notifies, and the worker pushes
 * the counter and text onto the event thread. Hiding the window, by call or by mouse press, stops
 * the worker and disposes the window.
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

/**
 * A splash window with built-in setText for progress.
 */

public class SplashWindow extends JWindow {

    /**
     * setText may be called from any thread, start runs when the window is shown and stop when it
     * is hidden; implementations must also be JComponents, because they are cast to one.
     */
    public interface SplashComponent extends Runnable {
        void setText(String text);
        void start();
        void stop();
    }

    private SplashComponent splashComponent;
    /**
     * Set before the enabled check, so getInstance returns the newest window even when splashes
     * are disabled.
     */
    private static SplashWindow instance;
    /**
     * Static, so it must be changed before construction to have any effect.
     */
    private static boolean enabled = true;

    /**
     * Constructs a splash window showing the specified image.
     * @param imageIcon icon to use.
     * @param max progress for progress bar, 0 to omit.
     */
    public SplashWindow( String imageIcon, int max ) {
        instance = this;
        if (!enabled) {
            return;
        }
        Image image = StdIconFactory.getImage( imageIcon );
        // A missing image leaves no content, and setVisible then never shows the window.
        if ( image != null ) {
            SplashPanel panel = new SplashPanel(image, max );
            setSplashComponent( panel );
        }
        initMouseListener();
    }

    /**
     * Constructs a splash window that wraps the specified splash content component.
     * @param splashComponent component.
     */
    public SplashWindow( SplashComponent splashComponent ) {
        instance = this;
        if (!enabled) {
            return;
        }
        setSplashComponent(splashComponent);
        initMouseListener();
    }

    private void initMouseListener() {
        addMouseListener(new MouseAdapter() {
            // Any mouse press hides and disposes the splash.
            public void mousePressed(MouseEvent e) {
                setVisible(false);
            }
        });
    }

    private void setSplashComponent(SplashComponent splashComponent ) {
        // A component that is not a JComponent fails here with ClassCastException.
        getContentPane().add( "Center" , (JComponent)splashComponent );
        this.splashComponent = splashComponent;
    }

    public static SplashWindow getInstance() {
        return instance;
    }

    public static void setActive(boolean bool) {
        enabled = bool;
    }

    public void setText( String text ) {
        if (splashComponent!=null) {
            splashComponent.setText( text );
        }
    }

    public void setVisible(boolean show) {
        if ( splashComponent== null ) {
            return;
        }
        if (show) {
            // pack comes first so that centering uses the packed size.
            pack();
            splashComponent.start();
            centerWindowOnScreen(this);
        } else {
            // The worker is stopped before the window is hidden.
            splashComponent.stop();
        }
        super.setVisible(show);
        if (!show) {
            // get rid of it!
            dispose();
        }
    }

    private void centerWindowOnScreen(Window win) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension winSize = win.getSize();
        // With a 1920x1080 screen and a 400x300 window, x = 960 - 200 = 760 and y = 540 - 150 =
        // 390.
        int x = screenSize.width / 2 - winSize.width / 2;
        int y = screenSize.height / 2 - winSize.height / 2;
        win.setBounds(x, y, winSize.width, winSize.height);
    }

    //TODO: Make this more generic...
    private class SplashPanel extends JPanel implements SplashComponent {
        private volatile Thread thread;
        private JProgressBar progress;
        private String labelStr;
        /**
         * Counts setText calls and doubles as the bar value; with max 6, the sixth call fills the
         * bar.
         */
        private int newValue;
        /**
         * The last counter value the worker painted; only the worker thread reads or writes it.
         */
        private int currentValue;

        SplashPanel( Image image, int max ) {
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createLineBorder(Color.gray));
            add( new JLabel(new ImageIcon(image)) , "Center");
            if (max > 0) {
                JPanel fix = new JPanel(new BorderLayout());
                fix.setBackground(Color.white);
                fix.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
                progress = new JProgressBar( 0, max );
                progress.setBackground(Color.white);
                progress.setStringPainted(true);
                fix.add( progress , "Center");
                add( fix , "South");
            }
            // Created here but started only by start().
            thread = new Thread(this);
        }

        /**
         * Synchronized with the worker's wait, so this notify cannot slip in between its check and
         * its wait.
         */
        public synchronized void setText( String text ) {
            newValue++;
            labelStr = text;
            notifyAll();
        }

        public void start() {
            // After stop the field is null, and a finished Thread cannot be restarted, so a new
            // one is made.
            if (thread == null) {
                thread = new Thread(this);
            }
            // Shown again while the worker runs, the worker goes on
            if (!thread.isAlive()) {
                thread.start();
            }
        }

        public void stop() {
            // Clearing the field ends the run loop, and the interrupt wakes a worker blocked in
            // wait.
            Thread tmpThread = thread;
            thread = null;
            if (tmpThread != null) {
                tmpThread.interrupt();
            }
        }

        public void run() {
            Runnable repaintRunner = new Runnable() {
                public void run() {
                    if (progress!=null) {
                        progress.setValue(newValue);
                        progress.setString(labelStr);
                    }
                }
            };
            // An interrupt from stop surfaces as an exception that is caught, after which the loop
            // sees the null field and exits.
            while (thread != null) {
                try {
                    if (currentValue != newValue) {
                        // Taken before the update, so a setText while the update runs is
                        // painted on the next turn.
                        currentValue = newValue;
                        SwingUtilities.invokeAndWait(repaintRunner);
                    }
                    synchronized( this ) {
                        // A setText since the check above is not waited for
                        if (currentValue == newValue) {
                            wait();
                        }
                    }
                } catch (Exception e) { }
            }
        }
    }

    public static void main(String[] argv) {
        // Six setText calls follow, so "Finished!" fills the six-step bar.
        SplashWindow b = new SplashWindow( "EvsaTra", 6);
        b.setVisible(true);
        b.setText( "Loading..." );
        try {
            Thread.sleep(3000);
            b.setText("Inititializing main window...");
            Thread.sleep(3000);
            b.setText("Creating connection to database...");
            Thread.sleep(3000);
            b.setText("Loading initial data...");
            Thread.sleep(500);
            b.setText("Verifying environment...");
            Thread.sleep(3000);
            b.setText( "Finished!");
            Thread.sleep(1000);
            b.setVisible(false);
        } catch (InterruptedException e) { }
        System.exit(0);
    }
}
