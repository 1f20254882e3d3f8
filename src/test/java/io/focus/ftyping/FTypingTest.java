package io.focus.ftyping;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs in target/run: the stand-in server loads FTyping from target/classes by its plugin.yml, as its main does from the jar. */
class FTypingTest {

	private static final Path CONFIG = Path.of("plugins/FTyping/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	private void start(boolean vault) throws Exception {
		if (Files.exists(Path.of("plugins")))
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		out.reset();
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
		if (vault)
			server.addVault();
		server.load(new File("../classes"));
	}

	@AfterEach
	void stop() throws Exception {
		server.stop();
	}

	@Test
	void enablesWithDefaultConfigOnlyWithVault() throws Exception {
		start(true);
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("FTyping Has Been Enabled."));
		assertTrue(Files.readString(CONFIG).contains("gametime: 30"));
		assertTrue(Files.readString(CONFIG).contains("'20':"));
		server.stop();
		start(false);
		String said = out.toString(StandardCharsets.UTF_8);
		assertTrue(said.contains("Disabled due to no Vault dependency found!"));
		assertFalse(said.contains("FTyping Has Been Enabled."));
	}
}
