package net.melvoria.minecraft.sculptor;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import standin.ConsoleServer;

/**
 * The plugin in the stand-in server, as the README's start command runs it, in a folder of its
 * own; each console gets a player name of its own, since Sculptor keeps players by name.
 */
class Console {

	private static int players = 0;

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final ConsoleServer server;
	final String started;

	Console(File folder) throws Exception {
		server = new ConsoleServer(folder, Console.class.getClassLoader(), "Player" + (++players), new PrintStream(printed, true));
		started = printed.toString();
	}

	/** Carries out the console lines and returns what they printed. */
	String run(String... lines) {
		printed.reset();
		for (String line : lines) server.handle(line);
		return printed.toString();
	}

	/** The material and data of a block, as "STONE:0". */
	String block(int x, int y, int z) {
		return run("block " + x + " " + y + " " + z).trim();
	}

	/** Clicks (left or right) the top of the block at x, y, z, looking down from just above it. */
	String click(String button, int x, int y, int z) {
		return run("tp " + x + " " + (y + 1) + " " + z, "look " + x + " " + y + " " + z, button);
	}

	String stop() {
		printed.reset();
		server.stop();
		return printed.toString();
	}

	static void assertHas(String text, String... parts) {
		for (String part : parts) assertTrue("expected \"" + part + "\" in:\n" + text, text.contains(part));
	}
}
