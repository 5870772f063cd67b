package se.evsatra.swing.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import se.evsatra.swing.icons.StdIconFactory;

public class WaitMessageFrame {

    /**
    * Shows a "Wait..." frame with the given text, and hides it
    * again after about loops seconds.
    */
    public static void showMessage(String text, int loops){
        final JFrame frame = new JFrame("Wait...");
        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
        pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10) );        

        // Add an icon, if able
        Icon icon = StdIconFactory.getIconFromCollection("Hourglass", StdIconFactory.LARGE);
        if (icon != null){
            pane.add(new JLabel(icon));
            pane.add(Box.createHorizontalStrut(10));
        }
        pane.add(new JLabel(text));

        // add & activate the frame (must be centered prior to setting visible)
        frame.getContentPane().add(pane, BorderLayout.CENTER);
        // Packing first gives the frame its size, which the centering needs.
        frame.pack();

        PureSwingUtil.centerWindowOnScreen(frame);
        frame.setVisible(true);

        
        // Add the closing timer
        Timer timer = new Timer(1000, new ActionListener(){
            // Counts ticks for this call only; each showMessage call gets its own frame, timer and
            // counter.
            int seconds = 0;
            public void actionPerformed(ActionEvent e){
                Timer tim = (Timer)e.getSource();
                seconds++;
                if (tim.isRunning() && seconds >= loops){
                    frame.setVisible(false);
                    frame.dispose();
                    tim.setRepeats(false);
                    tim.stop();
                }
            }
        });
        // With no initial delay the first tick counts at once: loops 3 hides on the third tick,
        // about two seconds after showing, and loops 1 or less hides on the first tick.
        timer.setInitialDelay(0);
        timer.start();
    }
    
}
