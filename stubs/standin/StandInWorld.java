// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;

/** A world: its blocks' data, its block entities (held by its server-side level) and its entities. */
public final class StandInWorld implements World {

    private final ServerLevel handle = new ServerLevel();
    private final Map<BlockPos, BlockData> blockData = new HashMap<>();
    final List<Entity> entities = new ArrayList<>();
    /** The day time, which a time set moves, and the game time, which counts every tick. */
    public long fullTime;
    public long gameTime;

    public ServerLevel getHandle() {
        return handle;
    }

    /** Sets the block at x, y, z: its data, and its block entity or null. */
    public void place(int x, int y, int z, BlockData data, Object blockEntity) {
        BlockPos pos = new BlockPos(x, y, z);
        blockData.put(pos, data);
        handle.blockEntities.put(pos, blockEntity);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(x, y, z);
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public long getFullTime() {
        return fullTime;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    private final class StandInBlock implements Block {

        private final int x;
        private final int y;
        private final int z;

        StandInBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public World getWorld() {
            return StandInWorld.this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public BlockData getBlockData() {
            return blockData.get(new BlockPos(x, y, z));
        }
    }
}
