// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.console;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	/** The server's state is changed on its main thread only: a change from another thread is refused. */
	public static void checkMainThread(String change) {
		if (!Thread.currentThread().getName().equals(Server.MAIN_THREAD))
			throw new IllegalStateException(change + " off the main thread");
	}
}
