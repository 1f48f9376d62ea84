// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final Logger logger = Logger.getLogger(getClass().getName());

    public final Server getServer() {
        return Bukkit.getServer();
    }

    public final Logger getLogger() {
        return logger;
    }
}
