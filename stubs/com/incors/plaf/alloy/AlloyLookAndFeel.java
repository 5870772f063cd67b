/*
 * Stand-in for the commercial Alloy look and feel, which no registry serves: a plain Metal look
 * and feel named "Alloy". setProperty only records the value; it checks no licence and unlocks
 * nothing.
 */
package com.incors.plaf.alloy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {

	private static final Map<String, String> PROPERTIES = new HashMap<String, String>();

	public static void setProperty(String key, String value) {
		PROPERTIES.put(key, value);
	}

	public String getName() {
		return "Alloy";
	}

	public String getID() {
		return "Alloy";
	}

	public String getDescription() {
		return "Stand-in for the Alloy look and feel";
	}
}
