/*
 * Registers handlers with ServerDataProviderManager under fixed keys. Each handler reads one piece
 * of a block's or entity's state and stores it, encoded as a small byte array, under that same key
 * in the supplied NbtCompound. Values come from the Bukkit API where it offers them. Otherwise
 * they come by reflection: the internal server object is resolved first, then candidate field and
 * method names are probed in order. A handler writes nothing when the target is absent, of the
 * wrong type, or has nothing to report. The reflective handlers also catch every exception, so a
 * failed lookup leaves the key out instead of raising an error.
 */
package norvaren.jade.plugin.provider.vanilla;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import norvaren.jade.plugin.NbtCompound;
import norvaren.jade.plugin.PacketBuffer;
import norvaren.jade.plugin.provider.ServerDataProviderManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Hopper;
import org.bukkit.entity.Ageable;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ZombieVillager;

/**
 * All vanilla JADE data provider implementations.
 * Reads block/entity state from the server and serialises values into the
 * {@code byte[]} format expected by the client-side Data Accessor.
 */
public final class VanillaProviders {

    /**
     * Each key string appears twice: once here and once inside the matching handler's putByteArray
     * call. Renaming a key means changing both, or the client receives data under a key nobody
     * registered.
     */
    public static void register() {
        // Block providers
        ServerDataProviderManager.registerBlockProvider("minecraft:brewing_stand", VanillaProviders::handleBrewingStand);
        ServerDataProviderManager.registerBlockProvider("minecraft:beehive", VanillaProviders::handleBeehive);
        ServerDataProviderManager.registerBlockProvider("minecraft:command_block", VanillaProviders::handleCommandBlock);
        ServerDataProviderManager.registerBlockProvider("minecraft:hopper_lock", VanillaProviders::handleHopperLock);
        ServerDataProviderManager.registerBlockProvider("minecraft:redstone", VanillaProviders::handleRedstone);
        ServerDataProviderManager.registerBlockProvider("minecraft:mob_spawner.cooldown", VanillaProviders::handleMobSpawnerCooldown);

        // Entity providers
        ServerDataProviderManager.registerEntityProvider("minecraft:animal_owner", VanillaProviders::handleAnimalOwner);
        ServerDataProviderManager.registerEntityProvider("minecraft:entity_health", VanillaProviders::handleEntityHealth);
        ServerDataProviderManager.registerEntityProvider("minecraft:mob_growth", VanillaProviders::handleMobGrowth);
        ServerDataProviderManager.registerEntityProvider("minecraft:mob_breeding", VanillaProviders::handleMobBreeding);
        ServerDataProviderManager.registerEntityProvider("minecraft:waxed", VanillaProviders::handleWaxed);
        ServerDataProviderManager.registerEntityProvider("minecraft:zombie_villager", VanillaProviders::handleZombieVillager);
    }

    // === NMS helpers ===

    private static Object getNmsBlockEntity(Block block) {
        // Gets the internal level by calling getHandle on the Bukkit world reflectively. It then
        // builds a BlockPos from the block's coordinates and asks the level for the block entity
        // at that position. Any reflective failure, such as a missing class or a renamed method,
        // becomes null, which every caller treats as nothing to report.
        try {
            Object craftWorld = block.getWorld();
            java.lang.reflect.Method getHandle = craftWorld.getClass().getMethod("getHandle");
            Object nmsLevel = getHandle.invoke(craftWorld);

            // BlockPos
            Class<?> blockPosClass = Class.forName("net.minecraft.core.BlockPos");
            // The three-int BlockPos constructor is looked up again on every call, because no
            // reflective handles are cached.
            Object blockPos = blockPosClass.getConstructor(int.class, int.class, int.class)
                    .newInstance(block.getX(), block.getY(), block.getZ());

            // Get BlockEntity
            java.lang.reflect.Method getBlockEntity = nmsLevel.getClass().getMethod("getBlockEntity", blockPosClass);
            return getBlockEntity.invoke(nmsLevel, blockPos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the internal entity behind a Bukkit entity through its public getHandle method, or
     * null if the lookup or call throws.
     */
    private static Object getNmsEntity(Entity entity) {
        try {
            java.lang.reflect.Method getHandle = entity.getClass().getMethod("getHandle");
            return getHandle.invoke(entity);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For each candidate name in order, four lookups are tried: public field (inherited ones
     * included), field declared on the runtime class itself, getName(), then name(). The first
     * success wins. A value that is not an Integer, or is null, throws while casting or unboxing,
     * and that is caught like a missing member. For example, "brewTime" tries field brewTime, then
     * getBrewTime(), then brewTime().
     */
    private static int getIntField(Object obj, String... names) {
        for (String name : names) {
            // public field
            try {
                java.lang.reflect.Field f = obj.getClass().getField(name);
                return (Integer) f.get(obj);
            } catch (Exception e) { /* try next */ }
            // declared field
            try {
                java.lang.reflect.Field f = obj.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return (Integer) f.get(obj);
            } catch (Exception e) { /* try next */ }
            // getter: getXxx()
            String m = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            try {
                return (Integer) obj.getClass().getMethod(m).invoke(obj);
            } catch (Exception e) { /* try next */ }
            // getter: xxx()
            try {
                return (Integer) obj.getClass().getMethod(name).invoke(obj);
            } catch (Exception e) { /* try next */ }
        }
        // Reached only when every name and every strategy has failed. The handlers' own try blocks
        // absorb this exception.
        throw new RuntimeException("Not found: " + String.join(", ", names));
    }

    /**
     * Same probing as getIntField, with an extra isXxx() step before getXxx(). For "isFull" the
     * order is field isFull, isIsFull(), getIsFull(), then isFull().
     */
    private static boolean getBoolField(Object obj, String... names) {
        for (String name : names) {
            try {
                java.lang.reflect.Field f = obj.getClass().getField(name);
                return (Boolean) f.get(obj);
            } catch (Exception e) { /* try next */ }
            try {
                java.lang.reflect.Field f = obj.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return (Boolean) f.get(obj);
            } catch (Exception e) { /* try next */ }
            // isXxx()
            String m = "is" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            try {
                return (Boolean) obj.getClass().getMethod(m).invoke(obj);
            } catch (Exception e) { /* try next */ }
            // getXxx()
            m = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            try {
                return (Boolean) obj.getClass().getMethod(m).invoke(obj);
            } catch (Exception e) { /* try next */ }
            // xxx()
            try {
                return (Boolean) obj.getClass().getMethod(name).invoke(obj);
            } catch (Exception e) { /* try next */ }
        }
        throw new RuntimeException("Not found: " + String.join(", ", names));
    }

    /**
     * Returns the raw value with no cast. A field holding null is therefore returned as null
     * rather than falling through to the next strategy.
     */
    private static Object getField(Object obj, String... names) {
        for (String name : names) {
            // public field
            try {
                java.lang.reflect.Field f = obj.getClass().getField(name);
                return f.get(obj);
            } catch (Exception e) { /* try next */ }
            // declared field
            try {
                java.lang.reflect.Field f = obj.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return f.get(obj);
            } catch (Exception e) { /* try next */ }
            // getXxx()
            String m = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            try {
                return obj.getClass().getMethod(m).invoke(obj);
            } catch (Exception e) { /* try next */ }
            // xxx()
            try {
                return obj.getClass().getMethod(name).invoke(obj);
            } catch (Exception e) { /* try next */ }
        }
        throw new RuntimeException("Not found: " + String.join(", ", names));
    }

    /**
     * Takes one name and checks fields only, with no getter fallback. Note that getDeclaredField
     * sees only fields declared on the runtime class, not on its superclasses.
     */
    private static long getLongField(Object obj, String name) {
        try {
            java.lang.reflect.Field f = obj.getClass().getField(name);
            return (Long) f.get(obj);
        } catch (Exception e) { /* try next */ }
        try {
            java.lang.reflect.Field f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (Long) f.get(obj);
        } catch (Exception e) {
            throw new RuntimeException("Not found: " + name, e);
        }
    }

    /**
     * Reads a static field, since get(null) is valid only for static members. An instance field
     * with this name throws and ends in the wrapped RuntimeException.
     */
    private static long getStaticLongField(Class<?> clazz, String name) {
        try {
            java.lang.reflect.Field f = clazz.getField(name);
            return (Long) f.get(null);
        } catch (Exception e) { /* try next */ }
        try {
            java.lang.reflect.Field f = clazz.getDeclaredField(name);
            f.setAccessible(true);
            return (Long) f.get(null);
        } catch (Exception e) {
            throw new RuntimeException("Not found: " + name, e);
        }
    }

    /**
     * Writes the IEEE bits low byte first. For example, 1.0f has bits 0x3F800000 and is written as
     * 00 00 80 3F. Raw bits are used, so NaN payloads are kept unchanged.
     */
    private static void writeFloatLE(ByteArrayOutputStream out, float value) {
        int bits = Float.floatToRawIntBits(value);
        out.write(bits & 0xFF);
        out.write((bits >> 8) & 0xFF);
        out.write((bits >> 16) & 0xFF);
        out.write((bits >> 24) & 0xFF);
    }

    // === Brewing stand ===
    private static void handleBrewingStand(Player player, Block block, NbtCompound tag) {
        try {
            Object nms = getNmsBlockEntity(block);
            if (nms == null) return;

            // Fuel is written before brew time. The reader must decode the two varints in that
            // same order.
            int fuel = getIntField(nms, "fuel");
            int time = getIntField(nms, "brewTime");

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PacketBuffer.writeVarInt(out, fuel);
            PacketBuffer.writeVarInt(out, time);
            tag.putByteArray("minecraft:brewing_stand", out.toByteArray());
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Beehive ===
    private static void handleBeehive(Player player, Block block, NbtCompound tag) {
        try {
            Object nms = getNmsBlockEntity(block);
            if (nms == null) return;

            int bees = getIntField(nms, "occupantCount");
            // Example: 2 bees in a hive that is not full gives byte -2, and 3 bees in a full hive
            // gives 3. Zero bees encodes as 0 in either case.
            boolean full = getBoolField(nms, "isFull");

            // Encoding: occupant count, negated when the hive is not full.
            tag.putByteArray("minecraft:beehive", new byte[]{(byte) (full ? bees : -bees)});
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Command Block ===
    private static void handleCommandBlock(Player player, Block block, NbtCompound tag) {
        try {
            Object nms = getNmsBlockEntity(block);
            if (nms == null) return;

            // The block entity holds a separate command-block object. The command string is read
            // from that object, not from the block entity itself.
            Object commandBlock = getField(nms, "commandBlock");
            String command = (String) commandBlock.getClass().getMethod("getCommand").invoke(commandBlock);
            // A null or empty command writes no key at all.
            if (command != null && !command.isEmpty()) {
                // Long commands are cut to 37 characters plus "...", exactly 40. A 50-character
                // command becomes 40, and one of exactly 40 is left unchanged.
                if (command.length() > 40) {
                    command = command.substring(0, 37) + "...";
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PacketBuffer.writeUtf(out, command);
                tag.putByteArray("minecraft:command_block", out.toByteArray());
            }
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Hopper Lock ===
    private static void handleHopperLock(Player player, Block block, NbtCompound tag) {
        // Reads the lock from Bukkit block data, not from reflection. A non-hopper block still
        // gets a single 0 byte, so this key is always written unless an exception occurs.
        try {
            boolean locked = false;
            if (block.getBlockData() instanceof Hopper hopper) {
                locked = !hopper.isEnabled();
            }
            tag.putByteArray("minecraft:hopper_lock", new byte[]{(byte) (locked ? 1 : 0)});
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Redstone ===
    private static void handleRedstone(Player player, Block block, NbtCompound tag) {
        // The output level is found by probing the name "output" with the getIntField strategies
        // and is sent as one varint.
        try {
            Object nms = getNmsBlockEntity(block);
            if (nms == null) return;

            int signal = getIntField(nms, "output");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PacketBuffer.writeVarInt(out, signal);
            tag.putByteArray("minecraft:redstone", out.toByteArray());
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Mob Spawner Cooldown ===
    private static void handleMobSpawnerCooldown(Player player, Block block, NbtCompound tag) {
        try {
            Object nms = getNmsBlockEntity(block);
            if (nms == null) return;

            // Walks getTrialSpawner, then getStateData, then cooldownEnd, all reflectively. Any
            // missing step throws and leaves the key out.
            Object trialSpawner = nms.getClass().getMethod("getTrialSpawner").invoke(nms);
            Object stateData = trialSpawner.getClass().getMethod("getStateData").invoke(trialSpawner);
            long end = (Long) stateData.getClass().getMethod("cooldownEnd").invoke(stateData);
            long now = player.getWorld().getGameTime();
            // Remaining ticks are clamped at zero before narrowing to int. With end 1200 and now
            // 1000 the result is 200; if now has passed end, it is 0.
            int remaining = (int) Math.max(0, end - now);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PacketBuffer.writeVarInt(out, remaining);
            tag.putByteArray("minecraft:mob_spawner.cooldown", out.toByteArray());
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Animal Owner ===
    private static void handleAnimalOwner(Player player, Entity entity, NbtCompound tag) {
        try {
            Object nms = getNmsEntity(entity);
            if (nms == null) return;

            // Look for a getOwnerUUID() method with 0 params
            for (java.lang.reflect.Method m : nms.getClass().getMethods()) {
                if (m.getName().equals("getOwnerUUID") && m.getParameterCount() == 0) {
                    Object uuid = m.invoke(nms);
                    if (uuid instanceof UUID ownerUuid) {
                        OfflinePlayer owner = Bukkit.getOfflinePlayer(ownerUuid);
                        String ownerName = owner.getName();
                        // A player the server has never seen may have no name, so the UUID string
                        // is used instead. Backslashes are escaped before quotes, so a name like
                        // a"b becomes {"text":"a\"b"}. Reversing that order would double the
                        // backslashes that were just added.
                        if (ownerName == null) ownerName = ownerUuid.toString();

                        // JSON chat component
                        String json = "{\"text\":\"" + ownerName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        PacketBuffer.writeUtf(out, json);
                        tag.putByteArray("minecraft:animal_owner", out.toByteArray());
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Entity Health (absorption hearts) ===
    private static void handleEntityHealth(Player player, Entity entity, NbtCompound tag) {
        // Only living entities qualify. Absorption is narrowed from double to float and written as
        // four little-endian bytes, not a varint. Zero absorption is still written.
        if (entity instanceof LivingEntity living) {
            float absorption = (float) living.getAbsorptionAmount();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeFloatLE(out, absorption);
            tag.putByteArray("minecraft:entity_health", out.toByteArray());
        }
    }

    // === Mob Growth (time until adult) ===
    private static void handleMobGrowth(Player player, Entity entity, NbtCompound tag) {
        // A negative age marks a baby, and its magnitude is the number of ticks left until adult.
        // Age -24000 writes 24000.
        if (entity instanceof Ageable ageable) {
            if (ageable.getAge() >= 0) return; // already adult
            int time = -ageable.getAge();
            // Negating Integer.MIN_VALUE gives the same negative number, so this check is what
            // keeps a negative value from being written.
            if (time > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PacketBuffer.writeVarInt(out, time);
                tag.putByteArray("minecraft:mob_growth", out.toByteArray());
            }
        }
    }

    // === Mob Breeding (cooldown) ===
    private static void handleMobBreeding(Player player, Entity entity, NbtCompound tag) {
        // An animal in love mode writes -1 as a marker. Otherwise a positive age is the breeding
        // cooldown, so 6000 writes 6000. An age of zero or below writes no key.
        if (entity instanceof Animals animal) {
            if (animal.getLoveModeTicks() > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PacketBuffer.writeVarInt(out, -1);
                tag.putByteArray("minecraft:mob_breeding", out.toByteArray());
            } else {
                int age = animal.getAge();
                if (age > 0) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    PacketBuffer.writeVarInt(out, age);
                    tag.putByteArray("minecraft:mob_breeding", out.toByteArray());
                }
            }
        }
    }

    // === Waxed ===
    private static void handleWaxed(Player player, Entity entity, NbtCompound tag) {
        // The entity counts as waxed when its nextWeatheringTick equals the class's static
        // IGNORE_WEATHERING_TICK. Presence is signalled by an empty byte array. Both fields must
        // be declared on the runtime class itself, or the lookup throws and nothing is written.
        try {
            Object nms = getNmsEntity(entity);
            if (nms == null) return;

            long nextTick = getLongField(nms, "nextWeatheringTick");
            long ignore = getStaticLongField(nms.getClass(), "IGNORE_WEATHERING_TICK");
            if (nextTick == ignore) {
                tag.putByteArray("minecraft:waxed", new byte[0]);
            }
        } catch (Exception e) {
            // Silently fail
        }
    }

    // === Zombie Villager (conversion time) ===
    private static void handleZombieVillager(Player player, Entity entity, NbtCompound tag) {
        // Only a positive conversion time is sent, as a varint. Zero or below means no conversion
        // is in progress, and no key is written.
        if (entity instanceof ZombieVillager zv) {
            int conversionTime = zv.getConversionTime();
            if (conversionTime > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                PacketBuffer.writeVarInt(out, conversionTime);
                tag.putByteArray("minecraft:zombie_villager", out.toByteArray());
            }
        }
    }

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private VanillaProviders() {
    }
}
