/*
 * Singleton front for a single BindingsManager that registers key bindings on components, loads
 * user and system keymaps from XML files in a directory, and saves editable keymaps back to it.
 * createKeyBindings must run first, because every other method that uses bindingsManager
 * dereferences it without a null check. Only the first call's ActionManager and id take effect.
 * The KeyBindingsEditor is created on demand and holds the edited flag that isEdited and
 * clearEdited report on.
 */
package se.evsatra.swing.xmlactions;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import org.jdom.Element;

import se.evsatra.swing.xmlactions.keys.BindingsManager;
import se.evsatra.swing.xmlactions.keys.MultiKeymap;
import se.evsatra.swing.xmlactions.keys.gui.KeyBindingsEditor;
import se.evsatra.swing.xmlactions.keys.xml.KeymapXMLAdapter;

public class KeyBindingManager {

   /**
    * Created eagerly when the class loads; the private constructor leaves getInstance as the only
    * way to reach it.
    */
   private static KeyBindingManager instance = new KeyBindingManager();

   private ActionManager actionManager;

   private BindingsManager bindingsManager;

   private KeyBindingsEditor bindingsEditor;

   public static KeyBindingManager getInstance() {
      return instance;
   }

   private KeyBindingManager() {
   }

   public void createKeyBindings(ActionManager actionManager, Object id) {
      // Later calls are ignored, even with a different ActionManager or id, so the first caller
      // fixes the managers for the whole application.
      if (this.actionManager == null) {
         this.actionManager = actionManager;
         bindingsManager = new BindingsManager(actionManager, id);
      }
   }

   public void registerKeyBindings(ActionManager actionManager, Object id, JComponent comp, int cond) {
      // Uses the ActionManager passed in, not the stored one.
      bindingsManager.registerKeyBindings(actionManager, id, comp, cond);
   }

   public void registerKeyBinding(ActionManager actionManager, Object id, JComponent comp, int cond) {
      bindingsManager.registerKeyBinding(actionManager, id, comp, cond);
   }

   /**
    * @throws IOException
    */
   @SuppressWarnings("unchecked")
   public void readKeyBindings(File directory, boolean editable) throws IOException {
      KeymapXMLAdapter adapter = new KeymapXMLAdapter(directory);
      List list;
      try {
         // Each loaded element is read with the caller's editable flag. Any Throwable, including
         // runtime errors, is rethrown as an IOException that keeps only the message, not the
         // cause.
         list = adapter.load(false /*system*/);
         if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
               Element e = (Element) iter.next();
               bindingsManager.readExternal(e, actionManager, editable);
            }
         }
      } catch (Throwable e) {
         throw new IOException("Can't load user key bindings: " + e.getMessage());
      }
   }
   /**
    * @throws IOException
    */
   public void readSystemKeyBindings(File directory) throws IOException {
      KeymapXMLAdapter adapter = new KeymapXMLAdapter(directory);
      List list;
      try {
         list = adapter.load(true /*system*/);
         if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
               Element e = (Element) iter.next();
               // System keymaps are always read as non-editable, which keeps writeKeyBindings from
               // saving them into the user directory.
               bindingsManager.readExternal(e, actionManager, false /*editable*/);
            }
         }
      } catch (Throwable e) {
         throw new IOException("Can't load system key bindings: " + e.getMessage());
      }
   }

   /**
    * Deletes every file in the directory, then writes each editable keymap.
    * @throws IOException
    */
   public void writeKeyBindings(File directory) throws IOException {
      KeymapXMLAdapter adapter = new KeymapXMLAdapter(directory);
      // listFiles gives null when the path is not a directory or cannot be read, and then nothing
      // is deleted. Delete results are not checked, and because deletion runs before writing, a
      // write failure leaves the directory emptied.
      File[] files = directory.listFiles();
      if (files != null) {
         for (int i = 0; i < files.length; i++) {
            files[i].delete();
         }
      }
      try {
         MultiKeymap[] mkm = bindingsManager.getKeymaps();
         if (mkm != null) {
            for (int i = 0; i < mkm.length; i++) {
               // Only editable keymaps are saved, one file per keymap, named from getName.
               if (mkm[i].isEditable()) {
                  Element e = bindingsManager.writeExternal(mkm[i]);
                  adapter.write(e, mkm[i].getName());
               }
            }
         }
      } catch (Throwable e) {
         throw new IOException("Can't save key bindings: " + e.getMessage());
      }

   }

   public MultiKeymap getActiveKeymap() {
      return bindingsManager.getActiveKeymap();
   }

   public void setActiveKeymap(String name) {
      bindingsManager.setActiveKeymap(name);
   }

   public KeyBindingsEditor getBindingsEditor() {
      // Built on first request from the stored managers; until then isEdited reports false.
      if (bindingsEditor == null) {
         bindingsEditor = new KeyBindingsEditor(actionManager, bindingsManager);
      }
      return bindingsEditor;
   }

   public void clearEdited() {
      if (bindingsEditor != null) {
         bindingsEditor.setEdited(false);
      }
   }

   public boolean isEdited() {
      if (bindingsEditor == null) {
         return false;
      }
      return bindingsEditor.isEdited();
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString() {
      return bindingsManager.toString();
   }

}
