// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.world.level.block.entity;

public final class TrialSpawnerBlockEntity {

    private final TrialSpawner trialSpawner;

    public TrialSpawnerBlockEntity(long cooldownEnd) {
        trialSpawner = new TrialSpawner(new TrialSpawnerStateData(cooldownEnd));
    }

    public TrialSpawner getTrialSpawner() {
        return trialSpawner;
    }

    public record TrialSpawner(TrialSpawnerStateData stateData) {

        public TrialSpawnerStateData getStateData() {
            return stateData;
        }
    }

    /** The game tick at which the spawner's cooldown ends. */
    public record TrialSpawnerStateData(long cooldownEnd) {
    }
}
