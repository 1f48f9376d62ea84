// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import norvaren.jade.plugin.NbtByteArray;
import norvaren.jade.plugin.NbtTag;
import norvaren.jade.plugin.PacketBuffer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A joined player. It records what the server sends it, and speaks the client side of the
 * plug-in's channels as the player's tooltip mod would.
 */
public final class StandInPlayer extends StandInEntity implements Player {

    private final StandInServer server;
    /** Every plugin message sent to this player, in order: channel and payload. */
    public final List<Map.Entry<String, byte[]>> received = new ArrayList<>();

    StandInPlayer(StandInServer server) {
        super(server.world, null);
        this.server = server;
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.outgoing.contains(channel)) {
            throw new IllegalArgumentException("Channel not registered as outgoing: " + channel);
        }
        received.add(Map.entry(channel, message));
    }

    @Override
    public double getAbsorptionAmount() {
        return 0;
    }

    /** The first jade:server_ping, decoded: the block provider ids, then the entity provider ids. */
    public List<List<String>> ping() {
        byte[] message = received.stream().filter(m -> m.getKey().equals("jade:server_ping"))
                .findFirst().orElseThrow().getValue();
        ByteArrayInputStream in = new ByteArrayInputStream(message);
        List<List<String>> ids = List.of(new ArrayList<>(), new ArrayList<>());
        for (List<String> list : ids) {
            for (int n = PacketBuffer.readVarInt(in); n > 0; n--) {
                list.add(PacketBuffer.readUtf(in));
            }
        }
        return ids;
    }

    /** Sends jade:request_block; returns the reply's entries with their payloads, or null with no reply. */
    public Map<String, byte[]> requestBlock(int x, int y, int z, int... indices) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PacketBuffer.writeVarInt(out, x);
        PacketBuffer.writeVarInt(out, y);
        PacketBuffer.writeVarInt(out, z);
        return request("jade:request_block", out, indices);
    }

    /** Sends jade:request_entity; returns the reply's entries with their payloads, or null with no reply. */
    public Map<String, byte[]> requestEntity(int entityId, int... indices) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PacketBuffer.writeVarInt(out, entityId);
        return request("jade:request_entity", out, indices);
    }

    private Map<String, byte[]> request(String channel, ByteArrayOutputStream out, int[] indices) {
        PacketBuffer.writeVarIntArray(out, indices);
        int before = received.size();
        server.dispatch(this, channel, out.toByteArray());
        if (received.size() == before) {
            return null;
        }
        Map.Entry<String, byte[]> reply = received.get(received.size() - 1);
        if (!reply.getKey().equals("jade:receive_data")) {
            throw new IllegalStateException("Reply on " + reply.getKey());
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (Map.Entry<String, NbtTag> entry : PacketBuffer.readNBT(reply.getValue()).entrySet()) {
            entries.put(entry.getKey(), ((NbtByteArray) entry.getValue()).data);
        }
        return entries;
    }
}
