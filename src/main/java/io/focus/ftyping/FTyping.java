/*
 * Runs a timed typing race in chat: a repeating scheduled task starts rounds through nextGame,
 * which builds a random word, resets the answer list and start time, and broadcasts the word.
 * onPlayerChat compares chat messages with that word and pays basic, placement and speed rewards
 * through getReward, which hands Vault deposits and item grants to the main server thread. setup
 * copies the config into static fields with clamped values, and each command or inventory edit
 * that changes the config saves it and then calls setup so the fields follow it. The static fields
 * are shared between the async chat thread, the scheduler and command handling, and onEnable must
 * find a Vault economy before any of this is wired up.
 */
package io.focus.ftyping;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Serves as both the plugin entry point and its own event listener; onEnable registers it on
 * itself.
 */
public final class FTyping extends JavaPlugin implements Listener{

	// config edit
	private static String pluginTitle, broadcast; 
	// time edit
	private static BukkitTask task;
	/**
	 * Decides whether the round timer is scheduled on enable; the start and stop commands flip it
	 * and persist it as the run config key.
	 */
	private static boolean run = true;
	/**
	 * Both are in seconds and are multiplied by 20 when scheduling because Bukkit timers count
	 * ticks, so the 3600 default period is 72000 ticks.
	 */
	private static int delay = 0, period = 3600;
	// letter edit
	private static String wordType = "both";
	/**
	 * Length of each generated word; setup keeps it in 1..20 and falls back to 10 for config
	 * values outside that range.
	 */
	private static int letter = 10;
	// game
	public static String gameWord = "";
	/**
	 * Reset by nextGame; each answer's time is measured from here.
	 */
	public static Date startTime = new Date();
	/**
	 * Seconds a round accepts answers; setup lifts values under 10 to 10.
	 */
	private static int gameTime = 30;
	/**
	 * Players who already answered this round, with the moment they did so; its size right after
	 * an insert gives the placement, and nextGame clears it.
	 */
	private static HashMap<Player, Date> players = new HashMap<Player, Date>();
	// reward edit
	private static HashMap<String, Double> rewardMoney = new LinkedHashMap<String, Double>();
	/**
	 * Items per reward key, filled alongside rewardMoney; a key with no items maps to an empty
	 * list.
	 */
	private static HashMap<String, List<ItemStack>> rewardItem = new HashMap<String, List<ItemStack>>();
	// vault
	private static Economy econ = null;

	@Override
	public void onEnable()
	{
		// Without a Vault economy provider the plugin turns itself off and returns before config
		// or listeners are set up.
		if(!setupEconomy()){
			FormatUtil.sendToConsole("Disabled due to no Vault dependency found!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// copyDefaults followed by saveConfig writes any default keys missing from the file, so
		// setup can read each key it needs.
		getConfig().options().copyDefaults(true);
		saveConfig();
		setup();
		getServer().getPluginManager().registerEvents(this, this);
		// When run is false no task is created and task stays null, which the start and stop
		// commands use as their test for a running game.
		if(run)
			task = new TimerManager().runTaskTimer(this, delay*20, period*20);
		FormatUtil.sendToConsole("FTyping Has Been Enabled.");
	}

	@Override
	public void onDisable()
	{
		FormatUtil.sendToConsole("FTyping Has Been Disabled.");
	}
	
    /**
     * <p>Setup the economy of Vault.</p>
     * 
     * @return Statement of setting up of economy.
     */
	private boolean setupEconomy()
    {
        // Vault must be installed and some plugin must have registered an Economy service; if
        // either is missing this returns false.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
	
	/**
	 * <p>get all config and store in accessible variables.</p>
	 */
	public void setup() {
		// Values are clamped to a usable range instead of being rejected, so a bad config still
		// loads.
		run = getConfig().getBoolean("run");
		pluginTitle = getConfig().getString("title");
		FormatUtil.setTitle(pluginTitle);
		broadcast = getConfig().getString("broadcast");
		delay = getConfig().getInt("delay");
		if(delay < 0) delay = 0;
		period = getConfig().getInt("period");
		if(period < 60) period = 60;
		// Lower-cased so the switch in nextGame, whose labels are lower case, sees UpperAndNumber
		// as upperandnumber; any unrecognised type becomes upper.
		wordType = getConfig().getString("type").toLowerCase();
		if(!wordType.equalsIgnoreCase("both") &&
				!wordType.equalsIgnoreCase("upper") &&
				!wordType.equalsIgnoreCase("lower") &&
				!wordType.equalsIgnoreCase("number") &&
				!wordType.equalsIgnoreCase("upperandnumber") &&
				!wordType.equalsIgnoreCase("lowerandnumber") && 
				!wordType.equalsIgnoreCase("upperandlower")) wordType = "upper";
		letter = getConfig().getInt("letter");
		if(letter < 1 || letter > 20) letter = 10;
		gameTime = getConfig().getInt("gametime");
		// A stored gametime below 10, which the gametime command accepts, still plays as 10
		// seconds.
		if(gameTime < 10) gameTime = 10;
		// Only the money map is cleared before reloading; item lists are replaced key by key
		// below.
		rewardMoney.clear();
		// Keys other than basic, first, second, third or an all-digit string are skipped. For key
		// 30 the money comes from reward.30.money, and getDouble gives 0 when that path is absent.
		for(String type : getConfig().getConfigurationSection("reward").getKeys(false)) {
			if(type.equalsIgnoreCase("basic") ||
					type.equalsIgnoreCase("first") ||
					type.equalsIgnoreCase("second") ||
					type.equalsIgnoreCase("third") ||
					Pattern.matches("[0-9]+",type)) {
				rewardMoney.put(type, getConfig().getDouble("reward."+type+".money"));
				List<ItemStack> itemList = new ArrayList<ItemStack>();
				// Entries in the stored list that are not ItemStacks are left out.
				if(getConfig().getList("reward."+type+".item") != null)
					for(Object item : getConfig().getList("reward."+type+".item"))
						if(item instanceof ItemStack)
							itemList.add((ItemStack) item);
				rewardItem.put(type, itemList);
			}
		}
	}
	
	/**
	 * <p>Store the item setting on inventory close.</p>
	 * @param e InventoryCloseEvent
	 */
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		Inventory inv = e.getInventory();
		String title = inv.getTitle();
		// The reward GUI is recognised only by its title text, which must match the prefix the
		// edit command builds.
		if(title.contains("Item Reward Setting :")) {
			if(!hasPermission(p, "ftyping.edititem")) return;
			// For the title "Item Reward Setting : 30sec" this leaves "30sec", and the suffix
			// strip below turns it into the config key 30.
			String rewardType = title.replace("Item Reward Setting : ","");
			// timed rewards carry a "sec" suffix in the title
			if(rewardType.endsWith("sec"))
				rewardType = rewardType.substring(0, rewardType.length() - 3);
			List<ItemStack> itemList = new ArrayList<ItemStack>();
			// Empty slots (null or AIR) are skipped, so the saved list is compacted: items placed
			// in slots 1 and 5 are stored as a two-element list.
			for(ItemStack item : inv.getContents())
				if(item != null && !item.getType().equals(Material.AIR))
					itemList.add(item);
			if(itemList != null) {
				// Saving writes the file, reloadConfig reads it back and setup rebuilds the reward
				// maps, so the next payout uses the new items.
				getConfig().set("reward."+rewardType+".item", itemList);
				saveConfig();
				reloadConfig();
				setup();
			}
			FormatUtil.sendToPlayer(p, "&fReward item is saved.");
		}
	}
	
	/**
	 * <p> Process player's commands 
	 * Set:<br>
	 * <ul>
	 * <li>/typ set money <basic/first/second/third/sec> <value></li>
	 * <li>/typ set title <value></li>
	 * <li>/typ set delay <value></li>
	 * <li>/typ set period <value></li>
	 * <li>/typ set type <value></li>
	 * <li>/typ set letter <value></li>
	 * <li>/typ set gametime <value></li>
	 * </ul><br>
	 * Edit:<br>
	 * <ul>
	 * <li>/typ edit item <basic/first/second/third/sec></li>
	 * </ul><br>
	 * Commands:
	 * <ul>
	 * <li>/typ next</li>
	 * <li>/typ start</li>
	 * <li>/typ stop</li>
	 * <li>/typ reload</li>
	 * <li>other/help</li>
	 * </ul></p>
	 * @param sender where comes from
	 * @param cmd commands to operate the plugin
	 * @param label alias used for the command
	 * @param args operation value when config change
	 * @return statement the commands has been used 
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Subcommands are tried in turn; anything that falls through every branch, including set
		// or edit with bad arguments, ends in help.
		if(args.length > 0) {
			// /typ set money <type> <value>: set money reward
			if(args[0].equalsIgnoreCase("set")) {
				// isInt passes only digit strings, so amounts are whole non-negative numbers
				// stored as integers, though setup reads them back as doubles.
				if(args.length >= 4 && args[1].equalsIgnoreCase("money") && isInt(sender, args[3])) {
					// hasPermission has already told the player they lack permission, so returning
					// true here avoids Bukkit's usage message; console senders skip the check.
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.money")) return true;
					if(args[2].equalsIgnoreCase("basic") ||
							args[2].equalsIgnoreCase("first") ||
							args[2].equalsIgnoreCase("second") ||
							args[2].equalsIgnoreCase("third")) {
						getConfig().set("reward."+args[2]+".money",Integer.parseInt(args[3]));
						saveConfig();
						setup();
						send(sender,"&fMoney reward("+args[2]+") is set to &e$"+args[3]+"&f.");
						return true;
					} else {
						// An all-digit type is a speed reward, paid when the answer comes in under
						// that many seconds.
						if(Pattern.matches("[0-9]+",args[2])) {
							getConfig().set("reward."+args[2]+".money",Integer.parseInt(args[3]));
							saveConfig();
							setup();
							send(sender,"&fMoney reward("+args[2]+"sec) is set to &e$"+args[3]+"&f.");
							return true;
						} else send(sender,"&fType of money reward must be &3basic&7/&3first&7/&3second&7/&3third&7/&3sec&f.");
					}
				// /typ set title <value>: change title
				} else if(args.length >= 3 && args[1].equalsIgnoreCase("title")) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.title")) return true;
					getConfig().set("title", args[2]);
					saveConfig();
					setup();
					send(sender,"&fTitle is set to &3"+args[2]+"&f.");
					return true;
				// /typ set delay <value>: change delay time of task
				} else if(args.length >= 3 && args[1].equalsIgnoreCase("delay") && isInt(sender, args[2])) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.delay")) return true;
					int i = Integer.parseInt(args[2]);
					if(i < 0) {
						send(sender,"&fTask delay must be positive integer.");
						return true;
					} else {
						getConfig().set("delay", i);
						saveConfig();
						setup();
						// The timer is rebuilt only if one is running, so changing the delay does
						// not restart a stopped game.
						if(task != null) {
							task.cancel();
							task = new TimerManager().runTaskTimer(this, delay*20, period*20);
						}
						send(sender,"&fTask delay is set to &3"+args[2]+" sec&f.");
						return true;
					}
				// /typ set period <value>: change period of task's once game
				} else if(args.length >= 3 && args[1].equalsIgnoreCase("period") && isInt(sender, args[2])) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.period")) return true;
					int i = Integer.parseInt(args[2]);
					if(i < 60) {
						send(sender,"&fTask period must be more than 60sec.");
						return true;
					} else {
						getConfig().set("period", i);
						saveConfig();
						setup();
						if(task != null) {
							task.cancel();
							task = new TimerManager().runTaskTimer(this, delay*20, period*20);
						}
						send(sender,"&fTask period is set to &3"+args[2]+" sec&f.");
						return true;
					}
				// /typ set type <value>: change type of letter
				} else if(args.length >= 3 && args[1].equalsIgnoreCase("type")) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.type")) return true;
					if(args[2].equalsIgnoreCase("both") ||
							args[2].equalsIgnoreCase("upper") ||
							args[2].equalsIgnoreCase("lower") ||
							args[2].equalsIgnoreCase("number") ||
							args[2].equalsIgnoreCase("upperandnumber") ||
							args[2].equalsIgnoreCase("lowerandnumber") || 
							args[2].equalsIgnoreCase("upperandlower")) {
						// Stored as typed; setup lower-cases it when loading.
						getConfig().set("type", args[2]);
						saveConfig();
						setup();
						send(sender,"&fType of letter is set to &3"+args[2]+"&f.");
						return true;
					} else {
						send(sender,"&fType of letter only can be &3both&7/&3upper&7/&3lower&7/&3number&7/&3upperandnumber&7/&3lowerandnumber&7/&3upperandlower&f.");
						return true;
					}
				// /typ set letter <value>: change length of letter
				} else if(args.length >= 3 && args[1].equalsIgnoreCase("letter") && isInt(sender, args[2])) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.letter")) return true;
					int i = Integer.parseInt(args[2]);
					if(i < 1 || i > 20) {
						send(sender,"&fAmount of letter must be in range 1-20.");
						return true;
					} else {
						getConfig().set("letter", i);
						saveConfig();
						setup();
						send(sender,"&fAmount of letter is set to &3"+args[2]+"&f.");
						return true;
					}
				// /typ set gametime <value>: period of each game
				} else if(args.length >= 3 && args[1].equalsIgnoreCase("gametime") && isInt(sender, args[2])) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.set.gametime")) return true;
					int i = Integer.parseInt(args[2]);
					if(i < 0) {
						send(sender,"&fGame Time must be positive integer.");
						return true;
					} else {
						getConfig().set("gametime", i);
						saveConfig();
						setup();
						send(sender,"&fGame Time is set to &3"+args[2]+" sec&f.");
						return true;
					}
				}
			}
			if(args[0].equalsIgnoreCase("edit")) {
				// Console senders, and players lacking permission, end here with true after
				// isPlayer or hasPermission has sent its message.
				if(isPlayer(sender) && hasPermission(p(sender), "ftyping.edititem")) {
					if(args.length >= 3 && args[1].equalsIgnoreCase("item")) {
						if(args[2].equalsIgnoreCase("basic") ||
								args[2].equalsIgnoreCase("first") ||
								args[2].equalsIgnoreCase("second") ||
								args[2].equalsIgnoreCase("third")) {
							// A nine-slot inventory filled with the reward's current items from
							// slot 0 on; closing it triggers onInventoryClose, which saves the
							// contents back.
							Inventory inv = Bukkit.getServer().createInventory(null, 9, "Item Reward Setting : "+args[2]);
							if(getConfig().getList("reward."+args[2]+".item") != null) {
								int i = 0;
								for(Object item : getConfig().getList("reward."+args[2]+".item"))
									if(item instanceof ItemStack)
										inv.setItem((i++), (ItemStack) item);
							}
							p(sender).openInventory(inv);
							send(sender,"&fEditing item reward("+args[2]+").");
						} else if(Pattern.matches("[0-9]+",args[2])) {
							// onInventoryClose strips the sec suffix from this title to recover
							// the numeric key.
							Inventory inv = Bukkit.getServer().createInventory(null, 9, "Item Reward Setting : "+args[2]+"sec");
							if(getConfig().getList("reward."+args[2]+".item") != null) {
								int i = 0;
								for(Object item : getConfig().getList("reward."+args[2]+".item"))
									if(item instanceof ItemStack)
										inv.setItem((i++), (ItemStack) item);
							}
							p(sender).openInventory(inv);
							send(sender,"&fEditing item reward("+args[2]+"sec).");
						}
						// Also reached for a type that is neither named nor numeric, in which case
						// nothing opens.
						return true;
					}
				} else return true;
			} else {
				// Starts a round at once. cancel does not null task, so if a timer was running it
				// is recreated with a first delay of a full period, and the next automatic round
				// comes one period after this manual one.
				if(args.length >= 1 && args[0].equalsIgnoreCase("next")) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.nextgame")) return true;
					if(task != null)
						task.cancel();
					nextGame();
					if(task != null)
						task = new TimerManager().runTaskTimer(this, period*20, period*20);
					return true;
				} else if(args.length >= 1 && args[0].equalsIgnoreCase("start")) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.gamestart")) return true;
					// task is non-null exactly while a timer is scheduled; stop sets it back to
					// null.
					if(task != null) {
						send(sender,"&fGame already started.");
						return true;
					} else {
						run = true;
						getConfig().set("run", true);
						saveConfig();
						task = new TimerManager().runTaskTimer(this, delay*20, period*20);
						send(sender,"&fGame will start after "+delay+" sec.");
						return true;
					}
				} else if(args.length >= 1 && args[0].equalsIgnoreCase("stop")) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.gamestop")) return true;
					if(task == null) {
						send(sender,"&fGame already cancelled.");
						return true;
					} else {
						run = false;
						getConfig().set("run", false);
						saveConfig();
						// Cancelling and nulling task lets a later start schedule a new timer.
						task.cancel();
						task = null;
						send(sender,"&fGame will not start by next.");
						return true;
					}
				} else if(args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
					if(sender instanceof Player && !hasPermission(p(sender), "ftyping.reload")) return true;
					// reloadConfig re-reads the file from disk, picking up manual edits, before
					// setup applies them; a running timer is rebuilt with the new delay and
					// period.
					reloadConfig();
					setup();
					if(task != null) {
						task.cancel();
						task = new TimerManager().runTaskTimer(this, delay*20, period*20);
					}
					send(sender,"&fConfig's reloaded.");
					return true;
				}
			}
		}
		help(sender);
		return true;
	}
	
	/**
	 * <p>If no commands or it is wrong, then reply the help.</p>
	 * @param sender where comes from
	 */
	public static void help(CommandSender sender) {
		// The frame lines go straight to sendMessage rather than through send, so the same call
		// reaches console and players alike.
		sender.sendMessage(FormatUtil.c("&2\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550[&7[ &3FTyping &7]&2]\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557"));
		send(sender,"&b/typ edit item &7<&3basic&7|&3first&7|&3second&7|&3third&7|&3sec&7> &7: &fEdit item reward in GUI");
		send(sender,"&b/typ set money &7<&3basic&7|&3first&7|&3second&7|&3third&7|&3sec&7> &b<money> &7: &fset money reward");
		send(sender,"&b/typ set title <name> &7: &fchange title of plugin in chat");
		send(sender,"&b/typ set delay <sec> &7: &fset period(sec) to wait before starting game");
		send(sender,"&b/typ set period <sec> &7: &fset period(sec) to wait before next game(>60sec)");
		send(sender,"&b/typ set type <type> &7: &fset the type of those random letter");
		send(sender,"&b/typ set letter <amount> &7: &fset amount of those random letter(1-20)");
		send(sender,"&b/typ set gametime <sec> &7: &fset period(sec) of each game (>0sec)");
		send(sender, "&b/typ next &7: &fStart a new one immediately");
		send(sender, "&b/typ start &7: &fGame start");
		send(sender, "&b/typ stop &7: &fGame will not start by next");
		send(sender, "&b/typ reload &7: &fReload config");
		sender.sendMessage(FormatUtil.c("&2\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d"));
	}
	
	/**
	 * <p> check if command's executor is player </p>
	 * @param sender where comes from
	 * @return the command executor is player
	 */
	public static boolean isPlayer(CommandSender sender) {
		// The refusal message is sent here, so callers only need to return on false.
		if(sender instanceof Player)
			return true;
		else send(sender,"only player can execute this command.");
		return false;
	}
	
	/**
	 * <p>Cast command's sender to player (if a player)</p>
	 * @param sender where comes from
	 * @return its player
	 */
	public static Player p(CommandSender sender) {
		// A plain cast with no check; the caller decides whether the sender is a player.
		return (Player) sender;
	}
	
	/**
	 * <p>check if player have the permission</p>
	 * @param p player's instance
	 * @param per permission's string
	 * @return the player has permission
	 */
	public static boolean hasPermission(Player p, String per) {
		if(p.hasPermission(per))
			return true;
		else send(p,"&fYou dont have the permission.");
		return false;
	}
	
	/**
	 * <p>check if the input is correct</p>
	 * @param sender where comes from
	 * @param arg the argument to check
	 * @return the arg's format is correct
	 */
	public static boolean isInt(CommandSender sender ,String arg) {
		// Digits only: a leading minus or plus sign is refused, so negative numbers never reach
		// parseInt.
		if(!Pattern.matches("[0-9]+",arg)) {
			send(sender, "&fIt must be a positive integer.");
			return false;
		}
		return true;
	}
	
	/**
	 * <p>Check if player's inventory is full</p>
	 * @param p the player to check
	 * @return the player's inventory isn't full
	 */
	public static boolean canGet(Player p) {
		// firstEmpty returns -1 when every slot is taken.
		if(p.getInventory().firstEmpty() < 0) {
			send(p, "&fYour inventory is full.");
			return false;
		}
		return true;
	}
	
	/**
	 * <p>Send message to console or player</p>
	 * @param sender where comes from
	 * @param msg message to send
	 */
	public static void send(CommandSender sender, String msg) {
		// Any sender that is not the console is handled as a player.
		if(sender instanceof ConsoleCommandSender)
			FormatUtil.sendToConsole(msg);
		else FormatUtil.sendToPlayer(p(sender), msg);
	}
	
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returning null lets Bukkit fall back to its default completion of online player names.
        return null;
    }
    
    /**
     * Runs on an async chat thread; synchronized on the plugin instance so two correct answers
     * arriving together cannot both see the same players size and claim the same placement.
     */
    @EventHandler
	public synchronized void onPlayerChat(AsyncPlayerChatEvent e) {
		// Skips chat that another listener has already cancelled.
		if(e.isCancelled()) return;
		if(e.getMessage().equalsIgnoreCase(gameWord)) {
			// A correct answer is cancelled so the word is not shown to other players.
			e.setCancelled(true);
			Date now = new Date();
			Player p = e.getPlayer();
			// checkTime returns a double, so the division keeps fractions: 4500 ms gives 4.5 sec.
			double time = checkTime(now, startTime)/1000;
			// The round's end is enforced only here, when an answer arrives; there is no separate
			// end-of-round step.
			if(time > gameTime) {
				FormatUtil.sendToPlayer(p, "&fSorry, Game's end. Good Luck with next game");
				return;
			}
			// One answer per player per round, until nextGame clears the map.
			if(players.containsKey(p)) {
				FormatUtil.sendToPlayer(p, "&fYou just answered.");
				return;
			}
			players.put(p, now);
			if(rewardMoney.get("basic") != null && hasReward("basic"))
				FormatUtil.sendToPlayer(p, "&6Congrats! &fFinished in &d"+time+" sec&f and got basic reward! ("+getReward(p, "basic")+"&f)");
			else FormatUtil.sendToPlayer(p, "&6Congrats! &fFinished in &d"+time+" sec&f, but got nothing from basic reward.");
			// players.size() after the put is this player's place: the first correct answer sees
			// 1, the next 2, then 3; from the fourth on only basic and speed rewards apply.
			if(players.size() == 1 && rewardMoney.get("first") != null && hasReward("first")) {
				FormatUtil.sendToAll("&6Congrats! &a"+p.getName()+" &eis the first one to finish in &d"+time+" sec&e.");
				FormatUtil.sendToPlayer(p, "&fAnd got the extra reward! ("+getReward(p, "first")+")");
			} else if(players.size() == 2 && rewardMoney.get("second") != null && hasReward("second"))
				FormatUtil.sendToPlayer(p, "&fThe second one to finish and got the extra reward! ("+getReward(p, "second")+")");
			else if(players.size() == 3 && rewardMoney.get("third") != null && hasReward("third"))
				FormatUtil.sendToPlayer(p, "&fThe third one to finish and got the extra reward! ("+getReward(p, "third")+")");
			// Walks rewards in insertion order, pays only the first numeric key the time beats,
			// then stops. With keys 10 then 5 in the config and a time of 3.2, only the 10 reward
			// is paid because it comes first.
			for(Map.Entry<String, Double> entry : rewardMoney.entrySet())
				if(Pattern.matches("[0-9]+", entry.getKey()) && hasReward(entry.getKey()) && time < Integer.parseInt(entry.getKey()))
					if(hasReward(entry.getKey())) {
						FormatUtil.sendToPlayer(p, "&fFinished in "+entry.getKey()+" sec and got the extra reward! ("+getReward(p, entry.getKey())+")");
						break;
					}
		}
	}
	
	/** A reward counts when it gives money or items. */
	private boolean hasReward(String type) {
		return rewardMoney.get(type) != 0 || !rewardItem.get(type).isEmpty();
	}
	
	/**
	 * Schedules the actual payout on the main thread, since the chat listener runs asynchronously,
	 * and returns the reward text at once. For 100 money and 3 diamonds with no display name the
	 * text is &e$100.0&f,&bDIAMOND&7x&f3.
	 */
	public String getReward(final Player p, String type) {
		String rewardText = "";
		if(rewardMoney.get(type) != 0) {
			final double money = rewardMoney.get(type);
			Bukkit.getScheduler().scheduleSyncDelayedTask(this,new Runnable() {
				@Override
				public void run() {
					// Deposits through the Economy provider that setupEconomy found.
					econ.depositPlayer(p, money);
				}
			});
			rewardText = "&e$"+money;
		}
		for(final ItemStack item : rewardItem.get(type)) {
			Bukkit.getScheduler().scheduleSyncDelayedTask(this,new Runnable() {
				@Override
				public void run() {
					// With a full inventory the item goes to dropItem, which schedules one more
					// task to drop it at the player's feet.
					if(p.getInventory().firstEmpty() < 0)
						dropItem(p, item);
					else p.getInventory().addItem(item);
				}
			});
			// Uses the display name when one is set, otherwise the material name.
			String itemName = (item.getItemMeta() != null && item.getItemMeta().getDisplayName() != null)?item.getItemMeta().getDisplayName():item.getType().name();
			rewardText += (rewardText.equals("")?"":"&f,")+"&b"+itemName+"&7x&f"+item.getAmount();
		}
		if(rewardText.equalsIgnoreCase(""))
			return "";
		else return rewardText;
	}
	
	public void dropItem(final Player p, final ItemStack item) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(this,new Runnable() {
			@Override
			public void run() {
				// Drops at the player's location as it is when this task runs.
				p.getWorld().dropItem(p.getLocation(), item);
			}
		});
	}

	public void nextGame() {
		// Builds the word from ASCII codes: 65 is 'A', 97 is 'a' and 48 is '0'.
		StringBuilder word = new StringBuilder();
		if(letter > 0 && letter <= 20)
			switch(wordType) {
			case "upper":
				for(int i = 0; i < letter; i++)
					word.append((char)(new Random().nextInt(26)+65));
				break;
			case "lower":
				for(int i = 0; i < letter; i++)
					word.append((char)(new Random().nextInt(26)+97));
				break;
			case "number":
				for(int i = 0; i < letter; i++)
					word.append((char)(new Random().nextInt(10)+48));
				break;
			case "upperandlower":
				for(int i = 0; i < letter; i++) {
					int random = new Random().nextInt(52);
					// 0..25 plus 65 give A..Z; 26..51 plus 71 give 97..122, a..z. For example, 30
					// becomes 101, 'e'.
					word.append((char)((random >= 26)?(random+71):(random+65)));
				}
				break;
			case "upperandnumber":
				for(int i = 0; i < letter; i++) {
					int random = new Random().nextInt(36);
					// 0..25 give A..Z; 26..35 plus 22 give 48..57, the digits. For example, 35
					// becomes 57, '9'.
					word.append((char)((random >= 26)?(random+22):(random+65)));
				}
				break;
			case "lowerandnumber":
				for(int i = 0; i < letter; i++) {
					int random = new Random().nextInt(36);
					// The same split with lower-case letters: 0..25 plus 97 give a..z, and 26..35
					// give digits.
					word.append((char)((random >= 26)?(random+22):(random+97)));
				}
				break;
			case "both":
				for(int i = 0; i < letter; i++) {
					int random = new Random().nextInt(62);
					// Three bands over 62 values: 0..25 are upper case, 26..51 plus 71 are lower
					// case, and 52..61 minus 4 give 48..57, the digits. For example, 55 becomes
					// 51, '3'.
					word.append((char)((random >= 26)?((random >= 52)?(random-4):(random+71)):(random+65)));
				}
				break;
			default:
				break;
			}
		gameWord = word.toString();
		// Clearing the answers and resetting startTime together open the new round, so answers
		// from the old round no longer count.
		players.clear();
		startTime = new Date();
		// Fills the broadcast template's @word and @time placeholders, with @time written as, for
		// example, "30 sec".
		FormatUtil.sendToAll(broadcast.replace("@word", word.toString()).replace("@time", gameTime+" sec"));
	}

	public double checkTime(Date d1, Date d2)
	{
		// Milliseconds from d2 to d1; negative if d1 is earlier.
		return d1.getTime()-d2.getTime();
	}
	
	public static String getTitle() {
		return pluginTitle;
	}
	
	public static String getBroadcast() {
		return broadcast;
	}
	
	public static String getWordType() {
		return wordType;
	}
	
	public static int getLetter() {
		return letter;
	}
	
	public static int getGameTime() {
		return gameTime;
	}
	
	/**
	 * Returns the live map itself, so any changes made by callers affect the current round.
	 */
	public static HashMap<Player, Date> getPlayers() {
		return players;
	}

}
