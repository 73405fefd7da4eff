package net.melvoria.minecraft.sculptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A test with a stand-in server of its own, stopped after it. */
abstract class ConsoleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Console console;

	/** A started server whose player is op and holds a STICK, after the lines given. */
	protected Console op(String... lines) throws Exception {
		console = new Console(tmp.newFolder());
		console.run("op", "hold STICK");
		console.run(lines);
		return console;
	}

	@After
	public void stop() {
		if (console != null) console.stop();
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	protected static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
