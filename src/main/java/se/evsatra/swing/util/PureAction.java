/*
 * Base for Swing actions configured from strings. Icon names are resolved through StdIconFactory,
 * the mnemonic comes from a string's first character, and the shortcut is parsed from ActionEvent
 * and KeyEvent field names by reflection. Subclasses supply execute. The action can then be placed
 * on toolbars as a plain or toggle button, added to menus and popup menus, or bound into a
 * component's keyboard maps. Each placement reads its icons, text, tooltip, mnemonic and
 * accelerator from the values stored here.
 */
package se.evsatra.swing.util;

import java.awt.Font;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import se.evsatra.swing.icons.StdIconFactory;

/**
 * An action identified by actionId; equals and hashCode use only that id. actionPerformed ignores the
 * event and calls execute. Icon names, mnemonic and shortcut are kept as extra entries in the
 * action's value map.
 */
public abstract class PureAction extends AbstractAction {
	private String actionId;
	/**
	 * Read and written only through isSelected and setSelected, which fires a "selected" property
	 * change.
	 */
	private boolean selected;
	/**
	 * Shared placeholder instances created once by init. They serve only as targets for reflective
	 * reads of static mask and key-code fields in getModifier and getKey.
	 */
	private static ActionEvent actionEvent;
	private static KeyEvent keyEvent;

  public static final String MNEMONIC = ".mnemonic";
	
  public static final String SHORT_CUT = ".shortcut";
  
  public static final String ICON_NAME = ".iconname";
  
  public static final String LARGE_ICON_NAME = ".largeiconname";
  
  /**
   * Shared 9-point font for toolbar button text, built from Label.font on first use.
   */
  private static Font smallFont;
  
  private static boolean isMac = false;
  
  static {
    // Set once at class load: true whenever the mrj.version system property exists.
    String prop = System.getProperty("mrj.version");
    if (prop != null) {
      isMac = true;
    }
  }
  
	public PureAction(String id) {
		super();
		actionId = id;
		init();
	}

	public PureAction(String id, String text) {
		super(text);
		actionId = id;
		init();
	}

	public PureAction(String id, String name, String iconName, String largeIconName) {
		super(name);
		actionId = id;
		init();
		setIcon(iconName);
		setLargeIcon(largeIconName);
	}
	
	/**
	 * Copies the id, name, icon names (icons are looked up again), tooltip, shortcut and mnemonic;
	 * the enabled and selected states are not copied.
	 */
	public PureAction(PureAction action) {
		this(action.getActionId(), (String)action.getValue(NAME), action.getIconName(), action.getLargeIconName());
		setToolTip(action.getToolTip());
		putValue(SHORT_CUT, action.getShortCut());
		putValue(MNEMONIC, action.getMnemonic());
	}
  
	
  public boolean isSelected() {
    return selected;
  }
  
  public void setSelected(boolean selected) {
    boolean oldValue = this.selected;
    this.selected = selected;
    firePropertyChange("selected", new Boolean(oldValue), new Boolean(selected));
  }
  
	public abstract void execute();
	
	public void actionPerformed(ActionEvent e) {
		execute();
	}
	
	private void init() {
		if (actionEvent == null) {
			actionEvent = new ActionEvent(new Object(), 0, "dummy");
		}
		if (keyEvent == null) {
			keyEvent = new KeyEvent(new Label(), 0, 0l, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
		}
	}
  
  /**
   * Parses MODIFIER+KEY, where the modifier is an ActionEvent field name and the key is a KeyEvent
   * field name. Example: "CTRL_MASK+VK_S" gives Ctrl+S (Command+S on a Mac), "VK_F5" gives F5 with
   * no modifier, and "+VK_S" ignores the empty modifier. An unknown modifier name leaves the key
   * without modifiers. Null, empty, a trailing + or an unknown key name stores null.
   */
  public void setShortCut(String shortCut) {
		boolean error = false;
		String modifierStr = null;
		String keyStr = null;
		int plusPos;
		if ((shortCut != null) && (shortCut.length() > 0)) {
			// Only the first + splits; everything after it is taken as one key name.
			if ((plusPos = shortCut.indexOf("+")) != -1) {
				modifierStr = shortCut.substring(0, plusPos);
				++plusPos;
				if (plusPos < shortCut.length()) {
					keyStr = shortCut.substring(plusPos, shortCut.length());
				} else {
					error = true;
				}
			} else {
				keyStr = shortCut.substring(0, shortCut.length());
			}
		} else {
			error = true;
		}
		if (!error) {
			Integer modifier = null;
			Integer key = null;
			if ((modifierStr != null) && (modifierStr.length() > 0)) {
				modifier = getModifier(modifierStr);
			}
			if (keyStr != null) {
				key = getKey(keyStr);
			}
			KeyStroke keyStroke = null;
			if ((modifier != null) && (key != null)) {
			  keyStroke = KeyStroke.getKeyStroke(key.intValue(), modifier.intValue());
      } else if (key != null) {
        keyStroke = KeyStroke.getKeyStroke(key.intValue(), 0);
      }
			if (keyStroke != null) {
				this.putValue(SHORT_CUT, keyStroke);
				return;
			}
		}
    this.putValue(SHORT_CUT, null);
	}
  
  /**
   * The name is stored even when empty or unresolved; SMALL_ICON is set to the factory's icon or
   * cleared to null.
   */
  public void setIcon(String iconStr) {
  	this.putValue(ICON_NAME, iconStr);
  	if ((iconStr != null) && (iconStr.length() > 0)) {
      Icon icon = StdIconFactory.getIcon(iconStr);
      if (icon != null) {
      	this.putValue(SMALL_ICON, icon);
      	return;
      }
    }
    this.putValue(SMALL_ICON, null);
  }
	
	/**
	 * Works like setIcon, but the icon goes under the Action.DEFAULT key, which getLargeIcon reads
	 * back.
	 */
	public void setLargeIcon(String iconStr) {
		this.putValue(LARGE_ICON_NAME, iconStr);
		if ((iconStr != null) && (iconStr.length() > 0)) {
      Icon icon = StdIconFactory.getIcon(iconStr);
      if (icon != null) {
      	this.putValue(DEFAULT, icon);
      	return;
      }
    }
		this.putValue(DEFAULT, null);
	}

	public void setToolTip(String tooltip) {
		if ((tooltip != null) && (tooltip.length() > 0)) {
      this.putValue(SHORT_DESCRIPTION, tooltip);
    } else {
      this.putValue(SHORT_DESCRIPTION, null);
    }
	}
	
	/**
	 * Keeps only the first character, so "File" stores 'F'.
	 */
	public void setMnemonic(String mnemonic) {
		if ((mnemonic != null) && (mnemonic.length() > 0)) {
      this.putValue(MNEMONIC, new Character(mnemonic.charAt(0)));
    } else {
      this.putValue(MNEMONIC, null);
    }
	}
	
	public String getActionId() {
		return this.actionId;
	}
  
  public String getToolTip() {
    return (String)this.getValue(SHORT_DESCRIPTION);
  }
  
	public Character getMnemonic() {
		return (Character)this.getValue(MNEMONIC);
	}
	
	public KeyStroke getShortCut() {
		return (KeyStroke)this.getValue(SHORT_CUT);
	}
  
	public Icon getIcon() {
		return (Icon)this.getValue(SMALL_ICON);
	}
	
	public String getIconName() {
  	return (String)this.getValue(ICON_NAME);
	}

	public Icon getLargeIcon() {
		return (Icon)this.getValue(DEFAULT);
	}
	
	public String getLargeIconName() {
		return (String)this.getValue(LARGE_ICON_NAME);
	}

	public JButton addToToolBar(JToolBar toolBar) {
		return addToToolBar(toolBar, false);
	}

	public JButton addToToolBar(JToolBar toolBar, boolean showText) {
		return addToToolBar(toolBar, showText, false);
	}

	/**
	 * JToolBar.add(Action) creates the JButton, and its properties are then adjusted here.
	 */
	public JButton addToToolBar(JToolBar toolBar, boolean showText, boolean smallIcon) {
		JButton butt = (JButton)toolBar.add(this);
		setButtonProps(butt, showText, smallIcon);
		return butt;
	}
	
	/**
	 * Defaults differ from addToToolBar: here smallIcon is true, so the button keeps the icon it
	 * takes from the action.
	 */
	public JToggleButton addToggleToToolBar(JToolBar bar) {
		return addToggleToToolBar(bar, false, true);
	}

	public JToggleButton addToggleToToolBar(JToolBar bar, boolean showText, boolean smallIcon) {
		JToggleButton butt = new JToggleButton(this);
		setButtonProps(butt, showText, smallIcon);
		bar.add(butt);
		return butt;
	}
	
	/**
	 * Unless smallIcon is set, the large icon replaces the button's icon when one exists. Text is
	 * hidden unless showText is set, and shown text uses the shared 9-point font. The tooltip is
	 * always set, possibly to null.
	 */
	private void setButtonProps(AbstractButton butt, boolean showText, boolean smallIcon) {
		if (!smallIcon) {
    	Icon icon = getLargeIcon();
    	if (icon != null) {
  		  butt.setIcon(icon);
    	}
		}
		if (!showText) {
			butt.setText(null);
		} else {
			if (smallFont == null) {
				String fontName = UIManager.getFont("Label.font").getFontName();
				smallFont = new Font(fontName, Font.PLAIN, 9);
			}
			butt.setFont(smallFont);
			butt.setText((String)this.getValue(NAME));
		}
    butt.setToolTipText(this.getToolTip());
	}
  
  /**
   * Binds the shortcut in the component's focused-state input map, using the action's NAME as the
   * action-map key. Nothing happens when no shortcut is stored.
   */
  public void registerAsKeyboardAction(JComponent comp) {
    KeyStroke key = this.getShortCut();
    if (key != null) {
  	  String cmd = (String)this.getValue(NAME);
  	  comp.getInputMap().put(key, cmd);
  	  comp.getActionMap().put(cmd, this);
    }
  }
  
	public JMenuItem addToMenu(JMenu menu, boolean showIcon) {
		return addToMenu(menu, showIcon, false);
	}
	
	public JMenuItem addToMenu(JMenu menu, boolean showIcon, boolean displays) {
  	JMenuItem mi = createMenuItem(showIcon, displays);
    menu.add(mi);
		return mi;
	}
  
	public JMenuItem addToMenu(JPopupMenu menu, boolean showIcon) {
		return addToMenu(menu, showIcon, false);
	}
	
	public JMenuItem addToMenu(JPopupMenu menu, boolean showIcon, boolean displays) {
  	JMenuItem mi = createMenuItem(showIcon, displays);
    menu.add(mi);
		return mi;
	}
  
  /**
   * The icon is removed when showIcon is false, and displays appends "..." to the text, so Open
   * becomes Open.... The mnemonic and accelerator are copied when present.
   */
  private JMenuItem createMenuItem(boolean showIcon, boolean displays) {
  	JMenuItem mi = new JMenuItem(this);
    if (!showIcon) {
    	mi.setIcon(null);
    }
   	if (displays) {
   		mi.setText(mi.getText() + "...");
   	}
    Character mnemonic = this.getMnemonic();
    if (mnemonic != null) {
  	  mi.setMnemonic(mnemonic.charValue());
    }
    KeyStroke key = this.getShortCut();
    if (key != null) {
    	mi.setAccelerator(key);
    }
  	return mi;
  }
	
	/**
	 * Reads a public static int field of ActionEvent by name, such as "CTRL_MASK". A lookup
	 * failure is printed to stderr and returns null.
	 */
	private Integer getModifier(String fieldName) {
		try {
  		Field field = actionEvent.getClass().getField(fieldName);
  		int mod = field.getInt(actionEvent);
      // On a Mac ActionEvent.CTRL_MASK becomes the menu shortcut mask, so Ctrl shortcuts
      // use Command there.
      if (isMac && mod == ActionEvent.CTRL_MASK) {
        mod = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      }
      return new Integer(mod);
    } catch (NoSuchFieldException ex) {
      System.err.println("PureAction: NoSuchFieldException when getModifier(" + fieldName + ")\n" + ex);
    } catch (SecurityException ex) {
      System.err.println("PureAction: SecurityException when getModifier(" + fieldName + ")\n" + ex);
    } catch (IllegalAccessException ex) {
      System.err.println("PureAction: IllegalAccessException when getModifier(" + fieldName + ")\n" + ex);
    }
    return null;
  }
  
	/**
	 * Same lookup against KeyEvent: "VK_S" gives the key code for S.
	 */
	private Integer getKey(String fieldName) {
		try {
  		Field field = keyEvent.getClass().getField(fieldName);
      return new Integer(field.getInt(keyEvent));
    } catch (NoSuchFieldException ex) {
      System.err.println("PureAction: NoSuchFieldException when getKey(" + fieldName + ")\n" + ex);
    } catch (SecurityException ex) {
      System.err.println("PureAction: SecurityException when getKey(" + fieldName + ")\n" + ex);
    } catch (IllegalAccessException ex) {
      System.err.println("PureAction: IllegalAccessException when getKey(" + fieldName + ")\n" + ex);
    }
    return null;
  }

	public boolean equals(Object obj) {
		if (obj instanceof PureAction) {
			return ((PureAction)obj).actionId.equals(this.actionId);
		}
		return false;
	}

	public int hashCode() {
		return actionId.hashCode();
	}

	/**
	 * Multi-line dump with one labeled row per stored value; PureActionManager's listings print
	 * it.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("  ActionId: " + actionId).append("\n");
		buf.append("      Name: " + getValue(NAME)).append("\n");
		buf.append("  Mnemonic: " + getValue(MNEMONIC)).append("\n");
		buf.append("   ToolTip: " + getValue(SHORT_DESCRIPTION)).append("\n");
		buf.append("  ShortCut: " + getValue(SHORT_CUT)).append("\n");
		buf.append("   Enabled: " + isEnabled()).append("\n");
		buf.append("      Icon: " + getValue(ICON_NAME)).append("\n");
		buf.append("Large Icon: " + getValue(LARGE_ICON_NAME)).append("\n");
		return buf.toString();
	}
	
}
