// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import org.bukkit.World;
import org.bukkit.entity.Entity;

/** An entity spawned in a world, with the server-side object behind it (or null). */
public class StandInEntity implements Entity {

    private static int lastId;

    private final int id = ++lastId;
    private final StandInWorld world;
    private final Object handle;

    public StandInEntity(StandInWorld world, Object handle) {
        this.world = world;
        this.handle = handle;
        world.entities.add(this);
    }

    public Object getHandle() {
        return handle;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public World getWorld() {
        return world;
    }
}
