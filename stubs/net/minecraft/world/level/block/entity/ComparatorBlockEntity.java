// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.world.level.block.entity;

public record ComparatorBlockEntity(int output) {
}
