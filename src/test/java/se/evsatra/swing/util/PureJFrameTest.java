/*
 * Tests PureJFrame startup. A main frame shows a splash, builds its tool off the event thread,
 * then closes the splash and shows itself sized and centered, with a console collecting System.out
 * and System.err and a busy mode. A frame that is not main builds at once on the calling thread,
 * without a new splash or a console. Editor uses two latches so the test decides when initTool
 * goes on and learns when initToolFinished has run; it also records the building thread and every
 * setBounds call.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import se.evsatra.util.i18n.I18N;

public class PureJFrameTest {

	static class Editor extends PureJFrame {
		/**
		 * Holds initTool until the test counts it down, so the splash can be checked while the
		 * build waits; finished is released by initToolFinished.
		 */
		final CountDownLatch mayBuild = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		Thread buildThread;
		boolean builtOnEDT;
		/** The bounds the frame's code set: without a window manager, X may report others. */
		final List<Rectangle> bounds = new ArrayList<Rectangle>();

		/**
		 * Records each size and position before passing it on, so the assertions see what the
		 * frame's code asked for.
		 */
		public void setBounds(int x, int y, int width, int height) {
			bounds.add(new Rectangle(x, y, width, height));
			super.setBounds(x, y, width, height);
		}

		/** Asserts that the code raised the size to the minimum and then centered the frame. */
		void assertSizedAndCentered() {
			boolean sized = false;
			for (Rectangle r : bounds)
				sized |= r.width >= 650 && r.height >= 350;
			assertTrue(bounds.toString(), sized);
			Rectangle last = bounds.get(bounds.size() - 1);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Centering e.g. a 650x350 frame on a 1920x1080 screen gives x = 960 - 325 = 635 and y
			// = 540 - 175 = 365.
			assertEquals(screen.width / 2 - last.width / 2, last.x);
			assertEquals(screen.height / 2 - last.height / 2, last.y);
		}

		Editor(boolean isMain) throws Exception {
			super(isMain, actionsFile(), "editor-" + isMain);
		}

		void init(String lookAndFeel) {
			initializeFrame("Editor", "1.0", "(c) Test", "find", "EvsaTra", lookAndFeel, "ix");
		}

		protected void initTool() {
			buildThread = Thread.currentThread();
			builtOnEDT = SwingUtilities.isEventDispatchThread();
			try {
				// An interrupt only ends the wait; the build then goes on.
				mayBuild.await();
			} catch (InterruptedException e) {
			}
			getContentPane().add(new JLabel("tool"));
		}

		protected void initToolFinished() {
			finished.countDown();
		}
	}

	/**
	 * Writes an actions file with a File menu action and a "new" action bound to control N, listed
	 * in a main menu and in the key bindings; the test later reads the "new" action's name from
	 * the frame's action manager.
	 */
	static String actionsFile() throws Exception {
		File file = File.createTempFile("actions", ".xml");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write("<actions><action-set id=\"file\">"
			+ "<action id=\"file-menu\" name=\"File\" mnemonic=\"F\"/>"
			+ "<action id=\"new\" name=\"New\" accelerator=\"control N\"/></action-set>"
			+ "<action-list id=\"main-menu\"><action-list id=\"file-menu\"><action idref=\"new\"/>"
			+ "</action-list></action-list>"
			+ "<action-list id=\"key-bindings\"><action-list idref=\"file-menu\"/></action-list>"
			+ "</actions>");
		out.close();
		return file.getAbsolutePath();
	}

	@Test(timeout = 20000)
	public void mainFrame() throws Exception {
		// The main frame sends System.out and System.err to its console, so both streams are saved
		// here and put back in finally.
		PrintStream out = System.out;
		PrintStream err = System.err;
		final Editor editor = new Editor(true);
		try {
			editor.init(AlloyLookAndFeel.class.getName());
			assertTrue(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel);
			SplashWindow splash = SplashWindow.getInstance();
			assertTrue(splash.isShowing());
			List<String> texts = new ArrayList<String>();
			for (JLabel label : WindowsTest.find(splash, JLabel.class))
				texts.add(label.getText());
			assertTrue(texts.toString(), texts.contains("Editor 1.0") && texts.contains("(c) Test")
				&& texts.contains(I18N.getString(PureJFrame.class, "loadingMessage")));
			// The frame stays hidden while the build is held.
			assertFalse(editor.isVisible());

			editor.mayBuild.countDown();
			editor.finished.await();
			assertFalse(editor.builtOnEDT);
			// The splash has been disposed, not just hidden, once the build finishes.
			assertFalse(splash.isDisplayable());
			// Waits until events queued earlier on the event thread have run, so the startup work
			// handed to it is done before isShowing is checked.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			assertTrue(editor.isShowing());
			editor.assertSizedAndCentered();
			assertNotNull(editor.getIconImage());
			Action newAction = editor.getActionManager().getAction("new");
			assertEquals("New", newAction.getValue(Action.NAME));

			assertEquals(I18N.getString(PureJFrame.class, "debugWindow"), editor.getConsole().getTitle());
			System.out.println("to the console");
			System.err.println("an error");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					editor.setBusy(true);
				}
			});
			String text = WindowsTest.find(editor.getConsole(), JTextArea.class).get(0).getText();
			// Both the out and the err lines must reach the console's text area.
			assertTrue(text, text.contains("to the console") && text.contains("an error"));
			assertTrue(editor.getGlassPane().isVisible());
			// Busy mode shows the glass pane with a wait cursor, and setBusy(false) hides it
			// again.
			assertEquals(Cursor.WAIT_CURSOR, editor.getCursor().getType());
			editor.setBusy(false);
			assertFalse(editor.getGlassPane().isVisible());
		} finally {
			System.setOut(out);
			System.setErr(err);
			// The look and feel is global, so it is reset to Metal for the tests that follow.
			UIManager.setLookAndFeel(new MetalLookAndFeel());
			editor.dispose();
			if (editor.getConsole() != null)
				editor.getConsole().dispose();
		}
	}

	@Test(timeout = 10000)
	public void nonMainFrameIsBuiltAtOnce() throws Exception {
		// Taken before the frame is built, to show that a non-main frame creates no new splash.
		SplashWindow splash = SplashWindow.getInstance();
		Editor editor = new Editor(false);
		// Released before init, since initTool runs on this thread here and would otherwise block
		// it.
		editor.mayBuild.countDown();
		editor.init(null);
		// A count of zero right after init means initTool and initToolFinished both ran inside the
		// init call.
		assertEquals(0, editor.finished.getCount());
		assertSame(Thread.currentThread(), editor.buildThread);
		assertSame(splash, SplashWindow.getInstance());
		assertNull(editor.getConsole());
		assertFalse(editor.isVisible());
		assertEquals("Editor", editor.getTitle());
		editor.assertSizedAndCentered();
		editor.dispose();
	}
}
