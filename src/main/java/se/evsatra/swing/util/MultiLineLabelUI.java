package se.evsatra.swing.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label UI that paints the text in lines split at '\n'. The lines form one block, sized by the
 * widest line, that is placed as a one-line text would be; each line is aligned in the block by
 * the label's horizontal alignment. HTML text is left to BasicLabelUI.
 */
public class MultiLineLabelUI extends BasicLabelUI {

  protected String layoutCL(JLabel label, FontMetrics fm, String text, Icon icon,
                            Rectangle viewR, Rectangle iconR, Rectangle textR) {
    if (text == null || label.getClientProperty(BasicHTML.propertyKey) != null) {
      return super.layoutCL(label, fm, text, icon, viewR, iconR, textR);
    }
    String[] lines = text.split("\n", -1);
    // Lay out the widest line, then grow its box down to hold all lines
    super.layoutCL(label, fm, lines[widest(fm, lines)], icon, viewR, iconR, textR);
    int extra = (lines.length - 1) * fm.getHeight();
    textR.height += extra;
    // Keep the grown block where the vertical alignment wants it
    int shift = 0;
    if (label.getVerticalAlignment() == SwingConstants.CENTER) {
      shift = extra / 2;
    } else if (label.getVerticalAlignment() == SwingConstants.BOTTOM) {
      shift = extra;
    }
    textR.y -= shift;
    iconR.y -= shift;
    return text;
  }

  protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
    paintLines(l, g, s, textX, textY, true);
  }

  protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
    paintLines(l, g, s, textX, textY, false);
  }

  /** Paints each line below the last, aligned in the block as the label's alignment says */
  private void paintLines(JLabel l, Graphics g, String s, int textX, int textY, boolean enabled) {
    String[] lines = s.split("\n", -1);
    FontMetrics fm = l.getFontMetrics(l.getFont());
    int blockWidth = fm.stringWidth(lines[widest(fm, lines)]);
    for (int i = 0; i < lines.length; i++) {
      int x = textX + offset(l, blockWidth - fm.stringWidth(lines[i]));
      int y = textY + i * fm.getHeight();
      if (enabled) {
        super.paintEnabledText(l, g, lines[i], x, y);
      } else {
        super.paintDisabledText(l, g, lines[i], x, y);
      }
    }
  }

  /** The index of the widest line */
  private static int widest(FontMetrics fm, String[] lines) {
    int index = 0;
    for (int i = 1; i < lines.length; i++) {
      if (fm.stringWidth(lines[i]) > fm.stringWidth(lines[index])) {
        index = i;
      }
    }
    return index;
  }

  /** How far a line with room to spare in the block starts right of the block's left edge */
  private static int offset(JLabel l, int room) {
    int align = l.getHorizontalAlignment();
    boolean leftToRight = l.getComponentOrientation().isLeftToRight();
    if (align == SwingConstants.CENTER) {
      return room / 2;
    } else if (align == SwingConstants.RIGHT
        || (align == SwingConstants.TRAILING && leftToRight)
        || (align == SwingConstants.LEADING && !leftToRight)) {
      return room;
    }
    return 0;
  }
}
