package norvaren.jade.plugin.provider;

import norvaren.jade.plugin.NbtCompound;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Provides custom block data for the WAILA/Jade tooltip.
 *
 * @see ServerDataProviderManager#registerBlockProvider(String, BlockDataProvider)
 */
@FunctionalInterface
public interface BlockDataProvider {

    void appendServerData(Player player, Block block, NbtCompound tag);
}
