// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);
    void unregister(Object target);
    boolean post(Event event);
}
