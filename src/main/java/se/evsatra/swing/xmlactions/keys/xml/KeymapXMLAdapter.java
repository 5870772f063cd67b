package se.evsatra.swing.xmlactions.keys.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes the keymap files of one directory, one <code>name.xml</code> file per keymap.
 */
public class KeymapXMLAdapter {

    private static final String SUFFIX = ".xml";

    private File dir;

    public KeymapXMLAdapter(File dir) {
        this.dir = dir;
    }

    /**
     * Gives the root elements of the directory's keymap files, each keymap after the keymap it is
     * based on, so its parent is known when it is read. A missing directory holds no user keymaps
     * (null), but system keymaps must be there.
     */
    public List load(boolean system) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            if (system) {
                throw new IOException("No key bindings directory: " + dir);
            }
            return null;
        }
        List elements = new ArrayList();
        SAXBuilder builder = new SAXBuilder();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().endsWith(SUFFIX)) {
                try {
                    elements.add(builder.build(files[i]).detachRootElement());
                } catch (JDOMException e) {
                    throw new IOException(files[i] + ": " + e.getMessage());
                }
            }
        }
        List sorted = new ArrayList();
        while (!elements.isEmpty()) {
            int i = 0;
            while (i < elements.size() - 1 && hasParentIn((Element) elements.get(i), elements)) {
                i++;
            }
            sorted.add(elements.remove(i));
        }
        return sorted;
    }

    /**
     * Writes the element to <code>name.xml</code>, replacing the file.
     */
    public void write(Element element, String name) throws IOException {
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, name + SUFFIX));
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(element), out);
        } finally {
            out.close();
        }
    }

    private boolean hasParentIn(Element element, List elements) {
        String parent = element.getAttributeValue("parent");
        for (int i = 0; parent != null && i < elements.size(); i++) {
            if (parent.equals(((Element) elements.get(i)).getAttributeValue("name"))) {
                return true;
            }
        }
        return false;
    }
}
