// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Empty here; Bukkit's HumanEntity is an entity with a name and inventories.
 */
public interface HumanEntity extends CommandSender {
}
