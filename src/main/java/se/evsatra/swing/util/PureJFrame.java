package se.evsatra.swing.util;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

import se.evsatra.swing.console.Console;
import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.plaf.LFUtil;
import se.evsatra.swing.plaf.UISwitchListener;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.util.ThreadCommand;
import se.evsatra.util.i18n.I18N;

/** The basic EvsaTra Frame with menubar, toolbar, console output */
public abstract class PureJFrame extends JFrame {

/** Fields
	====== */

	// Some settings for the frame
	private JPanel glassPane;
	private SplashWindow splashWindow;
	private String title;
	private String version;
	private String copyright;
	private String frameIconName;
	private String splashImageName;
	private String lookAndFeelName;
	private String iconCollection;

	// Is this the main app, having console output etc
	private boolean isMain;

	// The actions
	protected ActionManager actionManager;

	// Menubar and Toolbar
	private JToolBar toolBar;
	private JMenuBar menuBar;

	// The console
	private Console console;

	// The minimum start size
	private Dimension minStartSize = new Dimension(650, 350);

	// The loading message
	private static String loadingMessage = getText("loadingMessage");

/** Constructs an instance of a PureJFrame */
	public PureJFrame(boolean isMain, String xmlActionsFile,
		String actionManagerName) {
		this.isMain = isMain;
		// Load actions
		actionManager = createActionManager(xmlActionsFile, actionManagerName);

		// Alloy tweak. Turn off toolbar and popup shadow effects
		try {
			// Catching Throwable lets the frame be built even when the Alloy classes are missing
			// or reject the property. The tweak is then simply skipped.
			AlloyLookAndFeel.setProperty("alloy.isToolbarEffectsEnabled", "false");
			AlloyLookAndFeel.setProperty("alloy.isPopupShadowEffectEnabled", "false");
		} catch (Throwable e) {
		}

		// The glass pane must exist before initialization starts, because setBusy dereferences it
		// and finished() calls setBusy.
		initBusyHack();
	}

/** Init the frame settings */
	protected void initializeFrame(String title, String version,
		String copyright, String frameIconName, String splashIconName,
		String lookAndFeelName, String iconCollection) {

		// Set the title of the frame
		this.title = title;
		// Set the version of the frame
		this.version = version;
		// Set the copyright message
		this.copyright = copyright;
		// Set the frame icon location
		this.frameIconName = frameIconName;
		// Set the name of the splash image
		splashImageName = splashIconName;
		// Set the look and feel
		this.lookAndFeelName = lookAndFeelName;
		// Set the icon collection
		this.iconCollection = iconCollection;

		// The main frame builds its GUI on a worker thread and shows itself when done. A non-main
		// frame initializes synchronously and is never made visible here, so the caller must show
		// it.
		if (isMain)
			initMain();
		else
			initNonMain();
	}

/** Init the main frame */
	protected void initMain() {
		// Set the look and feel
		if (lookAndFeelName != null) {
			try {
				// A look-and-feel that fails to load is ignored, and the current one stays in
				// place.
				LFUtil.setLookAndFeel(this, lookAndFeelName, true);
			} catch (Exception e) {}
		}

			// Create and show the splash window
		initSplash();

			// Init GUI on a separate thread
		new InitGUICommand().start();
	}

/** Init non main frame */
	protected void initNonMain() {
		initGeneric();
		initTool();
		initToolFinished();
		initSizeAndCenter();
	}

/** This is the part that runs in a thread (well, at least if we are main frame)
	=========================================================================== */

/** Initialize GUI. */
	class InitGUICommand extends ThreadCommand {

		protected void execute() {
			try {
				// The GUI build starts after a 100 ms pause. An interrupt only cuts the pause
				// short.
				Thread.sleep(100);
			} catch (InterruptedException ex) {}

			// Init GUI on a separate thread
			try {
				// Failures are printed, not rethrown. If initGeneric fails, menuBar and toolBar
				// can still be null when initTool runs.
				initGeneric();
				initTool();
			} catch (Throwable th) {
				System.out.println("Exception initializing GUI:");
				th.printStackTrace();
			}
		}

		protected void finished() {
			// isBusy starts false, so this call does nothing unless something set the frame busy
			// during initialization.
			setBusy(false);

			// Close splash
			if (splashWindow != null) {
				splashWindow.setVisible(false);
				splashWindow = null;
			}

			// Finish
			initSizeAndCenter();
			// The frame is shown before initToolFinished, so that hook runs against a visible
			// window. On the non-main path it runs before sizing and showing.
			setVisible(true);
			initToolFinished();
		}
	}

/** Generic init of frame used by main and non-main init */
	private void initGeneric() {
		// Create the menubar and toolbar and set the title
		menuBar = new JMenuBar();
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		setTitle(title);

		// Set the icon collection
		StdIconFactory.setIconCollection(iconCollection);
		// The leading slash makes the name absolute rather than relative to a package.
		StdIconFactory.setIconFile("/icons.prefs");

		// Set frame icon image
		initFrameIcon();

		if (isMain) {
			// Dialogs and option panes created with a null parent are owned by this frame from now
			// on.
			JOptionPane.setRootFrame(this);

			// Create the console
			setConsole(new Console(getText("debugWindow")));
			UIManager.addPropertyChangeListener(new UISwitchListener(
				(JComponent) getConsole().getContentPane()));
		}
	}

/** Init the size and center window on screen */
	protected void initSizeAndCenter() {
		// pack first gives the preferred size. Each dimension is then raised to the minimum on its
		// own; for example, 500x400 becomes 650x400.
		pack();

		Dimension size = getSize();
		boolean adjustSize = false;
		if (size.width < minStartSize.width) {
			size.width = minStartSize.width;
			adjustSize = true;
		}
		if (size.height < minStartSize.height) {
			size.height = minStartSize.height;
			adjustSize = true;
		}
		if (adjustSize) {
			setSize(size);
			validate();
		}

		// Center on screen
		PureSwingUtil.centerWindowOnScreen(this);
	}

/** Init the SplashWindow */
	private void initSplash() {
		Image image = StdIconFactory.getImage(splashImageName);
	        SplashPanel splash = new SplashPanel(title, version, copyright,
				new ImageIcon(image));
	        splashWindow = new SplashWindow(splash);
	        splashWindow.setVisible(true);
	}

/** Set an icon for the frame */
	protected void initFrameIcon() {
		if (frameIconName != null) {
			// Set frame image
			ImageIcon icon = (ImageIcon)StdIconFactory.getIconFromCollection(frameIconName);
			if (icon != null)
				setIconImage(icon.getImage());
		}
	}

/** Init the tool components (in a thread if this is the main app) */
	abstract protected void initTool();

/** Called after all is running */
	abstract protected void initToolFinished();

/** The console part
	================ */

/** Set the console to use */
	public void setConsole(Console console) {
		this.console = console;
	}

/** Get the debug console */
	public Console getConsole() {
		return this.console;
	}

/** Actions part
	============ */

/** Is this the main application */
	public boolean isMain() {
		return isMain;
	}

/** Get the actionManager */
	public ActionManager getActionManager() {
		return actionManager;
	}

/** Create and load the ActionManager from an XML file */
	protected ActionManager createActionManager(String fileName,
		String name) {
		URL url = null;

		try {
			// Get URL to the actions file
			url = PureJFrame.class.getResource(fileName);
			// The class-relative resource is tried first, so a name without a leading slash
			// resolves under this package. If it is not found, the name is treated as a file path.
			// A MalformedURLException leaves url null.
			if (url == null)
				url = (new File(fileName)).toURL();
		} catch (MalformedURLException mfe) {}

		// Create new ActionManager
		ActionManager actionManager = new ActionManager(name);

		// Load actions
		try {
			// Load errors are printed, and the manager is still returned with key bindings
			// created, possibly with no actions.
			actionManager.loadActions(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		actionManager.createKeyBindings("key-bindings");

		return actionManager;
	}

/** Realize the icons of the ActionManager components in the given sizes */
	protected void realizeActionManagerIcons() {
		int imageMenu = ActionManager.SMALL_ICONS;
		int imageToolBar = ActionManager.LARGE_ICONS;
		int imageTree = ActionManager.SMALL_ICONS;

		// Realize all menu icons
		actionManager.setJComponentProperties(
			actionManager.getJComponents(ActionManager.MENU_ITEM_CLASSES), imageMenu);

		// Realize all toolbar icons
		actionManager.setJComponentProperties(
			actionManager.getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES), imageToolBar);

		// Realize all tool icons
		actionManager.setJComponentProperties(
			actionManager.getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES), imageTree);
	}

	/** The generic toolbar*/
	protected JToolBar getPureToolBar() {
		return toolBar;
	}

	/** The generic menubar */
	protected JMenuBar getPureMenuBar() {
		return menuBar;
	}

/** Busy stuff
	========== */

	public void setBusy(boolean busy) {
		// Repeating the current state is a no-op, so cursors and focus are not switched twice.
		if (busy == isBusy)
			return;

		if (busy) {
			// Set wait cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Make the hidden glass pane visible
			glassPane.setVisible(true);
			// Focus moves to the glass pane so its key listener swallows key presses. This relies
			// on the isFocusable override.
			glassPane.requestFocus();
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else {
			// Back to normal
			glassPane.setCursor(Cursor.getDefaultCursor());
			glassPane.setVisible(false);
			// Make the main window active again
			requestFocus();
			setCursor(Cursor.getDefaultCursor());
		}

		isBusy = busy;
	}

	private boolean isBusy = false;

	protected void initBusyHack() {
		//  Set up the GlassPane
		glassPane = new JPanel() {
			public boolean isFocusable() {
				return true;
			}
		};
		glassPane.setOpaque(false);
		// Block mouse
		glassPane.addMouseListener(new MouseAdapter() {});
		getContentPane().addMouseListener(new MouseAdapter() {});
		// Block key
		glassPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Only keyPressed is consumed; keyTyped and keyReleased events are still
				// delivered.
				e.consume();
			}
		});
		setGlassPane(glassPane);
	}

/** Internal classes
	================ */

/** The panel component that is displayed by the splash window (implements
	SplashComponent so that the splash window knows how to start and stop)
	 */
	private class SplashPanel extends WallPaperPanel implements SplashWindow.SplashComponent {

		SplashPanel(String title, String version, String copyright, Icon splashIcon) {
			Border insideBorder = BorderFactory.createEmptyBorder(30, 10, 30, 10);
			Border outsideBorder = BorderFactory.createLineBorder(Color.gray);
			setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));

			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			setLayout(gb);

			// REMAINDER ends the row after each label. gridy is then set explicitly for rows 1 to
			// 3.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.CENTER;

			// Only the current font's family is kept; the title is always bold size 20, with
			// "Dialog" used when there is no font.
			Font largeFont = getFont();
			if (largeFont != null)
				largeFont = new Font(getFont().getFamily(), Font.BOLD, 20);
			else
				largeFont = new Font("Dialog", Font.BOLD, 20);

			JPanel dummy = new JPanel(new GridLayout(0, 1));
			JLabel label = new JLabel(title + " " + version, SwingConstants.CENTER);
			label.setFont(largeFont);
			gb.setConstraints(label, gbc);
			add(label);

			label = new JLabel(copyright, SwingConstants.CENTER);
			gbc.gridy = 1;
			gb.setConstraints(label, gbc);
			add(label);

			label = new JLabel(splashIcon);
			label.setBorder(BorderFactory.createEmptyBorder(20, 10, 20, 10));
			gbc.gridy = 2;
			gb.setConstraints(label, gbc);
			add(label);

			// Create the loading message label
			label = new JLabel(loadingMessage, SwingConstants.CENTER);
			label.setBorder(BorderFactory.createEtchedBorder());
			gbc.gridy = 3;
			// NONE keeps the loading label at its preferred width, while the rows above stretch
			// horizontally.
			gbc.fill = GridBagConstraints.NONE;
			gb.setConstraints(label, gbc);
			add(label);
		}

		/**
		 * The splash text is fixed when the panel is built, so these callbacks change nothing.
		 */
		public void setText(String txt) {
		}

		public void run() {
		}

		public void start() {
		}

		public void stop() {
		}
	}

/** Static methods
	============== */

/** Deliver text */
	static private String getText(String key) {
		return I18N.getString(PureJFrame.class, key);
	}

/** Set the loading message */
	public static void setLoadingMessage(String msg) {
		// The message is read whenever a SplashPanel is built and is shared by all frames. It must
		// be set before a main frame's initializeFrame to show up.
		loadingMessage = msg;
	}

}
