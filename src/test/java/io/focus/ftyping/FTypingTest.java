/*
 * Drives the FTyping plug-in end to end through a server that loads it from the compiled classes,
 * feeds it console lines and checks three things: what it prints, what it writes to its
 * config.yml, and the static fields FTyping.gameWord and FTyping.startTime. Each test calls start
 * first, which wipes the plugins folder so the plug-in writes a fresh default config. After each
 * test, stop disables the plug-in and ends the server's main thread. All console output goes to
 * one buffer: run clears it before its lines, so each assertion sees only what those lines
 * printed, while waitFor polls it for output that scheduled tasks print later.
 */
package io.focus.ftyping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs in target/run: the stand-in server loads FTyping from target/classes by its plugin.yml, as its main does from the jar. */
class FTypingTest {

	/**
	 * Relative to the working directory, under the plugins folder that load gives the plug-in as
	 * its data folder.
	 */
	private static final Path CONFIG = Path.of("plugins/FTyping/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	private void start(boolean vault) throws Exception {
		// Skipped when no earlier test left a plugins folder.
		if (Files.exists(Path.of("plugins")))
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				// Files.walk lists a folder before its contents, and reverse order puts each child
				// path after its parent's name, so files are deleted before the folders holding
				// them.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		out.reset();
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
		// Must come before load, since load enables the plug-in at once and the plug-in checks for
		// Vault while enabling.
		if (vault)
			server.addVault();
		// From target/run this is target/classes, which holds plugin.yml and the compiled plug-in.
		server.load(new File("../classes"));
	}

	private String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs console lines and gives what they printed. */
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines)
			server.line(line);
		return printed();
	}

	private String waitFor(String text) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, so about 5 seconds, then returns whatever was
		// printed; text that never appears fails in the caller's assertion.
		for (int i = 0; i < 100 && !printed().contains(text); i++)
			Thread.sleep(50);
		return printed();
	}

	private static int count(String text, String part) {
		// Pattern.quote is needed because parts hold regex characters such as [ and $; the limit
		// -1 keeps trailing empty pieces, e.g. "xaxa" split on "a" gives "x", "x", "" so the count
		// is 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@AfterEach
	void stop() throws Exception {
		server.stop();
	}

	@Test
	void enablesWithDefaultConfigOnlyWithVault() throws Exception {
		start(true);
		assertTrue(printed().contains("FTyping Has Been Enabled."));
		assertTrue(Files.readString(CONFIG).contains("gametime: 30"));
		assertTrue(Files.readString(CONFIG).contains("'20':"));
		server.stop();
		start(false);
		String said = printed();
		assertTrue(said.contains("Disabled due to no Vault dependency found!"));
		assertFalse(said.contains("FTyping Has Been Enabled."));
	}

	@Test
	void timerBroadcastsRoundAfterDelay() throws Exception {
		start(true);
		// A 1 second delay lets the first timed round arrive within waitFor's limit.
		assertTrue(run("join A", "typ set delay 1").contains("Task delay is set to 1 sec."));
		assertTrue(waitFor("[A] [FTyping] Type ").contains("[A] [FTyping] Type " + FTyping.gameWord + " in 30 sec to win!"));
		assertTrue(FTyping.gameWord.matches("[A-Za-z0-9]{10}"));
	}

	@Test
	void answersArePaidByOrderAndTime() throws Exception {
		start(true);
		run("join A", "join B", "join C", "join D", "typ next");
		String word = FTyping.gameWord;
		// A answers first in lower case, then B, then A again: the lower-case answer wins first
		// place, the repeat is refused, and none of A's lines are broadcast.
		String said = run("chat A " + word.toLowerCase(), "chat B " + word, "chat A " + word);
		assertFalse(said.contains("<A>"));
		assertTrue(said.contains("[A] [FTyping] And got the extra reward! ($30.0)"));
		assertTrue(said.contains("[B] [FTyping] The second one to finish and got the extra reward! ($20.0)"));
		assertTrue(said.contains("[A] [FTyping] You just answered."));
		// Setting the start back 25 sec makes C too late for the 20 sec reward but within the 30
		// sec game time; 31 sec ends the game before D answers.
		FTyping.startTime = new Date(System.currentTimeMillis() - 25000);
		said = run("chat C " + word);
		assertTrue(said.contains("[C] [FTyping] The third one to finish and got the extra reward! ($10.0)"));
		assertFalse(said.contains("Finished in 20 sec"));
		FTyping.startTime = new Date(System.currentTimeMillis() - 31000);
		assertTrue(run("chat D " + word).contains("[D] [FTyping] Sorry, Game's end. Good Luck with next game"));
		// Chat runs off the main thread while the economy accepts deposits only on it, so payouts
		// arrive later; the pause lets them land.
		Thread.sleep(200);
		said = run("inv A", "inv B", "inv C", "inv D");
		// A: 10 basic + 30 first + 15 for 20 sec = 55; B: 10 + 20 + 15 = 45; C: 10 + 10 third =
		// 20; D was too late.
		assertTrue(said.contains("A: $55.0") && said.contains("B: $45.0") && said.contains("C: $20.0") && said.contains("D: $0.0"));
	}

	@Test
	void setMoneyIsSavedAndPaid() throws Exception {
		start(true);
		// One valid type, one valid seconds key, one unknown type and one non-numeric amount.
		String said = run("typ set money basic 7", "typ set money 25 40", "typ set money bogus 5", "typ set money basic x");
		assertTrue(said.contains("Money reward(basic) is set to $7."));
		assertTrue(said.contains("Money reward(25sec) is set to $40."));
		assertTrue(said.contains("Type of money reward must be basic/first/second/third/sec."));
		assertTrue(said.contains("It must be a positive integer."));
		// SnakeYAML quotes a key that looks like a number and nests its values under it in block
		// style.
		assertTrue(Files.readString(CONFIG).contains("'25':\n    money: 40"));
		run("join A", "typ next");
		assertTrue(run("chat A " + FTyping.gameWord).contains("got basic reward! ($7.0)"));
	}

	@Test
	void setCommandsAreSavedCheckedAndTakeEffect() throws Exception {
		start(true);
		// Invalid values are refused with a message while valid ones are saved; the type is stored
		// as typed yet still gives capital letters.
		String said = run("typ set title Fun", "typ set period 59", "typ set period 120", "typ set type bogus", "typ set type Upper",
				"typ set letter 21", "typ set letter 5", "typ set gametime 15", "join A", "typ next");
		assertTrue(said.contains("Task period must be more than 60sec."));
		assertTrue(said.contains("Type of letter only can be both/upper/lower/number/upperandnumber/lowerandnumber/upperandlower."));
		assertTrue(said.contains("Amount of letter must be in range 1-20."));
		String config = Files.readString(CONFIG);
		for (String saved : new String[] { "title: Fun", "period: 120", "type: Upper", "letter: 5", "gametime: 15" })
			assertTrue(config.contains(saved), saved);
		assertTrue(FTyping.gameWord.matches("[A-Z]{5}"), FTyping.gameWord);
		assertTrue(said.contains("[A] [Fun] Type " + FTyping.gameWord + " in 15 sec to win!"));
	}

	@Test
	void editedRewardItemsAreSavedAndGivenOrDropped() throws Exception {
		start(true);
		// The editor is refused from the console.
		assertTrue(run("typ edit item basic").contains("only player can execute this command."));
		run("join A", "op A", "join B");
		// Each close of the editor saves, giving three saves: basic with diamonds, basic again,
		// and 20 sec with apples.
		String said = run("chat A /typ edit item basic", "put A diamond 2 Gem", "close A", "chat A /typ edit item basic", "close A",
				"chat A /typ edit item 20", "put A apple 3", "close A");
		assertTrue(said.contains("[A] [FTyping] Editing item reward(20sec)."));
		assertEquals(3, count(said, "[A] [FTyping] Reward item is saved."));
		assertTrue(Files.readString(CONFIG).contains("type: APPLE"));
		// Fills all 36 of B's slots so B's item reward cannot be added and is dropped instead.
		for (int i = 0; i < 36; i++)
			run("give B stone 1");
		// With no money for 20 sec, A ends with 10 basic + 30 first = 40.
		run("typ set money 20 0", "typ next");
		said = run("chat A " + FTyping.gameWord, "chat B " + FTyping.gameWord);
		assertTrue(said.contains("got basic reward! ($10.0,Gemx2)"));
		assertTrue(said.contains("[A] [FTyping] Finished in 20 sec and got the extra reward! (APPLEx3)"));
		assertTrue(waitFor("Dropped").contains("Dropped DIAMOND x2 Gem at B's feet"));
		assertTrue(run("inv A").contains("A: $40.0 [DIAMOND x2 Gem, APPLE x3]"));
	}

	@Test
	void stopStartNextAndReload() throws Exception {
		start(true);
		// The second stop and the stop after reload both find the game cancelled, so reload does
		// not restart it; next still runs a round while stopped; start reports the 5 sec delay
		// just set, and a second start is refused.
		String said = run("join A", "typ stop", "typ stop", "typ next", "typ reload", "typ set delay 5", "typ set period 60", "typ stop",
				"typ start", "typ start");
		assertTrue(said.contains("Game will not start by next."));
		assertEquals(2, count(said, "Game already cancelled."));
		assertTrue(said.contains("[A] [FTyping] Type "));
		assertTrue(said.contains("Game will start after 5 sec."));
		assertTrue(said.contains("Game already started."));
		// Editing the file directly shows that reload reads config.yml from disk.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("title: FTyping", "title: Hand"));
		said = run("typ reload", "typ next");
		assertTrue(said.contains("Config's reloaded.") && said.contains("[A] [Hand] Type "));
	}

	@Test
	void helpForNoOrUnknownSubCommand() throws Exception {
		start(true);
		// A leading slash from the console is accepted as well.
		assertTrue(run("typ").contains("/typ reload : Reload config"));
		assertTrue(run("/typ foo").contains("/typ next : Start a new one immediately"));
	}

	@Test
	void playersWhoAreNotOpAreRefused() throws Exception {
		start(true);
		String config = Files.readString(CONFIG);
		// Twelve commands from B, who is not an operator; each must be refused and leave the
		// config unchanged.
		String said = run("join B", "chat B /typ set money basic 5", "chat B /typ set title X", "chat B /typ set delay 1", "chat B /typ set period 60",
				"chat B /typ set type upper", "chat B /typ set letter 5", "chat B /typ set gametime 20", "chat B /typ edit item basic",
				"chat B /typ next", "chat B /typ start", "chat B /typ stop", "chat B /typ reload");
		assertEquals(12, count(said, "[B] [FTyping] You dont have the permission."));
		assertEquals(config, Files.readString(CONFIG));
	}

	@Test
	void configDataIsSavedReadBackAndCleared() throws Exception {
		start(true);
		// A second Config with the same arguments reads back what savedata wrote, including an
		// item stack's type, amount and display name.
		Config data = new Config("test", "data");
		data.set("name", "Al");
		data.set("score", 3);
		data.set("rate", 1.5);
		data.set("prize", new ItemStack(Material.DIAMOND, 2, "Gem"));
		data.savedata();
		Config read = new Config("test", "data");
		assertEquals("Al", read.getString("name"));
		assertEquals(3, read.getInt("score"));
		assertEquals(1.5, read.getDouble("rate"));
		assertEquals("DIAMOND x2 Gem", read.getItemStack("prize").toString());
		// Clearing and saving removes the key from the file, so a fresh read gives null.
		read.clear("name");
		read.savedata();
		assertNull(new Config("test", "data").getString("name"));
	}
}
