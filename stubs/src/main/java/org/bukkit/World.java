// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

	/** A dropped item is printed on the console. */
	public void dropItem(Location location, ItemStack item) {
		Bukkit.getConsoleSender().sendMessage("Dropped " + item + " at " + location);
	}
}
