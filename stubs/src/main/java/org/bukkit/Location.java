// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit;

/** Where something stands, as a text for the console. */
public class Location {

	private final String where;

	/**
	 * Just a text here, while Bukkit's Location holds a world and coordinates.
	 */
	public Location(String where) {
		this.where = where;
	}

	@Override
	public String toString() {
		return where;
	}
}
