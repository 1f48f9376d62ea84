/*
 * Serves block and entity details to clients over plugin channels. onEnable readies the provider
 * registry, opens the channels and subscribes to joins, and each joining player then gets the
 * block and entity provider id lists. A request names providers by their index in those lists, and
 * the matching handler fills one fresh NbtCompound that is sent back on the data channel.
 */
package norvaren.jade.plugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import norvaren.jade.plugin.provider.ServerDataProviderManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * The plug-in: sends each joining player the provider ids, and answers the players' block and
 * entity data requests with an NBT compound that the requested providers fill.
 */
public final class JadePlugin extends JavaPlugin implements Listener, PluginMessageListener {

    private static final String SERVER_PING = "jade:server_ping";
    private static final String REQUEST_BLOCK = "jade:request_block";
    private static final String REQUEST_ENTITY = "jade:request_entity";
    private static final String RECEIVE_DATA = "jade:receive_data";

    private static JadePlugin instance;

    public static JadePlugin instance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first, so instance() returns this plugin from here on; it is null before onEnable.
        instance = this;
        // Filled before the channels and listener go live, so no join or request meets an empty
        // registry.
        ServerDataProviderManager.init();
        Messenger messenger = getServer().getMessenger();
        messenger.registerOutgoingPluginChannel(this, SERVER_PING);
        messenger.registerOutgoingPluginChannel(this, RECEIVE_DATA);
        messenger.registerIncomingPluginChannel(this, REQUEST_BLOCK, this);
        messenger.registerIncomingPluginChannel(this, REQUEST_ENTITY, this);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Block ids go before entity ids, and request indices point into these two lists by
        // position.
        for (List<String> ids : List.of(ServerDataProviderManager.blockProviderIds(),
                ServerDataProviderManager.entityProviderIds())) {
            // Each list is a VarInt count followed by the strings, so an empty list is a single
            // zero byte.
            PacketBuffer.writeVarInt(out, ids.size());
            for (String id : ids) {
                PacketBuffer.writeUtf(out, id);
            }
        }
        event.getPlayer().sendPluginMessage(this, SERVER_PING, out.toByteArray());
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // A block request is three VarInt coordinates, then a VarInt array of provider indices. An
        // entity request is a VarInt entity id, then that same array.
        ByteArrayInputStream in = new ByteArrayInputStream(message);
        NbtCompound tag = new NbtCompound();
        // Any other channel is taken as an entity request, because only these two are registered
        // as incoming.
        if (channel.equals(REQUEST_BLOCK)) {
            int x = PacketBuffer.readVarInt(in);
            int y = PacketBuffer.readVarInt(in);
            int z = PacketBuffer.readVarInt(in);
            ServerDataProviderManager.handleBlockRequest(player, player.getWorld().getBlockAt(x, y, z),
                    tag, PacketBuffer.readVarIntArray(in));
        } else {
            int id = PacketBuffer.readVarInt(in);
            // Scans only the sender's world, one entity at a time.
            Entity entity = player.getWorld().getEntities().stream()
                    .filter(e -> e.getEntityId() == id).findFirst().orElse(null);
            if (entity == null) {
                // Sends no reply at all, rather than an empty compound.
                return;
            }
            ServerDataProviderManager.handleEntityRequest(player, entity, tag, PacketBuffer.readVarIntArray(in));
        }
        player.sendPluginMessage(this, RECEIVE_DATA, PacketBuffer.writeNBT(tag));
    }
}
