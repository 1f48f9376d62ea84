// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import org.bukkit.entity.Animals;

public final class StandInAnimal extends StandInLiving implements Animals {

    public int loveModeTicks;

    public StandInAnimal(StandInWorld world, Object handle) {
        super(world, handle);
    }

    @Override
    public int getLoveModeTicks() {
        return loveModeTicks;
    }
}
