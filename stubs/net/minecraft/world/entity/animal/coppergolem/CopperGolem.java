// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.world.entity.animal.coppergolem;

/** A waxed golem's next weathering tick is {@link #IGNORE_WEATHERING_TICK}. */
public record CopperGolem(long nextWeatheringTick) {

    public static final long IGNORE_WEATHERING_TICK = -2L;
}
