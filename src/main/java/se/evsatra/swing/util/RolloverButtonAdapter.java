/*
 * Gives AbstractButtons a rollover look through one shared listener. addAdapter sets a plain
 * 4-pixel empty border. Entering an enabled button shows a raised thin border padded by 3 pixels,
 * and pressing shows the lowered one. Leaving or releasing restores the empty border. The listener
 * keeps no per-button state and reads the button from the event source, so one instance serves
 * every button.
 */
package se.evsatra.swing.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.border.Border;

// One shared instance of MouseAdapter is added to all AbstractButtons.
class RolloverButtonAdapter extends MouseAdapter {
  static final Border raised             = new ThinBorder(ThinBorder.RAISED);
  static final Border lowered            = new ThinBorder(ThinBorder.LOWERED);
  static final Border spaceBorder        = BorderFactory.createEmptyBorder(3,3,3,3);
  static final Border raisedBorder       = BorderFactory.createCompoundBorder(raised,spaceBorder);
  static final Border pressedBorder      = BorderFactory.createCompoundBorder(lowered,spaceBorder);
  static final Border emptyBorder        = BorderFactory.createEmptyBorder(4,4,4,4);
  static final RolloverButtonAdapter adapter = new RolloverButtonAdapter();


  static void addAdapter(AbstractButton butt) {
    // Setting the rest border up front makes the button's first look match what exit and release
    // restore.
    butt.setBorder(emptyBorder);
    butt.addMouseListener(adapter);
  }

  public void mouseEntered(MouseEvent e) {
    AbstractButton btn = (AbstractButton)e.getSource();
    // A disabled button keeps its empty border while hovered.
    if( btn.isEnabled() ) {
      btn.setBorder(raisedBorder);
    }
  }

  public void mouseExited(MouseEvent e) {
    AbstractButton btn = (AbstractButton)e.getSource();
    btn.setBorder(emptyBorder);
  }

  public void mousePressed(MouseEvent e) {
    AbstractButton btn = (AbstractButton)e.getSource();
    if( btn.isEnabled() ) {
      btn.setBorder(pressedBorder);
    }
  }

  public void mouseReleased(MouseEvent e) {
    AbstractButton btn = (AbstractButton)e.getSource();
    btn.setBorder(emptyBorder);
  }
}
