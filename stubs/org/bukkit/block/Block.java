// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {

    World getWorld();

    int getX();

    int getY();

    int getZ();

    BlockData getBlockData();
}
