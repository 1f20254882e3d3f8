// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.inventory;

import org.bukkit.Bukkit;

public class Inventory {

	private final String title;
	private final ItemStack[] contents;

	public Inventory(int size, String title) {
		this.title = title;
		this.contents = new ItemStack[size];
	}

	public String getTitle() {
		return title;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item;
	}

	/** The first slot holding nothing, or -1 when all are taken. */
	public int firstEmpty() {
		for (int i = 0; i < contents.length; i++)
			if (contents[i] == null)
				return i;
		return -1;
	}

	public void addItem(ItemStack item) {
		Bukkit.checkMainThread("Inventory change");
		// A full inventory makes firstEmpty() give -1, so this throws; Bukkit returns the
		// leftovers instead.
		contents[firstEmpty()] = item;
	}
}
