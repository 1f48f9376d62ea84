// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.plugin.Plugin;

public interface Player extends LivingEntity {

    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
