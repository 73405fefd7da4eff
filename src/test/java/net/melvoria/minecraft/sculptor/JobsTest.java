/*
 * Runs each job as a scenario against a fresh server: op() or a Console on a temporary folder,
 * then console lines that set the held item, place blocks and click, then asserts on printed
 * messages and on blocks read back with block or count. Console.click teleports the player one
 * block above the target and looks down at it, so the top face of that block is what gets clicked.
 * Tests that build their own Console assign it to the console field so the @After in ConsoleTest
 * stops it.
 */
package net.melvoria.minecraft.sculptor;

import static net.melvoria.minecraft.sculptor.Console.assertHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.FilesPage;

/** One test a job of shared/JOBS.md, driven by the stand-in server's console lines. */
public class JobsTest extends ConsoleTest {

	@Test
	public void job01LoadAndEnable() throws Exception {
		// The same folder serves both starts, so the second start reads the config.yml that the
		// first one wrote and that is then overwritten.
		File folder = tmp.newFolder();
		Console first = new Console(folder);
		assertHas(first.started, "[Sculptor] is enabled!");
		File config = new File(folder, "plugins/Sculptor/config.yml");
		// The first start writes a default config; its natural materials use a count prefix,
		// 3-DIRT.
		assertHas(read(config), "natural: [GRASS, 3-DIRT, STONE]");
		// This first console is stopped by hand because the @After stops only the console field.
		assertHas(first.stop(), "[Sculptor] is disabled!");

		// With only a radius limit in the file, binding natural 4 is cut down to 2.
		write(config, "limits:\n  radius:\n    max: 2\n");
		console = new Console(folder);
		assertHas(console.run("op", "hold STICK", "/sculpt bind natural 4"), "Radius: 2");
		// The whole file is compared, so any default written into an existing config fails the
		// test.
		assertEquals("limits:\n  radius:\n    max: 2\n", read(config));
	}

	/** Enables the plugin with checkversion on, the files page listing the files (none: no page). */
	private String enableAgainst(String... files) throws Exception {
		HttpServer page = FilesPage.start(0, files);
		// The proxy properties send the plugin's plain HTTP requests to the local page whatever
		// host it asks for; they are JVM-wide, so the finally block clears them.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + page.getAddress().getPort());
		// With no files, the page is stopped before the plugin starts, so the version check meets
		// a dead port and enabling must still finish.
		if (files.length == 0) page.stop(0);
		try {
			File folder = tmp.newFolder();
			write(new File(folder, "plugins/Sculptor/config.yml"), "checkversion: true\n");
			Console c = new Console(folder);
			// Only the startup output is needed, and c is not the console field, so it is stopped
			// here.
			c.stop();
			return c.started;
		} finally {
			page.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void job02UpdateCheck() throws Exception {
		// Only a listed version newer than the running plugin is announced; 1.10 is named and 1.0
		// is not newer, as the next line shows.
		assertHas(enableAgainst("Sculptor v1.10", "Sculptor v1.0"), "A new version of Sculptor is available: 1.10");
		assertFalse(enableAgainst("Sculptor v1.0", "Sculptor v0.9").contains("new version"));
		assertFalse(enableAgainst("Sculptor v0.9").contains("new version"));
		String noPage = enableAgainst();
		// With no page, the plugin still enables, the player still joins and no update message
		// appears.
		assertHas(noPage, "[Sculptor] is enabled!", "joined the game");
		assertFalse(noPage.contains("new version"));
	}

	@Test
	public void job03PermissionGate() throws Exception {
		// The player is not op, and Player grants a permission only to ops, so every check fails.
		console = new Console(tmp.newFolder());
		String gate = "You do not have permissions for Sculptor!  Need Sculptor.* or Op";
		// help is gated too, so no command list is printed.
		String notOp = console.run("/sculpt help");
		assertHas(notOp, gate);
		assertFalse(notOp.contains("Sculptor Commands"));
		// A bare /sculpt from an op lists the subcommands and shows no gate message.
		String noWords = console.run("op", "/sculpt");
		assertHas(noWords, "Valid commands are: BIND, COMMIT, HELP, LIST, UNBIND, UNDO");
		assertFalse(noWords.contains(gate));
	}

	@Test
	public void job04Help() throws Exception {
		// op() with no lines gives a fresh op player who holds a STICK.
		String help = op().run("/sculpt help");
		assertHas(help, "Sculptor Commands", "/sculpt bind [tool] [args] : Binds a tool to the item in hand", "Sculptor Tools:");
		String[] lines = help.split("\n");
		int listed = 0;
		// Each line made only of capitals counts as a tool name, and the line after it must be a
		// description indented by four spaces and longer than ten characters.
		for (int idx = 0; idx < lines.length; idx++) {
			if (lines[idx].matches("[A-Z]+")) {
				listed++;
				assertTrue("description of " + lines[idx], lines[idx + 1].startsWith("    ") && lines[idx + 1].trim().length() > 10);
			}
		}
		// Exactly ten lines in the help have that shape.
		assertEquals(10, listed);
		assertHas(help, "LINE\n    Draws stone lines", "REPLACE\n    Changes the block type you right click on", "    Args : [radius] [step] [materials ...]");
	}

	@Test
	public void job05Bind() throws Exception {
		op();
		// Count prefixes expand: 2-DIRT is echoed as DIRT DIRT.
		assertHas(console.run("/sculpt bind natural 3 GRASS 2-DIRT STONE"), "NATURAL bound to STICK", "Radius: 3  Materials: GRASS DIRT DIRT STONE");
		// assertHas checks a substring, so the tool list may go on past NATURAL.
		assertHas(console.run("/sculpt bind"), "Valid tools are: CLEAR, LAND, LEVEL, LINE, NATURAL");
		assertHas(console.run("/sculpt bind land x"), "Failed to bind tool to STICK\nExpected radius.");
		// tree with no type lists its types and does not fail.
		String types = console.run("/sculpt bind tree");
		assertHas(types, "Valid types are: OAK, PINE");
		assertFalse(types.contains("Failed"));
		// The type is echoed in upper case, but an unknown material is echoed as typed.
		assertHas(console.run("/sculpt bind tree nosuch"), "Failed to bind tool to STICK\nUnknown type 'NOSUCH'.  Valid types are: OAK, PINE");
		assertHas(console.run("/sculpt bind sphere 3"), "Failed to bind tool to STICK\nMissing arguments: radius material");
		assertHas(console.run("/sculpt bind sphere 3 nosuch"), "Failed to bind tool to STICK\nUnknown material 'nosuch'.");
		// An unknown material after land's radius and step still gives the Expected radius
		// message.
		assertHas(console.run("/sculpt bind land 3 1 nosuch"), "Failed to bind tool to STICK\nExpected radius.");
		// The failed binds leave the earlier NATURAL binding on STICK in place.
		assertHas(console.run("/sculpt list"), "NATURAL bound to STICK");
	}

	@Test
	public void job06List() throws Exception {
		assertHas(op().run("/sculpt list"), "No Sculptor bindings.");
		// Bindings belong to the held item, so TORCH gets a second entry and STICK's binding
		// stays.
		console.run("/sculpt bind natural 2", "hold TORCH", "/sculpt bind sphere 2 stone");
		assertHas(console.run("/sculpt list"), "NATURAL bound to STICK\n    Radius: 2", "SPHERE bound to TORCH\n    Radius: 2 Material: STONE:0");
	}

	@Test
	public void job07Unbind() throws Exception {
		// natural binds with no radius given.
		op("/sculpt bind natural", "hold TORCH", "/sculpt bind sphere 2 stone");
		// A bare unbind clears only the held TORCH, so the second unbind finds nothing on it.
		assertHas(console.run("/sculpt unbind"), "Binding to TORCH cleared.");
		assertHas(console.run("/sculpt unbind"), "TORCH not bound to anything.");
		// unbind all also drops STICK's binding, as the empty list shows.
		assertHas(console.run("/sculpt unbind all"), "All Sculptor bindings have been cleared.");
		assertHas(console.run("/sculpt list"), "No Sculptor bindings.");
	}

	@Test
	public void job08Undo() throws Exception {
		op("/sculpt bind sphere 1 stone");
		// Four uses at x 0, 5, 10 and 15 make four undo levels, and each radius-1 sphere turns the
		// clicked grass at y 3 and the air at y 4 to stone.
		for (int x = 0; x <= 15; x += 5) console.click("right", x, 3, 0);
		assertEquals("STONE:0", console.block(15, 4, 0));
		// undo with no count takes back only the last level, x 15.
		console.run("/sculpt undo");
		assertEquals("AIR:0", console.block(15, 4, 0));
		assertEquals("STONE:0", console.block(10, 4, 0));
		// undo 2 takes back x 10 and x 5 and leaves x 0.
		console.run("/sculpt undo 2");
		assertEquals("AIR:0", console.block(10, 4, 0));
		assertEquals("AIR:0", console.block(5, 4, 0));
		assertEquals("STONE:0", console.block(0, 3, 0));
		// undo all puts back the grass and the air of the first use.
		console.run("/sculpt undo all");
		assertEquals("GRASS:0", console.block(0, 3, 0));
		assertEquals("AIR:0", console.block(0, 4, 0));
		// When the history is empty, undo prints a message and does not fail.
		assertHas(console.run("/sculpt undo"), "Nothing to undo!");
	}

	@Test
	public void job09Commit() throws Exception {
		op("/sculpt bind sphere 1 stone");
		console.click("right", 0, 3, 0);
		console.click("right", 5, 3, 0);
		// commit empties the history and reports how many levels it held, while the blocks stay as
		// changed.
		assertHas(console.run("/sculpt commit"), "2 levels committed.");
		assertHas(console.run("/sculpt undo"), "Nothing to undo!");
		assertEquals("STONE:0", console.block(5, 4, 0));
		assertHas(console.run("/sculpt commit"), "Nothing to commit.");
	}

	@Test
	public void job10ClicksReachTheTool() throws Exception {
		// The sphere is bound to STICK, so a click while holding TORCH must change nothing.
		op("/sculpt bind sphere 1 stone", "hold TORCH");
		console.click("right", 0, 3, 0);
		assertEquals("AIR:0", console.block(0, 4, 0));
		console.run("hold STICK");
		console.click("right", 0, 3, 0);
		assertEquals("STONE:0", console.block(0, 4, 0));
	}

	@Test
	public void job11Clear() throws Exception {
		// A LOG trunk at x 3 from y 4 to 7, a 3 by 2 by 3 LEAVES cap above it and one LONG_GRASS,
		// all within radius 3 of the clicked grass at (2,3,0).
		op("/sculpt bind clear 3", "fill 3 4 0 3 7 0 LOG", "fill 2 8 -1 4 9 1 LEAVES", "fill 1 4 1 1 4 1 LONG_GRASS");
		console.click("right", 2, 3, 0);
		// The box is 9 by 10 by 7, 630 blocks: its grass layer at y 3 is 9 by 7 = 63, and the
		// other 567 are air, so every log, leaf and long grass is gone.
		assertEquals("AIR 567\nGRASS 63\n", console.run("count -2 3 -3 6 12 3").replace("\r", ""));
	}

	@Test
	public void job12Land() throws Exception {
		// Digs a 5 by 3 by 5 pit from y 1 to 3 for the land tool to fill.
		op("/sculpt bind land", "fill 4 1 -2 8 3 2 AIR");
		// The first left-click sets the height to the clicked y, 3; a second left without moving
		// gives 4.
		assertHas(console.click("left", 3, 3, 0), "Land height set to: 3");
		assertHas(console.run("left"), "Land height set to: 4");
		// Right-clicking the pit floor fills up to height 4, with grass on top and dirt below, out
		// to x 3 but not to x 10.
		console.click("right", 6, 0, 0);
		assertEquals("GRASS:0", console.block(6, 4, 0));
		assertEquals("GRASS:0", console.block(3, 4, 0));
		assertEquals("AIR:0", console.block(10, 4, 0));
		assertEquals("DIRT:0", console.block(6, 3, 0));
		assertEquals("DIRT:0", console.block(8, 1, 2));
	}

	@Test
	public void job13Level() throws Exception {
		// A stone column at x 3 from y 4 to 10, plus one stone at (2,4,0).
		op("/sculpt bind level", "fill 3 4 0 3 10 0 STONE", "fill 2 4 0 2 4 0 STONE");
		// Using level before any height is set only prints a message.
		assertHas(console.click("right", 2, 4, 0), "You must set the land height first.");
		assertHas(console.run("left"), "Leveling Land Height set to: 4");
		console.run("right");
		assertEquals("STONE:0", console.block(2, 4, 0));
		assertEquals("AIR:0", console.block(3, 5, 0));
		assertEquals("STONE:0", console.block(3, 4, 0));
		// The box is 9 by 9 by 7, 567 blocks, and only the two stones at y 4 are left: everything
		// above height 4 is cleared.
		assertEquals("AIR 565\nSTONE 2\n", console.run("count -2 4 -3 6 12 3").replace("\r", ""));
	}

	@Test
	public void job14Line() throws Exception {
		op("/sculpt bind line");
		// The left-click sets the start, and the second right-click draws from where the first
		// line ended, so x 2 to 8 at z 6 becomes stone.
		assertHas(console.click("left", 2, 3, 0), "Starting point set.");
		console.click("right", 2, 3, 6);
		console.click("right", 8, 3, 6);
		// Only the length of the printed count is compared, so the order of its lines is not
		// checked.
		assertEquals("GRASS 56\nSTONE 13\n".length(), console.run("count 0 3 -1 9 3 6").length());
		for (int z = 0; z <= 6; z++) assertEquals("STONE:0", console.block(2, 3, z));
		for (int x = 2; x <= 8; x++) assertEquals("STONE:0", console.block(x, 3, 6));
	}

	@Test
	public void job15Natural() throws Exception {
		// A 5 by 3 by 5 stone block on the grass, from y 4 to 6.
		op("/sculpt bind natural 3", "fill 3 4 -2 7 6 2 STONE");
		// The clicked column becomes the default natural layers from the top down: GRASS, three
		// DIRT, then STONE at y 2 and 1.
		console.click("right", 5, 6, 0);
		String[] expected = {"STONE", "STONE", "DIRT", "DIRT", "DIRT", "GRASS"};
		for (int y = 1; y <= 6; y++) assertEquals(expected[y - 1] + ":0", console.block(5, y, 0));
		assertEquals("GRASS:0", console.block(7, 6, 2));
		console.run("/sculpt undo");
		assertEquals("STONE:0", console.block(5, 6, 0));
	}

	@Test
	public void job16Replace() throws Exception {
		op("/sculpt bind replace", "fill 2 4 0 2 4 0 STONE");
		// A left-click on the stone picks STONE as the replacement.
		assertHas(console.click("left", 2, 4, 0), "Replacement block set to : STONE");
		// With no radius, only the clicked block changes, and its neighbour at x 6 stays grass.
		console.click("right", 5, 3, 0);
		assertEquals("STONE:0", console.block(5, 3, 0));
		assertEquals("GRASS:0", console.block(6, 3, 0));
		console.run("/sculpt undo");
		assertEquals("GRASS:0", console.block(5, 3, 0));

		// The new TORCH binding has radius 3 and needs its own left-click to pick a material.
		console.run("hold TORCH", "/sculpt bind replace 3");
		console.click("left", 2, 4, 0);
		console.click("right", 10, 3, 0);
		// Radius 3 reaches x 13 sideways and the bedrock at y 0 below; undo puts both back.
		assertEquals("STONE:0", console.block(13, 3, 0));
		assertEquals("STONE:0", console.block(10, 0, 0));
		console.run("/sculpt undo");
		assertEquals("GRASS:0", console.block(13, 3, 0));
		assertEquals("BEDROCK:0", console.block(10, 0, 0));
	}

	@Test
	public void job17Sphere() throws Exception {
		op("/sculpt bind sphere 3 stone");
		// Radius 3 around (0,3,0) reaches (3,3,0) and (0,6,0) but not y 7.
		console.click("right", 0, 3, 0);
		assertEquals("STONE:0", console.block(3, 3, 0));
		assertEquals("STONE:0", console.block(0, 6, 0));
		assertEquals("AIR:0", console.block(0, 7, 0));
		// With a width-height ratio of 0.5, the sphere no longer reaches 3 sideways (x 23) but
		// still reaches 3 up (y 6).
		console.run("/sculpt bind sphere 3 stone 0.5");
		console.click("right", 20, 3, 0);
		assertEquals("GRASS:0", console.block(23, 3, 0));
		assertEquals("STONE:0", console.block(21, 3, 0));
		assertEquals("STONE:0", console.block(20, 6, 0));
	}

	@Test
	public void job18Tree() throws Exception {
		op();
		for (String preset : new String[] {"oak", "pine"}) {
			console.run("/sculpt bind tree " + preset);
			// Aimed from (0,4,0) at the grass at (2,3,0), so the trunk starts on the block above
			// it.
			console.run("tp 0 4 0", "look 2 3 0", "right");
			assertEquals("LOG:0", console.block(2, 4, 0));
			assertHas(console.run("count -12 4 -12 12 45 12"), "LOG ", "LEAVES ");
			console.run("/sculpt undo");
			// The box spans 25 blocks in x, y and z, 15625 in all, and after undo it holds only
			// air.
			assertEquals("AIR 15625\n", console.run("count -12 4 -12 12 28 12").replace("\r", ""));
		}
		// A right-click on STONE plants no tree.
		console.run("fill 2 3 0 2 3 0 STONE", "right");
		assertEquals("AIR:0", console.block(2, 4, 0));
	}

	@Test
	public void job18TreeFromPresetsOfItsOwn() throws Exception {
		File folder = tmp.newFolder();
		// Shared preset lines that fix the height at 10 with no variation, so every tree has the
		// same shape.
		String steady = "      minheight: 10\n      maxheight: 10\n      canopyratio: 1.0\n      trunkheightvariation: 0\n      innertrunkheightvariation: 0\n";
		// tools.tree in this config defines two presets, bare and cone, which bind tree then
		// accepts.
		write(new File(folder, "plugins/Sculptor/config.yml"), "tools:\n  tree:\n    bare:\n" + steady + "      branchtype: 0\n"
				+ "    cone:\n" + steady + "      canopytype: 1\n      canopysize: '60%'\n      canopybottom: '-100%'\n      canopyoffset: '50%'\n"
				+ "      branchtype: 2\n      branchheight: '0'\n      branchpercent: 100\n      leafomitpercent: 0\n");
		console = new Console(folder);
		// with no canopybottom, the sphere canopy reaches below the trunk's top as well as above it
		console.run("op", "hold STICK", "/sculpt bind tree bare");
		console.click("right", 0, 3, 0);
		assertHas(console.run("count -4 9 -4 4 12 4"), "LEAVES ");
		// the first side branch's canopy reaches 3 below it, under the cone, on every tree
		console.run("/sculpt bind tree cone");
		for (int x = 20; x <= 40; x += 20) {
			console.click("right", x, 3, 0);
			// At y 6, a 7 by 7 square around each trunk holds exactly four leaves on both trees;
			// the \n after 4 stops a count like 40 from matching.
			assertHas(console.run("count " + (x - 3) + " 6 -3 " + (x + 3) + " 6 3"), "LEAVES 4\n");
		}
	}

	@Test
	public void job19Valley() throws Exception {
		// A stone block over x 2 to 12 and z -6 to 6, from y 4 to 10, aimed at inside.
		op("/sculpt bind valley", "fill 2 4 -6 12 10 6 STONE", "look 2 6 0");
		assertHas(console.run("left"), "Valley height set to: 4");
		// The right-click cuts the block down to stone at 4, dirt at 5 and grass at 6, clears
		// (8,10,0) and leaves the far corner (12,10,6) as stone.
		console.run("right");
		assertEquals("STONE:0", console.block(2, 4, 0));
		assertEquals("DIRT:0", console.block(2, 5, 0));
		assertEquals("GRASS:0", console.block(2, 6, 0));
		assertEquals("AIR:0", console.block(2, 7, 0));
		assertEquals("AIR:0", console.block(8, 10, 0));
		assertEquals("STONE:0", console.block(12, 10, 6));
	}

	@Test
	public void job20Water() throws Exception {
		// Digs a 3 by 3 by 3 pit at x 3 to 5, y 1 to 3, z -1 to 1.
		op("/sculpt bind water", "fill 3 1 -1 5 3 1 AIR");
		assertHas(console.click("left", 2, 3, 0), "Water Height set to: 3");
		console.click("right", 4, 0, 0);
		// The box holds 5 by 6 by 5 = 150 blocks: 27 water fill the pit, 25 bedrock lie at y 0, 32
		// dirt and 16 grass ring the pit, and the 50 blocks at y 4 and 5 are air.
		assertEquals("AIR 50\nGRASS 16\nDIRT 32\nBEDROCK 25\nSTATIONARY_WATER 27\n", console.run("count 2 0 -2 6 5 2").replace("\r", ""));
	}

	@Test
	public void job21Details() throws Exception {
		op("/sculpt bind details");
		// details changes nothing and prints the clicked block's type.
		assertHas(console.click("right", 0, 3, 0), "Type: GRASS");
	}
}
