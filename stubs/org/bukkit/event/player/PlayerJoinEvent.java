// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

    private final Player player;

    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    public final Player getPlayer() {
        return player;
    }
}
