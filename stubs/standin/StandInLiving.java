// Stand-in for the Minecraft server (stubs/, see README): not the product, only what this plug-in needs to run.
package standin;

import org.bukkit.entity.Ageable;

/** A living entity with an age: negative while a baby. */
public class StandInLiving extends StandInEntity implements Ageable {

    public double absorption;
    public int age;

    public StandInLiving(StandInWorld world, Object handle) {
        super(world, handle);
    }

    @Override
    public double getAbsorptionAmount() {
        return absorption;
    }

    @Override
    public int getAge() {
        return age;
    }
}
