// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.World;

public interface Entity {

    int getEntityId();

    World getWorld();
}
