// Stand-in for Minecraft's BlockStateProperties, not the real game: only the members this project calls.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final BooleanProperty f_61446_ = new BooleanProperty("open");
}
