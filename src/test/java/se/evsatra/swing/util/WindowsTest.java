/*
 * Tests Swing utility windows and panels by building them, finding their parts with a recursive
 * component search, and checking what shows, where it sits and for how long. Work that reads
 * layout or clicks buttons goes to the event dispatch thread through onEDT, which blocks until
 * that work is done. Painting checks render a component into an off-screen image with paint and
 * read single pixels. The wait-message and wallpaper tests dispose the windows they open before
 * they end.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class WindowsTest {

	/** The components of class c in the tree under root, in tree order */
	static <T> List<T> find(Component root, Class<T> c) {
		List<T> found = new ArrayList<T>();
		if (c.isInstance(root))
			found.add(c.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(find(child, c));
		return found;
	}

	/**
	 * Blocks until r has run on the event thread, so it must not be called from that thread, where
	 * invokeAndWait throws an Error.
	 */
	static void onEDT(Runnable r) throws Exception {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			// A failed assertion on the event thread fails the test as itself
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			// Other causes, such as a RuntimeException, leave still wrapped in the
			// InvocationTargetException.
			throw e;
		}
	}

	@Test(timeout = 10000)
	public void splashWindowShowsProgress() throws Exception {
		final SplashWindow splash = new SplashWindow("EvsaTra", 6);
		splash.setVisible(true);
		assertTrue(splash.isShowing());
		splash.setText("Loading...");
		final JProgressBar bar = find(splash, JProgressBar.class).get(0);
		// One setText is expected to bring the bar to 1, possibly after the call returns, so the
		// value is polled; the 10 second timeout ends the test if it never gets there.
		while (bar.getValue() != 1)
			Thread.sleep(20);
		assertEquals("Loading...", bar.getString());
		splash.setVisible(false);
		// Hiding the splash is expected to dispose it as well, not only make it invisible.
		assertFalse(splash.isDisplayable());
	}

	@Test(timeout = 10000)
	public void waitMessageWindowStacksStopButtonAndComponent() throws Exception {
		// Shown and read on the event thread, so no layout runs while the positions are read
		onEDT(new Runnable() {
			public void run() {
				WaitMessageWindow.main(new String[0]);
				WaitMessageWindow window = WaitMessageWindow.getInstance();
				assertTrue(window.isShowing());
				JProgressBar bar = find(window, JProgressBar.class).get(0);
				JButton stop = find(window, JButton.class).get(0);
				assertTrue(bar.isShowing() && stop.isShowing());
				// The bar's parent's parent is taken as the container that stacks both parts, and
				// both positions are converted into its coordinates so they can be compared.
				Container stack = bar.getParent().getParent();
				// The bar's bottom edge must lie at or above the stop button's top edge, so the
				// bar sits above the button.
				assertTrue(SwingUtilities.convertPoint(bar, 0, bar.getHeight(), stack).y
					<= SwingUtilities.convertPoint(stop, 0, 0, stack).y);
				assertEquals(stack.getWidth(), bar.getParent().getWidth());

				// Without stop action and component both parts go
				WaitMessageWindow.showMessage("Done", 1);
				assertFalse(stop.isShowing());
				// A height of 0 means the stack collapsed completely once both parts went.
				assertEquals(0, stack.getHeight());
				window.dispose();
			}
		});
	}

	@Test(timeout = 10000)
	public void waitMessageWindowShownAgainKeepsItsNewTime() throws Exception {
		WaitMessageWindow.showMessage("First", 2);
		// The window the second call returns, with its longer time, must outlast the first call's
		// timer.
		WaitMessageWindow window = WaitMessageWindow.showMessage("Second", 8);
		// The first call's timer would hide the window after about a second
		long end = System.currentTimeMillis() + 3000;
		// Polls until the window hides or 3 seconds pass; a window hidden early then fails the
		// next assertion rather than running into the timeout.
		while (window.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(window.isShowing());
		window.dispose();
	}

	@Test(timeout = 10000)
	public void waitMessageFrameHidesItself() throws Exception {
		WaitMessageFrame.showMessage("Working", 2);
		JFrame shown = null;
		// The frame is picked by title and showing state; if several match, the last one in
		// getFrames order is kept.
		for (Frame f : Frame.getFrames())
			if ("Wait...".equals(f.getTitle()) && f.isShowing())
				shown = (JFrame) f;
		assertNotNull(shown);
		// The frame's own timer must hide it; the test timeout bounds the wait.
		while (shown.isShowing())
			Thread.sleep(50);
		// On the event thread: a dispose posted from here while the frame's timer disposes it
		// would be dropped with the frame's events, and never answered
		final JFrame frame = shown;
		onEDT(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	@Test(timeout = 10000)
	public void wallPaperPanels() throws Exception {
		onEDT(new Runnable() {
			public void run() {
				// main is expected to show frames that hold three WallPaperPanels in all, counted
				// across every showing frame.
				WallPaperPanel.main(new String[0]);
			}
		});
		List<WallPaperPanel> panels = new ArrayList<WallPaperPanel>();
		for (Frame f : Frame.getFrames())
			if (f.isShowing())
				panels.addAll(find(f, WallPaperPanel.class));
		assertEquals(3, panels.size());
		final WallPaperPanel panel = panels.get(0);
		// The first child of the first panel is taken as its label, which starts out not opaque.
		final JComponent label = (JComponent) panel.getComponent(0);
		assertFalse(label.isOpaque());
		onEDT(new Runnable() {
			public void run() {
				// Clicks each button labelled Transparency under the first panel; the click must
				// make both the panel and its label opaque.
				for (AbstractButton b : find(panel, AbstractButton.class))
					if ("Transparency".equals(b.getText()))
						b.doClick();
			}
		});
		assertTrue(panel.isOpaque() && label.isOpaque());
		for (WallPaperPanel p : panels)
			SwingUtilities.getWindowAncestor(p).dispose();

		WallPaperPanel gradient = new WallPaperPanel(Color.red, Color.blue);
		// On a 100x100 paint the top-left pixel must be exactly red and the bottom-right nearly
		// blue (blue above 240, red below 15), which leaves room for rounding at the far end of
		// the gradient.
		BufferedImage painted = paint(gradient, 100, 100);
		assertEquals(Color.red.getRGB(), painted.getRGB(0, 0));
		Color end = new Color(painted.getRGB(99, 99));
		assertTrue(end.toString(), end.getBlue() > 240 && end.getRed() < 15);

		// A 10x10 tile whose pixel (0,0) is white and all others black, since a new TYPE_INT_RGB
		// image starts at zero. Painted 25x15, the tile repeats every 10 pixels, so (20,10) is a
		// tile origin and white while (21,10) is black; this checks that tiling starts at the
		// panel's top-left corner.
		BufferedImage tile = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		tile.setRGB(0, 0, Color.white.getRGB());
		painted = paint(new WallPaperPanel(tile), 25, 15);
		assertEquals(Color.white.getRGB(), painted.getRGB(20, 10));
		assertEquals(Color.black.getRGB(), painted.getRGB(21, 10));
	}

	/**
	 * Sizes the component, then paints it into a fresh RGB image without showing it on screen; the
	 * graphics context is disposed once painting is done.
	 */
	private static BufferedImage paint(JComponent c, int w, int h) {
		c.setSize(w, h);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return image;
	}
}
