// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.coppergolem.CopperGolem;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.CommandBlockEntity;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.data.type.Hopper;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * A small server with one world: it loads a plug-in from its plugin.yml, delivers join events to
 * the registered listeners, and passes plugin messages between players and the plug-in.
 */
public final class StandInServer implements Server, Messenger, PluginManager {

    public final StandInWorld world = new StandInWorld();
    /** The names of the players this server has seen, by UUID. */
    public final Map<UUID, String> playerNames = new HashMap<>();
    final Set<String> outgoing = new HashSet<>();
    private final Map<String, PluginMessageListener> incoming = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public StandInServer() {
        Bukkit.setServer(this);
    }

    /** Creates the class named by "main:" in the loader's plugin.yml and enables it. */
    public Plugin load(ClassLoader loader) throws Exception {
        String main = null;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("main:")) {
                    main = line.substring("main:".length()).trim();
                }
            }
        }
        Plugin plugin = (Plugin) loader.loadClass(main).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** A player joins the world; each listener's handler for the join event is called. */
    public StandInPlayer join() throws Exception {
        StandInPlayer player = new StandInPlayer(this);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        return player;
    }

    /** A plugin message from a player's client, passed to the listener of its channel if any. */
    public void dispatch(StandInPlayer player, String channel, byte[] message) {
        PluginMessageListener listener = incoming.get(channel);
        if (listener != null) {
            listener.onPluginMessageReceived(channel, player, message);
        }
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return () -> playerNames.get(id);
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored and the channel name is not checked; Bukkit's messenger
     * records the channel for that plugin and rejects invalid names.
     */
    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.add(channel);
    }

    /**
     * One listener is kept per channel, so a second registration replaces the first and the plugin
     * argument is ignored; Bukkit's messenger keeps every registration, each with its plugin, and
     * passes a message to each of them.
     */
    @Override
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.put(channel, listener);
    }

    /**
     * The plugin argument is ignored, with no check that it is enabled, and join() later calls
     * handlers in the order found, ignoring their priority; Bukkit's plugin manager rejects a
     * disabled plugin and orders handlers by priority.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    /** Loads the plug-in jar named by the first argument, then plays a player's visit. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        server.load(new URLClassLoader(new URL[] {Path.of(args[0]).toUri().toURL()}));
        StandInPlayer player = server.join();
        List<List<String>> ids = player.ping();
        System.out.println("jade:server_ping block providers " + ids.get(0));
        System.out.println("jade:server_ping entity providers " + ids.get(1));

        StandInWorld world = server.world;
        world.gameTime = 1000;
        world.place(0, 64, 0, null, new BrewingStandBlockEntity(20, 400));
        world.place(1, 64, 0, null, new BeehiveBlockEntity(2));
        world.place(2, 64, 0, (Hopper) () -> false, null);
        world.place(3, 64, 0, null, new CommandBlockEntity("say hello"));
        world.place(4, 64, 0, null, new ComparatorBlockEntity(7));
        world.place(5, 64, 0, null, new TrialSpawnerBlockEntity(1600));
        int[] blockIndices = IntStream.range(0, ids.get(0).size()).toArray();
        for (int x = 0; x <= 5; x++) {
            print("block " + x + " 64 0", player.requestBlock(x, 64, 0, blockIndices));
        }

        UUID owner = UUID.randomUUID();
        server.playerNames.put(owner, "Alex");
        StandInAnimal wolf = new StandInAnimal(world, new TamableAnimal(owner));
        wolf.absorption = 4;
        wolf.loveModeTicks = 600;
        StandInAnimal calf = new StandInAnimal(world, null);
        calf.age = -24000;
        StandInZombieVillager zombieVillager = new StandInZombieVillager(world);
        zombieVillager.conversionTime = 3600;
        StandInLiving golem = new StandInLiving(world, new CopperGolem(CopperGolem.IGNORE_WEATHERING_TICK));
        int[] entityIndices = IntStream.range(0, ids.get(1).size()).toArray();
        for (StandInEntity entity : List.of(wolf, calf, zombieVillager, golem)) {
            print("entity " + entity.getEntityId(), player.requestEntity(entity.getEntityId(), entityIndices));
        }
    }

    private static void print(String what, Map<String, byte[]> reply) {
        System.out.println("jade:receive_data for " + what + ":");
        reply.forEach((key, payload) -> System.out.println("  " + key + " " + HexFormat.of().formatHex(payload)));
    }
}
