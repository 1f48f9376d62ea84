// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {

    OfflinePlayer getOfflinePlayer(UUID id);

    Messenger getMessenger();

    PluginManager getPluginManager();
}
