/*
 * Builds chat messages with '&' color codes and sends them to the console, every online player or
 * one player; the player messages get a "[name]" prefix whose name comes from FTyping.getTitle()
 * when the class loads or setTitle runs.
 */
package io.focus.ftyping;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FormatUtil {

    public static String pluginName = FTyping.getTitle();
    public static String title = "&7[&3" + pluginName + "&7] ";

    public static void setTitle(String name) {
        pluginName = FTyping.getTitle();

        title = "&7[&3" + pluginName + "&7] ";
    }

    public static void sendToConsole(String msg) {
        // The console prefix is fixed text and does not use title.
        Bukkit.getConsoleSender().sendMessage(c("&7[&3FTyping&7] &3" + msg));
    }

    public static void sendToAll(String msg) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(c(title + "&f" + msg));
        }
    }

    public static void sendToPlayer(Player p, String msg) {

        p.sendMessage(c(title + "&f" + msg));

    }


    /**
     * Turns each '&' color code into Minecraft's section-sign form, so "&7[" becomes a gray "[".
     */
    public static String c(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
