// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import org.bukkit.entity.ZombieVillager;

public final class StandInZombieVillager extends StandInLiving implements ZombieVillager {

    /** Ticks until the cure is done; 0 when not converting. */
    public int conversionTime;

    public StandInZombieVillager(StandInWorld world) {
        super(world, null);
    }

    @Override
    public int getConversionTime() {
        return conversionTime;
    }
}
