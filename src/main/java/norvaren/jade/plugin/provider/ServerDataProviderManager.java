/*
 * Holds static registries of block and entity data providers in parallel id and provider lists. A
 * provider's position in registration order is the index that packets use to ask for it. init
 * registers the vanilla providers at most once. The request handlers run the providers named by
 * index against one shared tag, in the order requested.
 */
package norvaren.jade.plugin.provider;

import java.util.ArrayList;
import java.util.List;

import norvaren.jade.plugin.JadePlugin;
import norvaren.jade.plugin.NbtCompound;
import norvaren.jade.plugin.provider.vanilla.VanillaProviders;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Registry for block and entity server data providers.
 *
 * <p>Providers are added with {@code registerBlockProvider()} /
 * {@code registerEntityProvider()} and are called for each requested
 * provider index in a block or entity data request.</p>
 */
public final class ServerDataProviderManager {

    // positional lists — index = provider index in packets
    private static final List<String> blockProviderIds = new ArrayList<>();
    /**
     * Paired with blockProviderIds by position: each register method appends to both lists
     * together, so the indices stay aligned.
     */
    private static final List<BlockDataProvider> blockProviders = new ArrayList<>();

    private static final List<String> entityProviderIds = new ArrayList<>();
    private static final List<EntityDataProvider> entityProviders = new ArrayList<>();

    /**
     * Set before the vanilla registration runs, so a repeat call to init adds nothing.
     */
    private static boolean initialized;

    /** Registers the vanilla providers, once. */
    public static void init() {
        if (!initialized) {
            initialized = true;
            VanillaProviders.register();
        }
    }

    public static void registerBlockProvider(String id, BlockDataProvider provider) {
        blockProviderIds.add(id);
        blockProviders.add(provider);
    }

    public static void registerEntityProvider(String id, EntityDataProvider provider) {
        entityProviderIds.add(id);
        entityProviders.add(provider);
    }

    /**
     * Returns the backing list itself, whose order defines the indices that clients send back.
     */
    public static List<String> blockProviderIds() {
        return blockProviderIds;
    }

    public static List<String> entityProviderIds() {
        return entityProviderIds;
    }

    /**
     * Indices outside the registered range are skipped without notice. With three providers, the
     * request {2, 5, 0} runs provider 2 and then provider 0, and a repeated index runs its
     * provider again. An exception from one provider is logged with its id, and the loop continues
     * with the next index.
     */
    public static void handleBlockRequest(Player player, Block block,
                                          NbtCompound tag, int[] requestedIds) {
        for (int requestedId : requestedIds) {
            if (requestedId >= 0 && requestedId < blockProviders.size()) {
                try {
                    blockProviders.get(requestedId).appendServerData(player, block, tag);
                } catch (Exception e) {
                    JadePlugin.instance().getLogger().warning(
                            "Error from block provider " + blockProviderIds.get(requestedId) + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * Same range check, ordering and error handling as handleBlockRequest, applied to the entity
     * lists.
     */
    public static void handleEntityRequest(Player player, Entity entity,
                                           NbtCompound tag, int[] requestedIds) {
        for (int requestedId : requestedIds) {
            if (requestedId >= 0 && requestedId < entityProviders.size()) {
                try {
                    entityProviders.get(requestedId).appendServerData(player, entity, tag);
                } catch (Exception e) {
                    JadePlugin.instance().getLogger().warning(
                            "Error from entity provider " + entityProviderIds.get(requestedId) + ": " + e.getMessage());
                }
            }
        }
    }
}
