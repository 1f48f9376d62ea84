// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
