// Stand-in for a server-side object (stubs/, see README): only the members that VanillaProviders looks up.
package net.minecraft.world.level.block.entity;

public final class CommandBlockEntity {

    private final BaseCommandBlock commandBlock;

    public CommandBlockEntity(String command) {
        commandBlock = new BaseCommandBlock(command);
    }

    public record BaseCommandBlock(String command) {

        public String getCommand() {
            return command;
        }
    }
}
