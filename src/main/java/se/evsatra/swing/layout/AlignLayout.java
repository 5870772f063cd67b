package se.evsatra.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out label and field pairs in two columns: the components are taken in the order they were
 * added, label, field, label, field. The labels get the width of the widest label, the fields the
 * rest of the width; each row is as high as its highest component.
 */
public class AlignLayout implements LayoutManager {

  private static final int HGAP = 5;
  private static final int VGAP = 5;

  public AlignLayout() {
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int labelWidth = columnWidth(parent, 0, true);
      int fieldX = in.left + labelWidth + HGAP;
      int fieldWidth = Math.max(0, parent.getWidth() - in.right - fieldX);
      int y = in.top;
      int n = parent.getComponentCount();
      for (int i = 0; i < n; i += 2) {
        Component label = parent.getComponent(i);
        Component field = (i + 1 < n) ? parent.getComponent(i + 1) : null;
        int h = rowHeight(label, field, true);
        label.setBounds(in.left, y, labelWidth, h);
        if (field != null)
          field.setBounds(fieldX, y, fieldWidth, h);
        y += h + VGAP;
      }
    }
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      int n = parent.getComponentCount();
      int height = 0;
      for (int i = 0; i < n; i += 2) {
        Component field = (i + 1 < n) ? parent.getComponent(i + 1) : null;
        height += rowHeight(parent.getComponent(i), field, preferred);
        if (i > 0)
          height += VGAP;
      }
      int width = columnWidth(parent, 0, preferred) + HGAP + columnWidth(parent, 1, preferred);
      return new Dimension(in.left + width + in.right, in.top + height + in.bottom);
    }
  }

  // widest component of column 0 (labels) or 1 (fields)
  private static int columnWidth(Container parent, int column, boolean preferred) {
    int width = 0;
    for (int i = column; i < parent.getComponentCount(); i += 2)
      width = Math.max(width, size(parent.getComponent(i), preferred).width);
    return width;
  }

  private static int rowHeight(Component label, Component field, boolean preferred) {
    int h = size(label, preferred).height;
    return (field == null) ? h : Math.max(h, size(field, preferred).height);
  }

  private static Dimension size(Component c, boolean preferred) {
    return preferred ? c.getPreferredSize() : c.getMinimumSize();
  }
}
