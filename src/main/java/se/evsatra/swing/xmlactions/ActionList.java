package se.evsatra.swing.xmlactions;

import java.util.ArrayList;

/**
 * An action list from the action xml file: action ids (String), nested ActionLists and null for
 * a separator, in file order.
 */
public class ActionList extends ArrayList {
    private String id;

    public ActionList(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

}
