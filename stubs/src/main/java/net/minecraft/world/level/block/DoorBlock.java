// Stand-in for Minecraft's DoorBlock, not the real game: a block with the OPEN property, closed at first.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DoorBlock extends Block {
    public DoorBlock(String name, float hardness) {
        // Minecraft's door also has facing, half, hinge and powered.
        super(name, hardness, false, null, Map.of(BlockStateProperties.f_61446_, false));
    }
}
