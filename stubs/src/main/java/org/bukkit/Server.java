// Stand-in for a Bukkit server (stubs/, not Bukkit): loads a plug-in jar as a server does and is driven by console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	static final String MAIN_THREAD = "Server thread";

	private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, MAIN_THREAD);
		thread.setDaemon(true);
		return thread;
	});
	final BukkitScheduler scheduler = new BukkitScheduler(mainThread);
	final ConsoleCommandSender console;
	final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final World world = new World();
	private final Economy economy = new Economy();

	public Server(PrintStream out) {
		console = new ConsoleCommandSender(out);
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * The owner is ignored and the size is not checked here, unlike Bukkit, which makes the owner
	 * the inventory's holder and throws IllegalArgumentException for a size that is not a multiple
	 * of 9.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

	/** Vault and an economy plug-in, as a server with both has them before other plug-ins load. */
	public void addVault() {
		pluginManager.add(new Plugin() {
			@Override
			public String getName() {
				return "Vault";
			}

			@Override
			public void onDisable() {
			}
		});
		servicesManager.register(Economy.class, economy);
	}

	/** Loads the plug-in named by plugin.yml in the jar (or classes folder), with plugins/NAME as data folder, and enables it. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File("plugins", name), loader.findResource("config.yml"));
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet())
			commands.put(command.toString(), plugin);
		pluginManager.add(plugin);
		onMainThread(() -> {
			plugin.onEnable();
			return null;
		});
	}

	/** Runs one console line: chat is called on this thread, off the main thread as chat is; the rest runs on the main thread. */
	public void line(String line) throws Exception {
		String[] words = line.trim().split(" ", 3);
		if (words[0].equals("chat") && !words[2].startsWith("/"))
			chat(player(words[1]), words[2]);
		else onMainThread(() -> {
			run(words, line.trim());
			return null;
		});
	}

	private void run(String[] words, String line) {
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(words[1], world));
			console.sendMessage(words[1] + " joined the game");
			break;
		case "op":
			player(words[1]).setOp(true);
			console.sendMessage("Made " + words[1] + " a server operator");
			break;
		case "chat":
			command(player(words[1]), words[2]);
			break;
		case "give":
			player(words[1]).getInventory().addItem(item(words[2]));
			break;
		case "put":
			player(words[1]).getOpenInventory().addItem(item(words[2]));
			break;
		case "close":
			player(words[1]).closeInventory();
			break;
		case "inv":
			Player player = player(words[1]);
			console.sendMessage(words[1] + ": $" + economy.getBalance(player) + " [" + Arrays.stream(player.getInventory().getContents())
					.filter(Objects::nonNull).map(String::valueOf).collect(Collectors.joining(", ")) + "]");
			break;
		default:
			command(console, line);
		}
	}

	private void chat(Player player, String text) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled())
			for (Player other : players.values())
				other.sendMessage("<" + player.getName() + "> " + text);
	}

	/** Hands "[/]NAME ARGS" to the plug-in whose plugin.yml names the command NAME. */
	private void command(CommandSender sender, String text) {
		String[] args = text.replaceFirst("^/", "").split(" +");
		JavaPlugin plugin = commands.get(args[0].toLowerCase());
		if (plugin == null)
			sender.sendMessage("Unknown command");
		else plugin.onCommand(sender, new Command(), args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null)
			throw new IllegalArgumentException("No player " + name);
		return player;
	}

	/** "MATERIAL AMOUNT [DISPLAY NAME]" */
	private static ItemStack item(String text) {
		String[] words = text.split(" ", 3);
		return new ItemStack(Material.valueOf(words[0].toUpperCase()), Integer.parseInt(words[1]), words.length > 2 ? words[2] : null);
	}

	private void onMainThread(Callable<Void> task) throws Exception {
		try {
			mainThread.submit(task).get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Disables the plug-ins that are enabled and ends the main thread. */
	public void stop() throws Exception {
		onMainThread(() -> {
			for (Plugin plugin : pluginManager.getPlugins())
				pluginManager.disablePlugin(plugin);
			return null;
		});
		mainThread.shutdownNow();
	}

	/** java -jar stubs.jar PLUGIN.jar, then console lines on standard input until "stop". */
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.addVault();
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			try {
				if (!line.isBlank())
					server.line(line);
			} catch (Exception e) {
				System.out.println(e);
			}
		server.stop();
	}
}
