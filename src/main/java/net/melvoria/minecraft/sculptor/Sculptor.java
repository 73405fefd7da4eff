/*
 * Plugin entry point. On enable it saves the default configuration, registers itself for events
 * and can check for a newer release. Interact events are forwarded to the player's SculptorPlayer.
 * The /sculpt command binds tools, built by getTool from a name and arguments, to the item in
 * hand; it also unbinds them, lists bindings, undoes or commits history and shows help. Help text
 * is gathered by reflection from each tool class's static info methods.
 */
package net.melvoria.minecraft.sculptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Sculptor extends JavaPlugin implements Listener {

	protected final static Logger log = Logger.getLogger("Minecraft");
	/**
	 * Set in onEnable and put before each log line; static so that checkUpdateAvailable can use
	 * it.
	 */
	private static String logPrefix;
	
	/**
	 * Used in help and error messages; showHelp splits it on commas and turns each name into a
	 * tool class name.
	 */
	private static String toolList = "CLEAR, LAND, LEVEL, LINE, NATURAL, REPLACE, SPHERE, TREE, VALLEY, WATER";
	private static String commandList = "BIND, COMMIT, HELP, LIST, UNBIND, UNDO";

	//Event handlers ...
    @EventHandler
    public void normalLogin(PlayerLoginEvent event) {
            //Player Logged in
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void highLogin(PlayerLoginEvent event) {
            //Player Logged in
    }

    public String getToolInfo(String name, String info) {
    	
    	// Names of two characters or fewer give null without any lookup.
    	if (name.length() > 2) {

    		// "NATURAL" or "natural" becomes net.melvoria.minecraft.sculptor.NaturalTool. The first
    		// letter is upper-cased and the rest lower-cased.
    		String clsName = "net.melvoria.minecraft.sculptor." + Character.toUpperCase(name.charAt(0)) + name.toLowerCase().substring(1) + "Tool";

			try {
				Class<?> cls = Class.forName(clsName);
				// Looks up a public method such as infoDescription or infoArguments. Invoking it
				// with a null receiver works only because these methods are static.
				Method m = cls.getMethod("info" + info);
				if (m == null) return null;
				
				return (String) m.invoke(null);
			} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
						// Any reflection failure, for example a name with no matching class, is
						// printed and falls through to return null, which displayInfo then skips.
						e.printStackTrace();
			} catch (NoSuchMethodException | SecurityException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
    	}

    	return null;
    }


    // Pass interactions on to the player's sculptor tools
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        
    	try {
    		// A null result is skipped. Any exception from the lookup or the tool is swallowed
    		// here, so it never reaches the event system.
    		SculptorPlayer sc = SculptorPlayer.getPlayer(getConfig(), event.getPlayer(), false);
    		if (sc != null) sc.onPlayerEvent(event);
    	} catch(Exception ex) { }
    }
    
    public void onDisable(){ 
            log.info( logPrefix + "is disabled!");
    }

    public void onEnable(){
            // Writes the bundled config.yml only if none exists, so later getConfig calls find the
            // defaults.
            saveDefaultConfig();
            getServer().getPluginManager().registerEvents(this, this);
            
            // Must be set before the first log line and before checkUpdateAvailable, which also
            // uses it.
            logPrefix = "[" + getDescription().getName() + "] ";
            log.info(logPrefix + "is enabled!");
            
            try {
	            // Runs only when checkversion is true. Network or parse failures are swallowed, so
	            // enabling still succeeds.
	            if (getConfig().getBoolean("checkversion")) checkUpdateAvailable(getDescription().getVersion());
            } catch(Exception ex) {
            	
            }
    }

    //Show the help message
    private void showHelp(CommandSender sender, String cmd) {
    
    	sender.sendMessage(ChatColor.UNDERLINE + "Sculptor Commands");
    	sender.sendMessage(ChatColor.AQUA + "/" + cmd + " bind [tool] [args] " + ChatColor.WHITE + ": Binds a tool to the item in hand");
    	sender.sendMessage(ChatColor.AQUA + "/" + cmd + " commit " + ChatColor.WHITE + ": Clears the undo history");
    	sender.sendMessage(ChatColor.AQUA + "/" + cmd + " help " + ChatColor.WHITE + ": Shows this list");
    	sender.sendMessage(ChatColor.AQUA + "/" + cmd + " list " + ChatColor.WHITE + ": List all currently bound tools and what they are bound to");
    	sender.sendMessage(ChatColor.AQUA + "/" + cmd + " unbind [all]" + ChatColor.WHITE + " : Unbinds the current tool or all sculptor tools");
    	sender.sendMessage(ChatColor.AQUA + "/" + cmd + " undo [# steps | all] " + ChatColor.WHITE + ": Undo the last change, # of change steps, or all changes that have been made");
    		    	
    	//Display tool information ...
    	sender.sendMessage(ChatColor.UNDERLINE + "Sculptor Tools:");
    	
    	// Each entry is trimmed because the list has a space after every comma.
    	Iterator<String> iter = Arrays.asList(toolList.split(",")).iterator();
    	while (iter.hasNext()) {
    	
    		String name = iter.next().trim();
    		sender.sendMessage(ChatColor.AQUA + name.toUpperCase());
	    	// getToolInfo gives null for a tool without info, and displayInfo then prints nothing
	    	// for that line.
	    	displayInfo(sender, null, getToolInfo(name, "Description"), 4);
	    	displayInfo(sender, "Args", getToolInfo(name, "Arguments"), 4);
    	}
    	
    	sender.sendMessage(ChatColor.GRAY + "(Hit command (slash key) and use mouse wheel to scroll up)");
    }

    public void displayInfo(CommandSender sender, String title, String message, int indent) {
    	
		// A null or empty message prints nothing. A title gives an aqua "title : message" line,
		// otherwise the message is shown alone; both are indented by indent spaces.
		if (message != null && ! message.isEmpty()) {
			if (title != null)
				sender.sendMessage(ChatColor.AQUA + StringUtils.repeat(" ", indent) + title + ChatColor.WHITE + " : " + message);
			else
				sender.sendMessage(ChatColor.WHITE + StringUtils.repeat(" ", indent) + message);
		}
    }
    
    //Get a tool based on a string and an argument list
    public ITool getTool(String name, SculptorPlayer player, String[] args) throws ToolException {

    	// Matching ignores case. An unknown name leaves tool null, and onCommand turns that into a
    	// ToolException that lists the valid tools.
    	ITool tool = null;
			            	
    	//Check tools
    	if (name.equalsIgnoreCase("land")) {
			tool = new LandTool(getConfig(), player, args);
  		} else if (name.equalsIgnoreCase("water")) {
    		tool = new WaterTool(getConfig(), player, args);
    	} else if (name.equalsIgnoreCase("clear")) {
			tool = new ClearTool(getConfig(), player, args);
    	} else if (name.equalsIgnoreCase("natural")) {
			tool = new NaturalTool(getConfig(), player, args);
    	} else if (name.equalsIgnoreCase("sphere")) {
			tool = new SphereTool(getConfig(), player, args);
		} else if (name.equalsIgnoreCase("level")) {
			tool = new LevelTool(getConfig(), player, args);
		} else if (name.equalsIgnoreCase("valley")) {
			tool = new ValleyTool(getConfig(), player, args);
		} else if (name.equalsIgnoreCase("tree")) {
			tool = new TreeTool(getConfig(), player, args);
		} else if (name.equalsIgnoreCase("line")) {
			tool = new LineTool(getConfig(), player, args);
		} else if (name.equalsIgnoreCase("replace")) {
			tool = new ReplaceTool(getConfig(), player, args);
		} else if (name.equalsIgnoreCase("details")) {
			tool = new DetailsTool(getConfig(), player, args);
		}

    	return tool;
    }
    
    
    /*	Commands
     * 		/sculpt help
     * 		/sculpt bind
     * 		/sculpt unbind [all]
     * 		/sculpt undo
     * 		/sculpt undo [all | <numofsteps>]
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

    	// Senders that are not players fall through to return false.
    	if (sender instanceof Player) {
    	
    		Player player = (Player) sender;
    		
			try {
				// Requires the "sculpt" command and either sculptor.* or op. Otherwise the
				// permission message is sent.
				if (! command.getName().equalsIgnoreCase("sculpt") || (! sender.hasPermission("sculptor.*") && ! sender.isOp())) {
					player.sendMessage("You do not have permissions for Sculptor!  Need Sculptor.* or Op");
					return false;
				}

				if (args.length == 0) {
					player.sendMessage(ChatColor.AQUA + "Valid commands are: " + commandList);
					return true;
				} else {
		    		
					SculptorPlayer sculptorPlayer = SculptorPlayer.getPlayer(getConfig(), player, true);
		    		
					if (args[0].equalsIgnoreCase("help")) {
		    			showHelp(sender, label);
		    			return true;
		    		} else if (args[0].equalsIgnoreCase("bind")) {
		    			if (args.length > 1) {
		    			
		    				// The type of the item in hand is the key the tool is bound to; unbind
		    				// uses the same lookup to remove it.
		    				Material binder = player.getInventory().getItemInHand().getType();
		    			
		    				try {
		    	    			
		    					String what = args[1].toLowerCase();
		    					// Arguments after the tool name go to the tool's constructor, so
		    					// "bind natural 3 grass" passes "3" and "grass".
		    					String[] parts = Arrays.copyOfRange(args, 2, args.length);
		    				
				    			ITool tool = getTool(what, sculptorPlayer, parts);
				    			if (tool == null) throw new ToolException("Unknown tool '" + args[1] + "'.  Valid tools are: " + toolList, true);
				    			sculptorPlayer.setBinding(binder, tool);
				    			return true;
		    				} catch(ToolException e) {
		    					// Only errors get the red failure line; the exception text is sent
		    					// in every case.
		    					if (e.isError()) {
		    						player.sendMessage(ChatColor.RED + "Failed to bind tool to " + binder.toString());
		    					}

		    					player.sendMessage(ChatColor.AQUA + e.toString());
		    				}
		    			} else
		    				player.sendMessage(ChatColor.AQUA + " Valid tools are: " + toolList);
	
		    			return true;
		    		} else if (args[0].equalsIgnoreCase("unbind")) {
		    			// Without "all", only the held item's binding is cleared, and an item that
		    			// is not bound gets a red notice.
		    			if (args.length > 1 && args[1].equalsIgnoreCase("all")) {
	    					sculptorPlayer.clearBindings();
	    					return true;
		    			} else {
		    				Material binder = player.getInventory().getItemInHand().getType();
			    			if (sculptorPlayer.getBinding(binder) != null) {
		    					sculptorPlayer.setBinding(binder, null);
		    					return true;
			    			} else {
			    				player.sendMessage(ChatColor.RED + binder.toString() + " not bound to anything.");
			    				return true;
			    			}
		    			}	    			
		    		} else if (args[0].equalsIgnoreCase("undo")) {
		    			// Exactly two arguments choose "all" or a step count. A non-numeric count
		    			// makes parseInt throw into the last handler, which logs it. Any other
		    			// argument count undoes a single change set.
		    			if (args.length == 2) {
		    				if (args[1].equalsIgnoreCase("all")) {
		    					sculptorPlayer.getHistory().undoAll(sculptorPlayer);
		    				} else
		    					sculptorPlayer.getHistory().undo(sculptorPlayer, Integer.parseInt(args[1]));

		    				return true;
		    			} else {
		    				sculptorPlayer.getHistory().undoLast(sculptorPlayer);
		    				return true;
		    			}
		    		} else if (args[0].equalsIgnoreCase("commit")) {
		    			// Commit discards the undo record and leaves the blocks as they are; the
		    			// count picks the singular or plural message.
		    			int count = sculptorPlayer.getHistory().count();
		    			
		    			if (count > 0) {
				    		sculptorPlayer.getHistory().clear();
				    		player.sendMessage(ChatColor.AQUA + "" + count + " level" + (count > 1 ? "s" : "") + " committed.");
			    			return true;
		    			} else {
				    		player.sendMessage(ChatColor.AQUA + "Nothing to commit.");
			    			return true;
		    			}
		    		} else if (args[0].equalsIgnoreCase("list")) {
		    			sculptorPlayer.listBindings();
		    			
		    			return true;
		    		} else if (args[0].equalsIgnoreCase("help")) {
		    			showHelp(sender, command.getName().toLowerCase());
		    			return true;
		    		}
		    	}
			} catch(CommandException e) {
	    		// Each handler logs the exception, the joined command arguments and the player's
	    		// name, then falls through to return false.
	    		log.warning(logPrefix + "CAUGHT EXCEPTION:\n\tType: " + e.toString() + "\n\tCommand: " + SculptorPlayer.join(args, " ") + "\n\tBy: " + player.getName());
	    		log.warning(logPrefix + Arrays.toString(e.getStackTrace()));
			} catch(NullPointerException e) {
	    		log.warning(logPrefix + "CAUGHT EXCEPTION:\n\tType: " + e.toString() + "\n\tCommand: " + SculptorPlayer.join(args, " ") + "\n\tBy: " + player.getName());
	    		log.warning(logPrefix + Arrays.toString(e.getStackTrace()));
			} catch (ArrayIndexOutOfBoundsException e) {
	    		log.warning(logPrefix + "CAUGHT EXCEPTION:\n\tType: " + e.toString() + "\n\tCommand: " + SculptorPlayer.join(args, " ") + "\n\tBy: " + player.getName());
	    		log.warning(logPrefix + Arrays.toString(e.getStackTrace()));
	    	} catch (Exception e) {
	    		log.warning(logPrefix + "CAUGHT EXCEPTION:\n\tType: " + e.toString() + "\n\tCommand: " + SculptorPlayer.join(args, " ") + "\n\tBy: " + player.getName());
	    		log.warning(logPrefix + Arrays.toString(e.getStackTrace()));
	    	}
		}
    	
    	// Reached for non-players, unmatched subcommands and caught exceptions.
    	return false;		    	
    }
    
    /**
     * Downloads the release file listing page and compares the first version listed there with
     * currentVersion, logging a banner when the listed one is newer. Connection and read timeouts
     * of 3 and 4 seconds bound the wait, and I/O errors propagate to the caller.
     */
    public static boolean checkUpdateAvailable(final String currentVersion) throws IOException {

    	boolean updateAvailable = false;
    	
    	String urlStr = "http://dev.bukkit.org/server-mods/sculptor/files/";
	
		URL connect = new URL(urlStr);
    	URLConnection con = connect.openConnection();
    	con.setConnectTimeout(3000);
    	con.setReadTimeout(4000);
    	
    	// get the output from the server
    	BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
    	String read;
    	StringBuilder sb = new StringBuilder();
    	try {
	    	while ((read = in.readLine()) != null) {
	    		sb.append(read);
	    	}
    	} finally {
	    	// close the inputstream, also when a read fails
	    	in.close();
    	}
    	
    	String html = sb.toString();
    	String token = "<td class=\"col-file\">";

    	// Only the first file cell is read; if the page has no such cell, no update is reported.
    	int pos = html.indexOf(token);
    	
    	//Get latest v (should be first)
    	if (pos != -1) {
    		
			// The file name is the text between the first '>' after the cell tag and the next '<'.
			int startIdx = html.indexOf(">", pos + token.length());
   			int endIdx = html.indexOf("<", startIdx);
    		
   			String latestFile = html.substring(startIdx + 1, endIdx);
	    	// Everything after the first 'v' is taken as the version; with no 'v', indexOf gives
	    	// -1 and the whole name is kept.
	    	String verString = latestFile.substring(latestFile.indexOf("v") + 1);

	    	String version = normalisedVersion(verString);
	    	String current = normalisedVersion(currentVersion);

	    	// Both strings are normalised first, so String.compareTo orders them field by field.
	    	updateAvailable = (version.compareTo(current) > 0);

			if (updateAvailable) {
			    log.info(logPrefix + "*******************************************************");
			    log.info(logPrefix + "* A new version of Sculptor is available: " + verString);
			    log.info(logPrefix + "*******************************************************");
			}
    	}

    	return updateAvailable;
    }
    
    /** Normalise a dotted version string into fixed-width fields for comparison */
    public static String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }
    public static String normalisedVersion(String version, String sep, int maxWidth) {
        // Pattern.LITERAL makes "." a plain dot, not a regex wildcard.
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            // Each field is right-aligned to maxWidth with spaces, so "1.10" gives "   1  10" and
            // "1.9" gives "   1   9". The first compares greater because '1' sorts after a space.
            sb.append(String.format("%" + maxWidth + 's', s));
        }
        return sb.toString();
    }

}
