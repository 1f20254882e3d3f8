// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.command;

/** The command being run; FTyping reads nothing from it. */
public class Command {
}
