package se.evsatra.swing.xmlactions.xml;

/**
 * The attributes of one action element, by index: 0 accelerator, 1 description, 2 id, 3
 * mnemonic, 4 name, 5 icon, 6 small-icon, 7 large-icon, 8 type, 9 key-strokes, 10
 * always-enabled, 11 displays-window. An absent attribute is null.
 */
public class ActionAttributes {
    /**
     * The xml attribute names in index order.
     */
    public static final String[] NAMES = { "accelerator", "description", "id", "mnemonic",
        "name", "icon", "small-icon", "large-icon", "type", "key-strokes", "always-enabled",
        "displays-window" };

    private String[] values = new String[NAMES.length];

    public void setValue(int index, String value) {
        values[index] = value;
    }

    public String getValue(int index) {
        return values[index];
    }

}
