/*
 * Checks single rules through the console, plus one test that drives SculptorPlayer and its
 * history directly with Worlds and Players it builds itself and no server. Each test asserts on
 * block types or messages after a few console lines.
 */
package net.melvoria.minecraft.sculptor;

import static net.melvoria.minecraft.sculptor.Console.assertHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends ConsoleTest {

	@Test
	public void changeSetsFollowThePlayersBlockPosition() throws Exception {
		// A stone sphere on STICK and a sand sphere on TORCH, both used from (0,9,0) looking down
		// at (0,3,0).
		op("/sculpt bind sphere 1 stone", "hold TORCH", "/sculpt bind sphere 1 sand", "tp 0 9 0", "look 0 3 0");
		console.run("hold STICK", "right", "hold TORCH", "right");
		assertEquals("SAND:0", console.block(0, 4, 0));
		console.run("tp 6 9 0", "look 6 3 0", "right");
		// Moving to x 6 starts a new set, so one undo takes back only that use.
		console.run("/sculpt undo");
		assertEquals("AIR:0", console.block(6, 4, 0));
		assertEquals("SAND:0", console.block(0, 4, 0));
		// both uses from the first spot go back at once, to the block as it was before the first
		console.run("/sculpt undo");
		assertEquals("AIR:0", console.block(0, 4, 0));
		assertEquals("GRASS:0", console.block(0, 3, 0));
		assertHas(console.run("/sculpt undo"), "Nothing to undo!");
	}

	@Test
	public void undoPutsBlocksBackInTheWorldTheyWereChangedIn() throws Exception {
		// Two distinct worlds: the history has to keep each block's own world, because the player
		// later stands in the second.
		World first = new World(), second = new World();
		PrintStream out = new PrintStream(new ByteArrayOutputStream());
		FileConfiguration config = new FileConfiguration(Collections.emptyMap());
		SculptorPlayer sculptorPlayer = SculptorPlayer.getPlayer(config, new Player("Traveller", first, new Location(first, 0, 4, 0), out), true);
		Block changed = first.getBlockAt(0, 4, 0);
		// The block is recorded while it is still AIR, before it is set to stone.
		sculptorPlayer.getHistory().add(changed);
		changed.setType(Material.STONE);
		// the player comes back in another world, then undoes
		SculptorPlayer.getPlayer(config, new Player("Traveller", second, new Location(second, 0, 4, 0), out), false).getHistory().undoLast(sculptorPlayer);
		assertEquals(Material.AIR, changed.getType());
	}

	@Test
	public void undoKeepsTheConfiguredNumberOfSets() throws Exception {
		File folder = tmp.newFolder();
		write(new File(folder, "plugins/Sculptor/config.yml"), "limits:\n  undo: 2\n");
		console = new Console(folder);
		console.run("op", "hold STICK", "/sculpt bind sphere 1 stone");
		for (int x = 0; x <= 10; x += 5) console.click("right", x, 3, 0);
		// Of the three uses, undo all restores only the last two, x 10 and x 5.
		console.run("/sculpt undo all");
		// with no radius limits in this config, a sphere is the one block clicked
		assertEquals("STONE:0", console.block(0, 3, 0));
		assertEquals("GRASS:0", console.block(5, 3, 0));
		assertEquals("GRASS:0", console.block(10, 3, 0));
	}

	@Test
	public void heightClicksOnTheSameBlockMoveTheHeight() throws Exception {
		op("/sculpt bind level", "hold TORCH", "/sculpt bind valley", "hold STICK");
		// Level is bound to STICK and valley to TORCH, and each keeps its own height.
		assertHas(console.click("left", 2, 3, 0), "Leveling Land Height set to: 3");
		// after a use, the next click sets the height afresh; clicking again lowers it
		console.run("right");
		assertHas(console.run("left"), "Leveling Land Height set to: 3");
		assertHas(console.run("left"), "Leveling Land Height set to: 2");
		// the valley's last material lies on the clicked block; clicking again lowers it
		assertHas(console.run("hold TORCH", "left"), "Valley height set to: 1");
		assertHas(console.run("left"), "Valley height set to: 0");
	}

	@Test
	public void toolArgumentsAreKeptWithinTheLimits() throws Exception {
		op();
		// Radius 9 is cut to the limit of 5, and the echoed default materials are GRASS, three
		// DIRT and STONE.
		assertHas(console.run("/sculpt bind natural 9"), "Radius: 5  Materials: GRASS DIRT DIRT DIRT STONE");
		assertHas(console.run("/sculpt bind natural 0"), "Radius: 1");
		// A ratio of 10 is cut to 4.0.
		assertHas(console.run("/sculpt bind sphere 3 stone 10"), "Width-Height Ratio:4.0");
		// Step 9 becomes 3.0, and 50-DIRT becomes 15 DIRT: the expected text is " DIRT" repeated
		// fifteen times.
		assertHas(console.run("/sculpt bind land 3 9 50-DIRT"), "Step: 3.0  Materials:" + new String(new char[15]).replace("\0", " DIRT") + "\n");
		// Of STONE AIR AIR, the valley keeps two, and the \n proves nothing follows.
		assertHas(console.run("/sculpt bind valley 3 1 STONE AIR AIR"), "Materials: STONE AIR\n");
	}

	@Test
	public void replaceAimsThroughItsIgnoredMaterials() throws Exception {
		// Two TORCH blocks at x 5, y 4 and 5, stand between the player and the grass.
		op("/sculpt bind replace", "fill 2 4 0 2 4 0 STONE", "fill 5 4 0 5 5 0 TORCH");
		console.click("left", 2, 4, 0);
		console.run("tp 5 6 0", "look 5 3 0", "right");
		// The grass under the torches became stone and the torch at y 4 stayed, so aiming passed
		// through the torches.
		assertEquals("STONE:0", console.block(5, 3, 0));
		assertEquals("TORCH:0", console.block(5, 4, 0));
	}

	@Test
	public void badCommandsShowTheUsage() throws Exception {
		op("/sculpt bind sphere 1 stone");
		console.click("right", 0, 3, 0);
		String usage = "/sculpt [bind TOOL [args]";
		String notANumber = console.run("/sculpt undo x");
		// A non-numeric undo count prints the usage and the exception and undoes nothing.
		assertHas(notANumber, usage, "CAUGHT EXCEPTION", "NumberFormatException");
		assertEquals("STONE:0", console.block(0, 4, 0));
		String unknown = console.run("/sculpt nosuch");
		assertHas(unknown, usage);
		// An unknown subcommand from an op gives the usage, not the permission message.
		assertFalse(unknown.contains("permissions"));
	}
}
