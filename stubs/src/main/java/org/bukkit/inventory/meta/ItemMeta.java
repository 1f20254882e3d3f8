// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.inventory.meta;

public class ItemMeta {

	private final String displayName;

	public ItemMeta(String displayName) {
		this.displayName = displayName;
	}

	/** The display name, or null when the item has none. */
	public String getDisplayName() {
		return displayName;
	}
}
