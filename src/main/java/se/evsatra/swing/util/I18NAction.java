package se.evsatra.swing.util;

import se.evsatra.util.i18n.I18N;

/**
 * A PureAction whose texts come from the I18N bundle of a class's package. The key is the
 * action id and gives the name; <code>key.mnemonic</code>, <code>key.shortcut</code>,
 * <code>key.iconname</code> and <code>key.largeiconname</code> give the rest where present.
 */
public abstract class I18NAction extends PureAction {

	public I18NAction(Class c, String key) {
		super(key, I18N.getString(c, key), I18N.getString(c, key + ICON_NAME),
			I18N.getString(c, key + LARGE_ICON_NAME));
		setMnemonic(I18N.getString(c, key + MNEMONIC));
		setShortCut(I18N.getString(c, key + SHORT_CUT));
	}
}
