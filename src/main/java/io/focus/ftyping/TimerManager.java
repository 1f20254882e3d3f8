/*
 * Scheduled task that builds a random string of FTyping.getLetter() characters from the set named
 * by FTyping.getWordType(), stores it in FTyping.gameWord, clears the players collection, stamps
 * startTime and broadcasts the configured message with @word and @time filled in.
 */
package io.focus.ftyping;

import java.util.Date;
import java.util.Random;

import org.bukkit.scheduler.BukkitRunnable;

public class TimerManager extends BukkitRunnable {

    @Override
    public void run() {
        StringBuilder word = new StringBuilder();
        random:

        if (FTyping.getLetter() <= 0 || FTyping.getLetter() > 20) {
            break random;
        } else {

            int random;
            switch (FTyping.getWordType()) {
                case "upper":
                    for (int i = 0; i < FTyping.getLetter(); i++) {
                        word.append((char) (new Random().nextInt(26) + 65));
                    }
                    break;
                case "lower":
                    for (int i = 0; i < FTyping.getLetter(); i++) {
                        word.append((char) (new Random().nextInt(26) + 97));
                    }
                    break;
                case "number":
                    for (int i = 0; i < FTyping.getLetter(); i++) {
                        word.append((char) (new Random().nextInt(10) + 48));
                    }

                    break;
                case "upperandlower":
                    for (int i = 0; i < FTyping.getLetter(); i++) {

                        random = new Random().nextInt(52);
                        // 0..25 map to 'A'..'Z' and 26..51 add 71 to reach 'a'..'z'; for example
                        // 30 becomes 101, 'e'.
                        word.append((char) (random >= 26 ? random + 71 : random + 65));
                    }

                    break;
                case "upperandnumber":
                    for (int i = 0; i < FTyping.getLetter(); i++) {

                        random = new Random().nextInt(36);
                        // 26..35 add 22 to reach the digits 48..57, so 26 becomes '0'.
                        word.append((char) (random >= 26 ? random + 22 : random + 65));
                    }

                    break;
                case "lowerandnumber":
                    for (int i = 0; i < FTyping.getLetter(); i++) {
                        random = new Random().nextInt(36);
                        word.append((char) (random >= 26 ? random + 22 : random + 97));
                    }
                    break;
                case "both":
                    for (int i = 0; i < FTyping.getLetter(); i++) {
                        random = new Random().nextInt(62);
                        // 52..61 subtract 4 to reach '0'..'9', so 61 becomes 57, '9'.
                        word.append((char) (random >= 26 ? (random >= 52 ? random - 4 : random + 71) : random + 65));
                    }
                    break;

            }


        }
        FTyping.gameWord = word.toString();
        // Clearing happens before the new word is announced.
        FTyping.getPlayers().clear();
        FTyping.startTime = new Date();
        FormatUtil.sendToAll(FTyping.getBroadcast().replace("@word", word.toString()).replace("@time", FTyping.getGameTime() + " sec"));

    }
}
