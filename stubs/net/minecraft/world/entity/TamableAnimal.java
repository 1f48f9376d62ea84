// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.world.entity;

import java.util.UUID;

public record TamableAnimal(UUID owner) {

    public UUID getOwnerUUID() {
        return owner;
    }
}
