// Stand-in for Vault's economy API (stubs/, not Vault): one balance a player, kept while the server runs.
package net.milkbowl.vault.economy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Economy {

	private final Map<String, Double> balances = new ConcurrentHashMap<>();

	/**
	 * Returns nothing here, while Vault's gives an EconomyResponse.
	 */
	public void depositPlayer(Player player, double amount) {
		Bukkit.checkMainThread("Deposit");
		balances.merge(player.getName(), amount, Double::sum);
	}

	public double getBalance(Player player) {
		return balances.getOrDefault(player.getName(), 0.0);
	}
}
