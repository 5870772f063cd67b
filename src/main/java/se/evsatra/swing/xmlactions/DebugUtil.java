package se.evsatra.swing.xmlactions;

import java.text.MessageFormat;

public class DebugUtil {
    private static boolean debug = false;
    
    static {
        // True only when the system property xmlactions.debug equals "true", ignoring case.
        // setDebug can change it later.
        debug = Boolean.getBoolean("xmlactions.debug");
    }
    
    public static void setDebug(boolean bool) {
        debug = bool;
    }
    
    public static boolean getDebug() {
        return debug;
    }

    public static void debug(String msg) {
        if (debug) {
            doLog(msg, null);
        }
    }

    public static void debug(String msg, Object param1) {
        if (debug) {
            doLog(msg, new Object[] {param1});
        }
    }

    public static void debug(String msg, Object[] params) {
        if (debug) {
            doLog(msg, params);
        }
    }

    private static void doLog(String msg, Object[] params) {
        String formattedMsg = formatMessage(msg, params);
        System.out.println(formattedMsg);
    }

    /**
     * Formats only when params are given and msg contains "{0". For example, ("id {0}", "a") gives
     * "id a". A formatting failure returns msg unchanged. MessageFormat treats single quotes as
     * quoting characters.
     */
    private static String formatMessage(String msg, Object[] params) {
        // Do we need to do any formatting?
        if (params == null || params.length == 0) {
            return msg;
        }
        // Does the message contain any placeholders?
        if (msg.indexOf("{0") < 0) {
            return msg;
        }
        // Try to use the parameters to format the message
        try {
            return MessageFormat.format(msg, params);
        } catch (Exception ex) {
            // Ok.  Just return the message.
            return msg;
        }
    }

}
