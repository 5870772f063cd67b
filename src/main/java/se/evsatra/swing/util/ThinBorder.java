package se.evsatra.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/**
 * A BevelBorder only one pixel wide: light top and left edges and dark bottom and right edges when
 * RAISED, the other way round when LOWERED.
 */
public class ThinBorder extends BevelBorder {

  public ThinBorder(int bevelType) {
    super(bevelType);
  }

  public Insets getBorderInsets(Component c, Insets insets) {
    insets.set(1, 1, 1, 1);
    return insets;
  }

  protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
    paintEdges(g, x, y, width, height, getHighlightOuterColor(c), getShadowOuterColor(c));
  }

  protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
    paintEdges(g, x, y, width, height, getShadowOuterColor(c), getHighlightOuterColor(c));
  }

  private void paintEdges(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight) {
    Color oldColor = g.getColor();
    g.setColor(topLeft);
    g.drawLine(x, y, x + width - 1, y);
    g.drawLine(x, y, x, y + height - 1);
    g.setColor(bottomRight);
    g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
    g.setColor(oldColor);
  }
}
