// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {

	/** Turns altColorChar followed by a colour or format code into the section sign colour code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
	}
}
