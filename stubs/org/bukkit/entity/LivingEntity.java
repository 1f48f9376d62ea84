// Stand-in for the Minecraft server API (stubs/, see README): only what this plug-in calls.
package org.bukkit.entity;

public interface LivingEntity extends Entity {

    double getAbsorptionAmount();
}
