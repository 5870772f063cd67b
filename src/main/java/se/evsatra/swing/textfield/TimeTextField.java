/*
 * Shows a duration as hours, minutes and seconds in three int fields and converts to and from one
 * total of seconds. Writes go through normalize, which recomputes the total, clamps it to at least
 * 0 and splits it back into the fields, so a field may hold any count until then. Up and Down
 * arrows step a field by one and then normalize, carrying into or borrowing from its neighbours.
 */
package se.evsatra.swing.textfield;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for setting time in total seconds.
 */
public class TimeTextField extends JPanel {

  private IntegerTextField hoursField;

  private IntegerTextField minutesField;

  private IntegerTextField secondsField;

  public TimeTextField() {
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    hoursField = new IntegerTextField(2);

    add(hoursField);
    add(new JLabel(":"));
    minutesField = new IntegerTextField(2);

    add(minutesField);
    add(new JLabel(":"));
    secondsField = new IntegerTextField(2);
    
    add(secondsField);

    clear();
    
    hoursField.addKeyListener(new UpDownKeyListener(hoursField));
    minutesField.addKeyListener(new UpDownKeyListener(minutesField));
    secondsField.addKeyListener(new UpDownKeyListener(secondsField));
  } 
  
  public IntegerTextField getHoursField() {
    return hoursField;
  }

  public IntegerTextField getMinutesField() {
    return minutesField;
  }

  public IntegerTextField getSecondsField() {
    return secondsField;
  }
  
  public int getTotalSeconds() {
    // Unreadable text such as empty or "-" counts as 0 through val. Example: 1:02:05 gives 3600 +
    // 120 + 5 = 3725.
    return (3600 * val(hoursField)) + (60 * val(minutesField)) + val(secondsField);
  }

  public void setTotalSeconds(int totalSeconds) {
    clear();
    // The whole total goes into the seconds field and normalize splits it; 3725 becomes 01:02:05.
    secondsField.setText(format(totalSeconds));
    normalize();
  }

  public void normalize() {
    // Negative totals, such as Down at 00:00:00, become 0.
    int ts = Math.max(0, getTotalSeconds());
    int h = ts / 3600;
    ts = ts % 3600;
    int m = ts / 60;
    int s = ts % 60;
    hoursField.setText(format(h));
    minutesField.setText(format(m));
    secondsField.setText(format(s));
  }

  public void clear() {
    hoursField.setText("00");
    minutesField.setText("00");
    secondsField.setText("00");
  }
  
  public void setEditable(boolean editable) {
    hoursField.setEditable( editable );
    minutesField.setEditable( editable );
    secondsField.setEditable( editable );
  }
  
  public void addActionListener(ActionListener actionListener) {
    hoursField.addActionListener(actionListener);
    minutesField.addActionListener(actionListener);
    secondsField.addActionListener(actionListener);
  }

  @Override
  public String toString() {
    return String.format("TimeTextField[%02d:%02d:%02d]", val(hoursField), val(minutesField), val(secondsField) );
  }

  private static String format(int val) {
    // Pads to two digits only; hours past 99 show in full, e.g. "100".
    return String.format("%02d", val);
  }

  private static int val(IntegerTextField f) {
    return f.getValue() != null ? f.getValue().intValue() : 0;
  }

  /**
   * Detect key up and down and increment/decrement the field by one accordingly.
   */
  private class UpDownKeyListener extends KeyAdapter {

    IntegerTextField intField;

    UpDownKeyListener(IntegerTextField comp) {
      intField = comp;
    }

    @Override
    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_UP) {
        intField.setText(format(val(intField) + 1));
        // Up on 00:00:59 writes "60" and normalize carries it to 00:01:00.
        normalize();
      } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        intField.setText(format(val(intField) - 1));
        normalize();
      }
    }
  }

  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.getContentPane().add(new TimeTextField());
    f.pack();
    f.setVisible(true);
  }
}
