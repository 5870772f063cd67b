package se.evsatra.swing.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.Timer;

import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.layout.VerticalLayout;

/**
 * This class is a window that is displayed while a long-running
 * process is performed.
 * <pre>
 * The window hides itself after a given number of seconds, but the
 * one that invokes it may also hide it when done.
 * There is only one shared instance of this window; each call to
 * showMessage resets its text, stop action and extra component and
 * shows it again.
 * </pre>
 */
public class WaitMessageWindow extends JWindow{
    /** The only instance of this class */
    private static WaitMessageWindow instance;

    /** The label that holds the text shown */
    private JLabel textLabel;

    /**
     * A Panel that will hold any extra component and the stop button.
     */
    private JPanel componentRootPanel;
    
    /**
     * The panel that will hold any extra set component, or be hidden
     */
    private JPanel componentPanel;

    /**
     * The button's action is set to the
     * Stop action, if any
     */
    private JButton stopButton;

    /**
     * The panel that will hold the stop button, or be hidden
     */
    private JPanel stopButtonPanel;

    /** The action set for the Stop button */
    private Action stopAction;

    /**
     * The programmer can specify a window to center
     * on, rather than the screen
     */
    private Window centerOnWindow;

    /** The timer of the last waitFor call, if any */
    private Timer timer;

    /**
     * Gets the only instance of this class
     */
    public static WaitMessageWindow getInstance(){ return instance;}

    /**
     * Creates and initializes the only instance
     */
    public WaitMessageWindow(){
        // Every construction replaces the shared instance; getInstance returns null until one
        // exists.
        instance = this;
        ((JPanel)getContentPane()).setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(1, 1, 1, 1),
                BorderFactory.createEtchedBorder()));
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10) );        

        // Add an icon, if able
        Icon icon = StdIconFactory.getIxIcon("stopwatch");
        if (icon != null){
            pane.add(new JLabel(icon));
            pane.add(Box.createHorizontalStrut(10));
        }

        // The label holding the message text
        textLabel = new JLabel();
        pane.add(textLabel);
        getContentPane().add(pane, BorderLayout.CENTER);

        // Add the component root panel (holding extra components and stop),
        // both parts are hidden until they are set
        componentRootPanel = new JPanel(new VerticalLayout());
        // Both parts start hidden, so an unused stop button or extra component takes no space.
        componentPanel = new JPanel(new FlowLayout());
        componentPanel.setVisible(false);
        componentRootPanel.add(componentPanel);
        stopButton = new JButton();
        stopButtonPanel = new JPanel(new FlowLayout());
        stopButtonPanel.add(stopButton);
        stopButtonPanel.setVisible(false);
        componentRootPanel.add(stopButtonPanel);
        getContentPane().add(componentRootPanel, BorderLayout.SOUTH);
    }

    /**
     * Sets a window to center on instead of the screen. If null,
     * the window is centered on the screen. The centering is done
     * each time the window is shown.
     */
    public void setCenterOnWindow(Window w){
        centerOnWindow = w;
    }

    /**
     * Set the stop action. Note that, when no action is set,
     * the stop button part will not show.
     */
    public void setStopButtonAction(Action action){
        stopAction = action;
        // When null, the button keeps its previous action and is only hidden.
        if (stopAction == null){
            stopButtonPanel.setVisible(false);
        } else {
            // setAction copies the action's properties, its icon included, so the stopwatch icon
            // must be set after it to stick.
            stopButton.setAction(stopAction);
            stopButton.setIcon(StdIconFactory.getIxIcon("stopwatch"));
            stopButtonPanel.setVisible(true);
        } 
        // Revalidate so the layout drops or restores the stop panel.
        componentRootPanel.revalidate();
    }

    /**
     * Sets a custom component. To hide the component, use
     * setExtraComponent(null);
     */
    public void setExtraComponent(JComponent comp){
        if (comp == null){
            componentPanel.setVisible(false );
        } else {
            // removeAll keeps at most one extra component; a null argument only hides the panel
            // and leaves the old component in it.
            componentPanel.removeAll();
            componentPanel.add(comp);
            componentPanel.setVisible(true);
        }

        // Trigger a revalidate for the root panel
        componentRootPanel.revalidate();
    }

    /**
     * Set the text shown on the window
     */
    public void setText(String text){
        textLabel.setText(text);
        
        // Resize the window so the new text fits
        pack();
    }

    /**
    * Overridden so the window is packed and re-centered
    * before it is shown.
    */
    public void setVisible(boolean show){
        if (show){
            // Packed and centered on every show, so text or parts changed since the last show are
            // sized and placed; hiding skips both.
            pack();
            if (centerOnWindow == null){
                PureSwingUtil.centerWindowOnScreen(this);
            } else {    
                PureSwingUtil.centerWindowOnWindow(this, centerOnWindow);
            }
        }
        super.setVisible(show);
    }

    /**
    * Starts a timer that hides this window after about
    * sec seconds.
    */
    public void waitFor(int sec){
        if (timer != null){
            timer.stop();
        }
        timer = new Timer(1000, new ActionListener(){
            int seconds = 0;
            public void actionPerformed(ActionEvent e){
                Timer tim = (Timer)e.getSource();
                seconds++;
                if (tim.isRunning() && seconds >= sec){
                    setVisible(false);
                    // Disposed as well, so a hidden window keeps no program running; a later
                    // showMessage shows it again.
                    dispose();
                    tim.setRepeats(false);
                    tim.stop();
                }
            }
        });
        // Same counting as the ticks: sec 10 hides on the tenth tick, about nine seconds after
        // start; each call starts its own timer and stops the one of the call before.
        timer.setInitialDelay(0);
        timer.start();
    }

    /**
     * Shows the wait message window, centered on the screen.
     * 
     * @param text - the message added to the window
     * @param sec - the number of seconds the window will live
     */
    public static WaitMessageWindow showMessage(String text, int sec){
        return showMessage(text, sec, null);
    }

    /**
     * Shows the wait message window for a specified window
     * 
     * @param text - the message added to the window
     * @param sec - the number of seconds the window will live
     * @param centerOnWindow - The window to center the wait
     *  window on. If null, the window is centered on the screen.
     */
    public static WaitMessageWindow showMessage(String text, int sec, Window centerOnWindow ){
        return showMessage(text, sec, centerOnWindow, null, null);
    }

    /**
     * Shows the wait message window for a specified window
     * 
     * @param text - the message added to the window
     * @param sec - the number of seconds the window will live
     * @param centerOnWindow - The window to center the wait
     *  window on. If null, the window is centered on the screen.
     * @param stopAction - if specified, a stop button is shown
     *  that performs this action when pressed
     * @param comp - Any component that should be added to the 
     *  wait window, above the stop button.
     */
    public static WaitMessageWindow showMessage(String text, int sec, Window centerOnWindow, Action stopAction, JComponent comp){
        // Created on the first call; later calls reuse and reconfigure the same window.
        if (instance== null){
            instance = new WaitMessageWindow();
        }
        // The center window must be set before setVisible, which does the centering; text, action
        // and component are set first so the final pack in setVisible includes them.
        instance.setCenterOnWindow(centerOnWindow);
        instance.setText(text);
        instance.waitFor(sec);
        instance.setStopButtonAction(stopAction);
        instance.setExtraComponent(comp);
        instance.setVisible(true);
        return instance;
    }

    /**
     * Demonstrates the wait window with a stop button and a progress bar.
     */
    public static void main(String[] s){
        WaitMessageWindow.showMessage("Searching for JDBC drivers. Wait...",
            10, null, 
            new AbstractAction(){
                public void actionPerformed(ActionEvent e){
                    System.out.println("Stop");
                }
            },
            new JProgressBar());
        
    }

}
