// Stand-in for Minecraft's CommandSourceStack, not the real game: who runs a command, where, and the chat
// replies it was sent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    public final List<String> replies = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position) {
        this.server = server;
        this.level = level;
        this.position = position;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Vec3 m_81371_() {
        return position;
    }

    /**
     * The flag is ignored here; when it is true, the game also passes the message to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        replies.add(message.get().getString());
    }

    public void m_81352_(Component message) {
        replies.add("Error: " + message.getString());
    }
}
