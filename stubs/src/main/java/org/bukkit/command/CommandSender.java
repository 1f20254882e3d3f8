// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.command;

public interface CommandSender {

	/**
	 * Only sendMessage here; Bukkit's sender also has a name and permission checks.
	 */
	void sendMessage(String message);
}
