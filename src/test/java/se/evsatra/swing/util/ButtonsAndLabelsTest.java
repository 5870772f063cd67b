/*
 * Tests TimerButton's auto-repeat, the rollover borders set up by PureSwingUtil.enableRollover and
 * how MultiLineLabel sizes and paints its lines. mouse() sends a synthetic button-1 event to a
 * component on the event thread and waits until its listeners have run, so assertions see the
 * effect at once.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

import org.junit.Test;

public class ButtonsAndLabelsTest {

	private static void mouse(final Component c, final int id) throws Exception {
		// invokeAndWait returns only after dispatchEvent has finished, so border changes are
		// visible to the next line.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false,
					MouseEvent.BUTTON1));
			}
		});
	}

	@Test(timeout = 10000)
	public void timerButtonRepeatsWhileHeld() throws Exception {
		TimerButton button = new TimerButton("+");
		button.setInitialDelay(50);
		button.setRepeatDelay(20);
		final AtomicInteger repeats = new AtomicInteger();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only events from the Timer are counted, so a plain click is not counted as a
				// repeat.
				if (e.getSource() instanceof Timer)
					repeats.incrementAndGet();
			}
		});
		mouse(button, MouseEvent.MOUSE_PRESSED);
		// With a 50 ms first delay and 20 ms between repeats, 400 ms of holding leaves room for
		// far more than the three repeats required.
		Thread.sleep(400);
		mouse(button, MouseEvent.MOUSE_RELEASED);
		int held = repeats.get();
		assertTrue("repeats: " + held, held >= 3);
		// Waiting another 200 ms, about ten repeat periods, shows that releasing stopped the
		// timer.
		Thread.sleep(200);
		assertEquals(held, repeats.get());
	}

	@Test
	public void rolloverShowsThinBevels() throws Exception {
		JButton button = new JButton("b");
		PureSwingUtil.enableRollover(button);
		mouse(button, MouseEvent.MOUSE_ENTERED);
		CompoundBorder raised = (CompoundBorder) button.getBorder();
		assertEquals(BevelBorder.RAISED, ((ThinBorder) raised.getOutsideBorder()).getBevelType());
		// One pixel of bevel plus the space keeps the size of the empty border
		assertEquals(4, raised.getBorderInsets(button).top);
		// Pressing swaps the raised bevel for a lowered one while the pointer is still inside.
		mouse(button, MouseEvent.MOUSE_PRESSED);
		CompoundBorder pressed = (CompoundBorder) button.getBorder();
		assertEquals(BevelBorder.LOWERED, ((ThinBorder) pressed.getOutsideBorder()).getBevelType());
		mouse(button, MouseEvent.MOUSE_EXITED);
		// Leaving restores the shared empty border object itself, not an equal copy.
		assertEquals(RolloverButtonAdapter.emptyBorder, button.getBorder());

		// A new TYPE_INT_RGB image starts all black, so pixels the bevel does not paint stay
		// black.
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		button.setBackground(Color.gray);
		raised.getOutsideBorder().paintBorder(button, g, 0, 0, 20, 10);
		g.dispose();
		// The top-left and bottom-right corners must differ, as a bevel paints light and dark
		// edges.
		assertNotEquals(image.getRGB(0, 0), image.getRGB(19, 9));
		// (1,1) matches the untouched center (5,5), so the bevel is only one pixel wide.
		assertEquals(image.getRGB(1, 1), image.getRGB(5, 5));
	}

	@Test
	public void multiLineLabelPaintsEachLine() {
		MultiLineLabel label = new MultiLineLabel("one\nlongest line\nthree");
		int lineHeight = label.getFontMetrics(label.getFont()).getHeight();
		Dimension size = label.getPreferredSize();
		// Three lines each take the font's line height, so the preferred height is three times it.
		assertEquals(3 * lineHeight, size.height);
		assertEquals(label.getFontMetrics(label.getFont()).stringWidth("longest line"), size.width);

		label.setSize(size);
		label.setForeground(Color.black);
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, size.width, size.height);
		label.paint(g);
		g.dispose();
		// Each band of lineHeight rows must hold at least one non-white pixel, so every line was
		// drawn in its own band.
		for (int line = 0; line < 3; line++) {
			boolean inked = false;
			for (int y = line * lineHeight; y < (line + 1) * lineHeight; y++)
				for (int x = 0; x < size.width; x++)
					inked |= image.getRGB(x, y) != Color.white.getRGB();
			assertTrue("line " + line, inked);
		}
	}
}
