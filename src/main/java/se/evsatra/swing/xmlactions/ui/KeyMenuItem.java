/*
 * Draws the action's key strokes in the accelerator area of a menu item. getPreferredSize widens
 * the item by GAP plus the text's width, and paintComponent draws the text right-aligned after the
 * normal painting. Both get the text from getKeyStrokesText, which is null whenever an accelerator
 * is set, so the added width and the drawn text always match.
 */
package se.evsatra.swing.xmlactions.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

/**
 * A menu item for an action that shows the action's key strokes at its right edge, where an
 * accelerator would be. An item with an accelerator shows only the accelerator.
 */
public class KeyMenuItem extends JMenuItem {
    private static final int GAP = 16;

    public KeyMenuItem(Action action) {
        super(action);
    }

    private String getKeyStrokesText() {
        return getAccelerator() != null ? null : KeyButton.getKeyStrokesText(getAction());
    }

    private Font getKeyStrokesFont() {
        Font font = UIManager.getFont("MenuItem.acceleratorFont");
        // The look and feel's accelerator font, falling back to the item's own font.
        return font != null ? font : getFont();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        String keys = getKeyStrokesText();
        if (keys != null) {
            size.width += GAP + getFontMetrics(getKeyStrokesFont()).stringWidth(keys);
        }
        return size;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        String keys = getKeyStrokesText();
        if (keys != null) {
            // An armed item uses the selection colour, as an accelerator would.
            Color color = UIManager.getColor(isArmed() ?
                "MenuItem.acceleratorSelectionForeground" : "MenuItem.acceleratorForeground");
            g.setColor(color != null ? color : getForeground());
            g.setFont(getKeyStrokesFont());
            FontMetrics fm = g.getFontMetrics();
            // Right-aligned, GAP / 4 = 4 px inside the right inset; e.g. width 200, inset 2 and
            // text width 60 give x = 200 - 2 - 60 - 4 = 134.
            int x = getWidth() - getInsets().right - fm.stringWidth(keys) - GAP / 4;
            // Centres the text vertically on its baseline; e.g. height 20, ascent 12 and descent 3
            // give y = (20 + 12 - 3) / 2 = 14.
            int y = (getHeight() + fm.getAscent() - fm.getDescent()) / 2;
            g.drawString(keys, x, y);
        }
    }

}
