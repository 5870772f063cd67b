package se.evsatra.util.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts from one bundle per package: <code>&lt;package&gt;.resources</code>, that is
 * <code>resources.properties</code> in the package's directory. A missing bundle or key gives null.
 */
public class I18N {

	private I18N() {
	}

	/** The bundle of the package of class c, or null when there is none. */
	public static ResourceBundle getResourceBundle(Class c) {
		try {
			return ResourceBundle.getBundle(c.getPackage().getName() + ".resources");
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** The text of key in the bundle of c's package, or null. */
	public static String getString(Class c, String key) {
		ResourceBundle bundle = getResourceBundle(c);
		if (bundle == null || !bundle.containsKey(key))
			return null;
		return bundle.getString(key);
	}

	/** The text of key with args filled in by MessageFormat, or null. */
	public static String getString(Class c, String key, Object[] args) {
		String pattern = getString(c, key);
		return pattern == null ? null : MessageFormat.format(pattern, args);
	}
}
