package se.evsatra.swing.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * A TimerButton is a button that has a repeating timer that is activated
 * while the user holds the mouse pressed over the button. Every action
 * listener added to the button is also added to the timer, so listeners
 * receive both the normal button events and the repeated timer events.
 * ActionEvent.getSource() tells where the action originated: the button
 * itself, or the timer.
 */
public class TimerButton extends JButton {
    /** The timer to use for repeating actions */
    private Timer timer; 
    /**
     * Defaults are in milliseconds: the first repeat comes 300 ms after the press, then one every
     * 100 ms, so holding for 600 ms gives about four timer events.
     */
    public static final int DEFAULT_INITIAL_DELAY = 300;
    public static final int DEFAULT_DELAY = 100;    


    /**
     * Constructs a TimerButton with no set text or icon.
     */
    public TimerButton(){
        this(null, null);
    }

    /**
     * Constructs a TimerButton with an icon.
     */
    public TimerButton(Icon icon){
        this(null, icon);
    }

    /**
     * Constructs a TimerButton with specified text.
     */
    public TimerButton(String text){
        this(text, null);
    }

    /**
     * Constructs a TimerButton with the specified text and icon.
     */
    public TimerButton(String text, Icon icon){
        super(text, icon);
        // The timer must exist before any addActionListener or removeActionListener call, since
        // both reach it; a subclass overriding initTimer must still assign it.
        initTimer();
        initMouseListener();
    }

    /**
     * Modifies the initial delay timer for a button.
     * 
     * @param msec The time to wait between the button being
     *  pressed and the timer starting
     */
    public void setInitialDelay(int msec){
        timer.setInitialDelay(msec);
    }

    /**
     * Modifies the delay timer for a button.
     * 
     * @param msec The time to wait between events after the
     *  first
     */
    public void setRepeatDelay(int msec){
        timer.setDelay(msec);
    }

    /**
     * Adds an ActionListener. This listener will also get an ActionEvent
     * each time the timer fires; such events have the timer as source.
     */
    public void addActionListener(ActionListener l){
        super.addActionListener(l);
        // Registered on both, so a listener sees the button's own click event and each repeat,
        // told apart by getSource.
        timer.addActionListener(l);
    }

    /**
     * Removes an ActionListener
     */
    public void removeActionListener(ActionListener l){
        super.removeActionListener(l);
        timer.removeActionListener(l);
    }


    /**
     * Initiates the timer with default values
     */
    protected void initTimer(){
        initTimer(DEFAULT_DELAY, DEFAULT_INITIAL_DELAY);
    }

    /**
     * Creates a timer with a dummy ActionListener.
     */
    protected void initTimer(int delay, int initialDelay){
        // The empty listener gives the timer a listener from the start; real listeners arrive
        // through addActionListener.
        timer = new Timer(delay, new ActionListener(){
            public void actionPerformed(ActionEvent evt){
            }
        });
        timer.setInitialDelay(initialDelay);
    }

    /**
    * Adds a TrackMouseListener to the button, so the timer is
    * activated when the user presses the mouse over the button,
    * and deactivated when the mouse button is released.
    */
    protected void initMouseListener(){
        addMouseListener(new TrackMouseListener());
    }


    class TrackMouseListener  extends MouseAdapter{
        public void mouseReleased(MouseEvent e){
            timer.stop();
        }
        /**
         * Repeats start on press and end on release, wherever the mouse is by then; the normal
         * button action still fires on a click as usual.
         */
        public void mousePressed(MouseEvent e){
            timer.start();
        }
    }


}
