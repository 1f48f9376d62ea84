// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ServerLevel {

    /** The block entities placed in this level, by position. */
    public final Map<BlockPos, Object> blockEntities = new HashMap<>();

    public Object getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }
}
