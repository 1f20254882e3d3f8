// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.scheduler;

import java.util.concurrent.Future;

public class BukkitTask {

	private final Future<?> future;

	public BukkitTask(Future<?> future) {
		this.future = future;
	}

	public void cancel() {
		future.cancel(false);
	}
}
