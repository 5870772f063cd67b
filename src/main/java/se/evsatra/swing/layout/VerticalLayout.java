package se.evsatra.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible children of a container from top to bottom, each at its preferred height
 * and at the full width of the container. Hidden children take no space.
 */
public class VerticalLayout implements LayoutManager {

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

	/** The widest child and the sum of the heights, plus the insets */
	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets insets = parent.getInsets();
		Dimension size = new Dimension(0, 0);
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				size.width = Math.max(size.width, d.width);
				size.height += d.height;
			}
		}
		size.width += insets.left + insets.right;
		size.height += insets.top + insets.bottom;
		return size;
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				int height = comp.getPreferredSize().height;
				comp.setBounds(insets.left, y, width, height);
				y += height;
			}
		}
	}
}
