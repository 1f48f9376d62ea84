package norvaren.jade.plugin.provider;

import norvaren.jade.plugin.NbtCompound;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Provides custom entity data for the WAILA/Jade tooltip.
 *
 * @see ServerDataProviderManager#registerEntityProvider(String, EntityDataProvider)
 */
@FunctionalInterface
public interface EntityDataProvider {

    void appendServerData(Player player, Entity entity, NbtCompound tag);
}
