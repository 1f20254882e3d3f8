// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.command;

import java.io.PrintStream;

/**
 * A class here; in Bukkit this is an interface.
 */
public class ConsoleCommandSender implements CommandSender {

	private final PrintStream out;

	public ConsoleCommandSender(PrintStream out) {
		this.out = out;
	}

	/** Prints the message with its colour codes removed. */
	@Override
	public void sendMessage(String message) {
		out.println(message.replaceAll("\u00a7.", ""));
	}
}
