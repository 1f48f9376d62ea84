// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Hopper extends BlockData {

    boolean isEnabled();
}
