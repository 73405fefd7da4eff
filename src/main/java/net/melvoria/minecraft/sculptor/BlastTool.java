/*
 * A brush that, on an Action event, sets the blocks of a sphere centred on the targeted block to
 * air and records them in the player's history. The radius defaults to 4, may come from the first
 * argument, and is then clamped to the configured limits. Any other event type changes nothing.
 */
package net.melvoria.minecraft.sculptor;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

public class BlastTool  extends BrushToolBase implements ITool  {

    private int radius = 4;

    public BlastTool(FileConfiguration config, SculptorPlayer player, String[] args) {
        if (args.length > 0) {
            // A non-numeric argument throws NumberFormatException here.
            this.radius = Integer.parseInt(args[0]);
        }
        // clamp the radius to the configured limits
        this.radius = Math.min(config.getInt("limits.radius.max"), Math.max(config.getInt("limits.radius.min"), this.radius));
    }

    @Override
    public String getToolName() {
        return "Blast";
    }

    @Override
    public Boolean onPlayerEvent(SculptorPlayer player, PlayerInteractEvent event, EventType type) {

        HitBlox hb = new HitBlox(player.getPlayer(), player.getPlayer().getWorld());
        Block hit = hb.getTargetBlock();

        if (type == EventType.Action) {
            Boolean changeMade = false;

            try {
                // A new change set is opened first, so the blocks recorded during this blast are
                // grouped together.
                player.getHistory().newLocationBasedChangeSet(player);
                changeMade = processSphere(player, hit.getLocation().toVector(), radius, Material.AIR, null);
            } catch (Exception ex) {
                // A failure is shown to the player and false is returned.
                player.getPlayer().sendMessage(ex.toString());
            }
            return changeMade;
        } else return false;
    }

    @Override
    Boolean processBlock(SculptorPlayer player, int x, int y, int z, Material material, Object data) {
        Boolean changeMade = false;
        Block b = player.getPlayer().getWorld().getBlockAt(x, y, z);
        // Blocks already of the target material are skipped, so they never enter the history.
        if (b.getType() != material) {
            // The block is recorded before its type changes.
            player.getHistory().add(b);
            b.setType(material);
            changeMade = true;
        }
        return changeMade;
    }

    @Override
    public void displayInfo(SculptorPlayer player, boolean brief) {
    }

}
