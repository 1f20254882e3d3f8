// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, APPLE, BREAD
}
