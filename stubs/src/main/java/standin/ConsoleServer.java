/* Stand-in for the game server (not rebuilt here): a short console program that does the server's
   part for one plugin. It loads the plugin jar as a server does (plugin.yml's main class, the data
   folder plugins/<name>/ under the working folder), enables it, lets one player join at (0, 4, 0)
   in a flat world, carries out console lines until "stop" or the end of input, then disables the
   plugin. The lines are listed in the README. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer {

    private final PrintStream out;
    private final Logger log = Logger.getLogger("Minecraft");
    private final Handler logPrinter;
    private final Server server = new Server();
    private final World world = new World();
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;
    private final Player player;

    /** Loads the plugin whose plugin.yml the loader finds, enables it and lets the player join. */
    public ConsoleServer(File workFolder, ClassLoader loader, String playerName, final PrintStream out) throws Exception {
        this.out = out;
        logPrinter = new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        log.setUseParentHandlers(false);
        log.addHandler(logPrinter);

        InputStream yml = loader.getResourceAsStream("plugin.yml");
        try {
            description = new PluginDescriptionFile(yml);
        } finally {
            yml.close();
        }
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
        plugin.init(server, description, new File(workFolder, "plugins/" + description.getName()));
        plugin.onEnable();

        player = new Player(playerName, world, new Location(world, 0.5, 4, 0.5), out);
        out.println(playerName + " joined the game at (0, 4, 0)");
        server.getPluginManager().callEvent(new PlayerLoginEvent(player));
    }

    /** Carries out one console line; false for "stop". */
    public boolean handle(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].startsWith("/")) {
                command(w);
                return true;
            }
            switch (w[0]) {
            case "stop":
                return false;
            case "op":
            case "deop":
                // Any name after op or deop is ignored and the one joined player is changed, while
                // a server's console op names the player to change.
                player.setOp(w[0].equals("op"));
                break;
            case "hold":
                player.getInventory().setItemInHand(new ItemStack(material(w[1])));
                break;
            case "tp":
                player.teleport(new Location(world, number(w, 1) + 0.5, number(w, 2), number(w, 3) + 0.5));
                break;
            case "look":
                player.lookAt(number(w, 1) + 0.5, number(w, 2) + 0.5, number(w, 3) + 0.5);
                break;
            case "left":
            case "right":
                // This is always a block click, whatever the player faces, while a server reports
                // an air click when no block is in reach.
                Action action = w[0].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, action));
                break;
            case "block":
                Block b = world.getBlockAt(number(w, 1), number(w, 2), number(w, 3));
                out.println(b.getType() + ":" + b.getData());
                break;
            case "fill":
            case "count":
                box(w);
                break;
            case "":
                break;
            default:
                out.println("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            out.println("Bad line: " + line + " (" + e + ")");
        }
        return true;
    }

    /** Disables the plugin. */
    public void stop() {
        plugin.onDisable();
        log.removeHandler(logPrinter);
    }

    /** The player types a command: it goes to the plugin's onCommand, with the usage shown on false. */
    private void command(String[] words) {
        String label = words[0].substring(1);
        // Only the command's own name is looked up, lower-cased, and aliases listed in plugin.yml
        // are not, unlike a server, which also accepts aliases.
        ConfigurationSection section = description.getCommand(label.toLowerCase());
        if (section == null) {
            out.println("Unknown command. Type \"/help\" for help.");
            return;
        }
        String usage = section.getString("usage", "");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // A RuntimeException thrown by onCommand reaches the catch in handle and is printed as a
        // bad line, while a server logs it and tells the player that an internal error occurred.
        if (!plugin.onCommand(player, new Command(label.toLowerCase()), label, args) && !usage.isEmpty()) {
            for (String usageLine : usage.replace("<command>", label).split("\n")) player.sendMessage(usageLine);
        }
    }

    /** fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL, or count X1 Y1 Z1 X2 Y2 Z2. */
    private void box(String[] w) {
        Material fill = w[0].equals("fill") ? material(w[7]) : null;
        int[] low = new int[3], high = new int[3];
        for (int axis = 0; axis < 3; axis++) {
            low[axis] = Math.min(number(w, axis + 1), number(w, axis + 4));
            high[axis] = Math.max(number(w, axis + 1), number(w, axis + 4));
        }
        Map<Material, Integer> counts = new TreeMap<Material, Integer>();
        for (int x = low[0]; x <= high[0]; x++) {
            for (int y = low[1]; y <= high[1]; y++) {
                for (int z = low[2]; z <= high[2]; z++) {
                    Block b = world.getBlockAt(x, y, z);
                    if (fill != null) b.setType(fill);
                    Integer n = counts.get(b.getType());
                    counts.put(b.getType(), n == null ? 1 : n + 1);
                }
            }
        }
        if (fill == null) {
            for (Map.Entry<Material, Integer> e : counts.entrySet()) out.println(e.getKey() + " " + e.getValue());
        }
    }

    private static int number(String[] w, int idx) {
        return Integer.parseInt(w[idx]);
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("unknown material " + name);
        return m;
    }

    /** java standin.ConsoleServer PLUGIN.jar, in the folder that holds plugins/. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java standin.ConsoleServer PLUGIN.jar");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader());
        ConsoleServer server = new ConsoleServer(new File("."), loader, "Player", System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
        }
        server.stop();
    }
}
