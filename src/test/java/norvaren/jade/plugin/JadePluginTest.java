/*
 * Drives the plugin as a client would: each test loads it into a test server and joins a player,
 * then reads the id lists sent on join and the replies to block and entity requests. Requests name
 * providers by position, so tests find each index with indexOf on the pinged lists. A player
 * receives the id list only on joining, so tests that register new providers first join a fresh
 * player.
 */
package norvaren.jade.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import norvaren.jade.plugin.provider.ServerDataProviderManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInAnimal;
import standin.StandInPlayer;
import standin.StandInServer;

class JadePluginTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final StandInServer server = new StandInServer();
    private StandInPlayer player;

    @BeforeEach
    void start() throws Exception {
        server.load(getClass().getClassLoader());
        player = server.join();
    }

    @Test
    void pingListsTheVanillaProvidersInRegistrationOrder() {
        // Index 0 holds the block ids and index 1 the entity ids, in the order the plugin writes
        // them.
        List<List<String>> ids = player.ping();
        // Only the first six are pinned, so providers appended later do not break this check.
        assertEquals(List.of("minecraft:brewing_stand", "minecraft:beehive", "minecraft:command_block",
                "minecraft:hopper_lock", "minecraft:redstone", "minecraft:mob_spawner.cooldown"),
                ids.get(0).subList(0, 6));
        assertEquals(List.of("minecraft:animal_owner", "minecraft:entity_health", "minecraft:mob_growth",
                "minecraft:mob_breeding", "minecraft:waxed", "minecraft:zombie_villager"),
                ids.get(1).subList(0, 6));
    }

    @Test
    void anotherPluginsProvidersAnswerRequests() throws Exception {
        // The byte cast keeps the low 8 bits, so x = 9 gives {9}.
        ServerDataProviderManager.registerBlockProvider("other:block",
                (p, block, tag) -> tag.putByteArray("other:block", new byte[] {(byte) block.getX()}));
        ServerDataProviderManager.registerEntityProvider("other:entity",
                (p, entity, tag) -> tag.putByteArray("other:entity", new byte[] {(byte) entity.getEntityId()}));
        StandInAnimal cow = new StandInAnimal(server.world, null);
        // Joins again so the new ids appear in this player's list.
        player = server.join();
        List<List<String>> ids = player.ping();

        // The reply maps each compound key to its payload bytes.
        assertArrayEquals(new byte[] {9}, player.requestBlock(9, 64, 0, ids.get(0).indexOf("other:block")).get("other:block"));
        assertArrayEquals(new byte[] {(byte) cow.getEntityId()},
                player.requestEntity(cow.getEntityId(), ids.get(1).indexOf("other:entity")).get("other:entity"));
    }

    @Test
    void indicesOutOfRangeAreSkipped() {
        int hopper = player.ping().get(0).indexOf("minecraft:hopper_lock");
        // The indices 999 and -1 fall outside the list and are skipped, while the hopper index
        // still answers.
        assertEquals(List.of("minecraft:hopper_lock"),
                List.copyOf(player.requestBlock(0, 64, 0, 999, -1, hopper).keySet()));
    }

    @Test
    void aThrowingProviderIsLoggedAndTheOthersStillWrite() throws Exception {
        List<LogRecord> records = new ArrayList<>();
        // records.add returns true, so the filter returns false: each record is kept here and not
        // printed.
        JadePlugin.instance().getLogger().setFilter(record -> !records.add(record));
        ServerDataProviderManager.registerBlockProvider("broken:block", (p, block, tag) -> {
            throw new IllegalStateException("no block");
        });
        ServerDataProviderManager.registerEntityProvider("broken:entity", (p, entity, tag) -> {
            throw new IllegalStateException("no entity");
        });
        player = server.join();
        List<List<String>> ids = player.ping();
        StandInAnimal cow = new StandInAnimal(server.world, null);
        cow.absorption = 1;

        // The throwing provider comes first, so the one after it must still run.
        Map<String, byte[]> block = player.requestBlock(0, 64, 0,
                ids.get(0).indexOf("broken:block"), ids.get(0).indexOf("minecraft:hopper_lock"));
        Map<String, byte[]> entity = player.requestEntity(cow.getEntityId(),
                ids.get(1).indexOf("broken:entity"), ids.get(1).indexOf("minecraft:entity_health"));
        // Reset before asserting, so the shared logger prints normally again.
        JadePlugin.instance().getLogger().setFilter(null);

        assertEquals(List.of("minecraft:hopper_lock"), List.copyOf(block.keySet()));
        assertEquals(List.of("minecraft:entity_health"), List.copyOf(entity.keySet()));
        // There is one WARNING per failing provider, naming its kind and id along with the
        // exception message.
        assertEquals(List.of("Error from block provider broken:block: no block",
                "Error from entity provider broken:entity: no entity"),
                records.stream().filter(r -> r.getLevel() == Level.WARNING).map(LogRecord::getMessage).toList());
    }

    @Test
    void anUnknownEntityGetsNoReply() {
        // No entity has id 123456, so the plugin sends nothing and the reply is null.
        assertNull(player.requestEntity(123456, 0, 1));
    }
}
