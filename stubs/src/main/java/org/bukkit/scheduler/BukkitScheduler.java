// Stand-in for the Bukkit server API (stubs/, not Bukkit): written from how FTyping calls it.
package org.bukkit.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's main thread in real time, 20 ticks a second. */
public class BukkitScheduler {

	private static final long TICK_MILLIS = 50;
	private final ScheduledExecutorService mainThread;

	public BukkitScheduler(ScheduledExecutorService mainThread) {
		this.mainThread = mainThread;
	}

	/** Runs the task at the next tick. */
	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
		mainThread.schedule(task, TICK_MILLIS, TimeUnit.MILLISECONDS);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return new BukkitTask(mainThread.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS));
	}
}
