package se.evsatra.swing.xmlactions.xml;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import se.evsatra.swing.xmlactions.ActionList;

/**
 * Reads an action xml file: the attributes of each action (id -> ActionAttributes), the action
 * sets (set id -> List of its action ids) and the action lists (list id -> ActionList). Nested
 * lists are registered under their own ids too.
 */
public class ActionParser {
    private Map attributeMap = new HashMap();
    private Map actionSetMap = new HashMap();
    private Map actionListMap = new HashMap();

    private ActionParser() {
    }

    /**
     * Parses the file at url.
     *
     * @throws IOException if the file can't be read or isn't well-formed xml
     */
    public static ActionParser getActionParser(URL url) throws IOException {
        Element root;
        try {
            root = new SAXBuilder().build(url).getRootElement();
        } catch (JDOMException e) {
            throw new IOException("Can't parse " + url + ": " + e.getMessage());
        }
        ActionParser parser = new ActionParser();
        Iterator iter = root.getChildren("action-set").iterator();
        while (iter.hasNext()) {
            parser.parseActionSet((Element) iter.next());
        }
        iter = root.getChildren("action-list").iterator();
        while (iter.hasNext()) {
            parser.parseActionList((Element) iter.next());
        }
        return parser;
    }

    public Map getAttributeMap() {
        return attributeMap;
    }

    public Map getActionSetMap() {
        return actionSetMap;
    }

    public Map getActionListMap() {
        return actionListMap;
    }

    private void parseActionSet(Element set) {
        List ids = new ArrayList();
        Iterator iter = set.getChildren("action").iterator();
        while (iter.hasNext()) {
            Element action = (Element) iter.next();
            ActionAttributes attributes = new ActionAttributes();
            for (int i = 0; i < ActionAttributes.NAMES.length; i++) {
                attributes.setValue(i, action.getAttributeValue(ActionAttributes.NAMES[i]));
            }
            attributeMap.put(attributes.getValue(2), attributes);
            ids.add(attributes.getValue(2));
        }
        actionSetMap.put(set.getAttributeValue("id"), ids);
    }

    /**
     * Fills and returns the list that element defines (id) or refers to (idref).
     */
    private ActionList parseActionList(Element element) {
        String idref = element.getAttributeValue("idref");
        if (idref != null) {
            return getList(idref);
        }
        ActionList list = getList(element.getAttributeValue("id"));
        Iterator iter = element.getChildren().iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            if (child.getName().equals("action")) {
                list.add(child.getAttributeValue("idref"));
            } else if (child.getName().equals("separator")) {
                list.add(null);
            } else if (child.getName().equals("action-list")) {
                list.add(parseActionList(child));
            }
        }
        return list;
    }

    /**
     * The list registered under id; a list referred to before its definition is registered
     * empty and filled when the definition is read.
     */
    private ActionList getList(String id) {
        ActionList list = (ActionList) actionListMap.get(id);
        if (list == null) {
            list = new ActionList(id);
            actionListMap.put(id, list);
        }
        return list;
    }

}
