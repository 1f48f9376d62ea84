/*
 * Pins the exact bytes each vanilla provider writes. A test places a block or spawns an entity
 * with chosen server-side state, requests that one provider, and reads its entry back as hex. A
 * null result means the provider wrote no entry at all, and the tests check this for the states
 * each provider skips. Numbers below are VarInts unless noted.
 */
package norvaren.jade.plugin.provider.vanilla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.util.HexFormat;
import java.util.UUID;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.coppergolem.CopperGolem;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;

import norvaren.jade.plugin.PacketBuffer;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Hopper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInAnimal;
import standin.StandInEntity;
import standin.StandInLiving;
import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInZombieVillager;

class VanillaProvidersTest {

    private final StandInServer server = new StandInServer();
    private StandInPlayer player;

    @BeforeEach
    void start() throws Exception {
        server.load(getClass().getClassLoader());
        player = server.join();
    }

    /** The hex payload of provider id's entry for a block placed with this data and block entity, or null. */
    private String block(String id, BlockData data, Object blockEntity) {
        server.world.place(0, 64, 0, data, blockEntity);
        // Pings each time to find the id's index; get returns null when the reply has no such key.
        return hex(player.requestBlock(0, 64, 0, player.ping().get(0).indexOf(id)).get(id));
    }

    private String entity(String id, StandInEntity entity) {
        return hex(player.requestEntity(entity.getEntityId(), player.ping().get(1).indexOf(id)).get(id));
    }

    private static String hex(byte[] payload) {
        // Null passes through, so tests can assertNull on a missing entry.
        return payload == null ? null : HexFormat.of().formatHex(payload);
    }

    private static String utf(String hex) {
        // Reads the payload as one length-prefixed string.
        return PacketBuffer.readUtf(new ByteArrayInputStream(HexFormat.of().parseHex(hex)));
    }

    @Test
    void brewingStand() {
        // Fuel 20 gives 14, and brew time 400 gives 90 03.
        assertEquals("149003", block("minecraft:brewing_stand", null, new BrewingStandBlockEntity(20, 400)));
        // Without a block entity, nothing is written.
        assertNull(block("minecraft:brewing_stand", null, null));
    }

    @Test
    void beehiveCountIsNegatedWhenNotFull() {
        // Three bees out of MAX_OCCUPANTS 3 is full and writes 03; two bees write fe, the byte for
        // -2.
        assertEquals("03", block("minecraft:beehive", null, new BeehiveBlockEntity(3)));
        assertEquals("fe", block("minecraft:beehive", null, new BeehiveBlockEntity(2)));
    }

    @Test
    void commandBlockIsCutAndEmptyWritesNothing() {
        assertEquals("say hi", utf(block("minecraft:command_block", null, new CommandBlockEntity("say hi"))));
        String longCommand = "say " + "x".repeat(40);
        // The command is 44 characters long; its first 37 plus the three dots make 40.
        assertEquals(longCommand.substring(0, 37) + "...",
                utf(block("minecraft:command_block", null, new CommandBlockEntity(longCommand))));
        assertNull(block("minecraft:command_block", null, new CommandBlockEntity("")));
    }

    @Test
    void hopperLockIsOneWhenDisabled() {
        // A disabled hopper writes 01, and an enabled one writes 00.
        assertEquals("01", block("minecraft:hopper_lock", (Hopper) () -> false, null));
        assertEquals("00", block("minecraft:hopper_lock", (Hopper) () -> true, null));
    }

    @Test
    void redstone() {
        assertEquals("0f", block("minecraft:redstone", null, new ComparatorBlockEntity(15)));
    }

    @Test
    void spawnerCooldownCountsGameTicksAndIsClampedOncePast() {
        server.world.gameTime = 1000;
        // Game time and full time differ so the test shows which one is read: 1600 - 1000 = 600,
        // written as d8 04, while 1600 - 6000 would clamp to 00.
        server.world.fullTime = 6000;
        assertEquals("d804", block("minecraft:mob_spawner.cooldown", null, new TrialSpawnerBlockEntity(1600)));
        // A cooldown end of 400 is already past at tick 1000, so it clamps to 00 instead of -600.
        assertEquals("00", block("minecraft:mob_spawner.cooldown", null, new TrialSpawnerBlockEntity(400)));
    }

    @Test
    void animalOwnerNameOrUuid() {
        UUID known = UUID.randomUUID();
        UUID unknown = UUID.randomUUID();
        // The quote in the name must come out escaped inside the JSON text.
        server.playerNames.put(known, "Al\"ex");
        assertEquals("{\"text\":\"Al\\\"ex\"}",
                utf(entity("minecraft:animal_owner", new StandInAnimal(server.world, new TamableAnimal(known)))));
        // An owner with no name in server.playerNames is shown by UUID.
        assertEquals("{\"text\":\"" + unknown + "\"}",
                utf(entity("minecraft:animal_owner", new StandInAnimal(server.world, new TamableAnimal(unknown)))));
    }

    @Test
    void entityHealthIsLittleEndianAbsorption() {
        StandInAnimal cow = new StandInAnimal(server.world, null);
        cow.absorption = 1;
        // Absorption 1 is the float 1.0, bits 3f800000, written low byte first.
        assertEquals("0000803f", entity("minecraft:entity_health", cow));
    }

    @Test
    void mobGrowthOnlyForABaby() {
        StandInAnimal calf = new StandInAnimal(server.world, null);
        calf.age = -24000;
        // Age -24000 writes 24000, as c0 bb 01, while a new animal with the default age writes
        // nothing.
        assertEquals("c0bb01", entity("minecraft:mob_growth", calf));
        assertNull(entity("minecraft:mob_growth", new StandInAnimal(server.world, null)));
    }

    @Test
    void mobBreedingInLoveOrCoolingDown() {
        StandInAnimal cow = new StandInAnimal(server.world, null);
        cow.loveModeTicks = 600;
        // While in love it writes -1; out of love, age 6000 writes 6000 as f0 2e, and age 0 writes
        // nothing.
        assertEquals("ffffffff0f", entity("minecraft:mob_breeding", cow));
        cow.loveModeTicks = 0;
        cow.age = 6000;
        assertEquals("f02e", entity("minecraft:mob_breeding", cow));
        cow.age = 0;
        assertNull(entity("minecraft:mob_breeding", cow));
    }

    @Test
    void waxedOnlyWhenTheTickIsIgnored() {
        // A waxed golem gets an entry with no bytes, which differs from null: any other tick, such
        // as 5000, gives no entry.
        assertEquals("", entity("minecraft:waxed",
                new StandInLiving(server.world, new CopperGolem(CopperGolem.IGNORE_WEATHERING_TICK))));
        assertNull(entity("minecraft:waxed", new StandInLiving(server.world, new CopperGolem(5000))));
    }

    @Test
    void zombieVillagerOnlyWhileConverting() {
        StandInZombieVillager zombieVillager = new StandInZombieVillager(server.world);
        zombieVillager.conversionTime = 3600;
        // A conversion time of 3600 writes 90 1c; 0 means not converting and writes nothing.
        assertEquals("901c", entity("minecraft:zombie_villager", zombieVillager));
        zombieVillager.conversionTime = 0;
        assertNull(entity("minecraft:zombie_villager", zombieVillager));
    }
}
