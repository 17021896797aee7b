package dev.peldeto;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Loads the mod on the stand-in host as Forge would, with a server and one op player, Alex. */
abstract class HostTest {
    @TempDir Path config;
    PeldeTo mod;
    MinecraftServer server;
    ServerPlayer player;

    @BeforeEach void load() {
        ModList.get().clear();
        ModLoadingContext.configDir = config;
        beforeLoad();
        mod = ModList.get().load(PeldeTo.class);
        server = new MinecraftServer();
        player = server.login("Alex", 2);
        player.setPos(0.5, 64, 0.5);
    }

    /** Lets a test install another mod or write a config file before PeldeTo is constructed. */
    void beforeLoad() {}

    @AfterEach void unload() {
        MinecraftForge.EVENT_BUS.unregister(mod);
        ServerLifecycleHooks.currentServer = null;
    }

    /** Runs the server for the given seconds, 20 ticks each. */
    void seconds(int seconds) { for (int i = 0; i < seconds * 20; i++) server.tick(); }

    /** Every text message that reached the player so far. */
    List<String> texts() { return texts(player); }
    static List<String> texts(ServerPlayer p) {
        return p.received.stream().filter(Component.class::isInstance).map(o -> ((Component) o).getString()).toList();
    }
    /** Lines spoken by anyone shown as "<name> text", other than the player. */
    List<String> spoken() { return texts().stream().filter(t -> t.startsWith("<") && !t.startsWith("<Alex>")).toList(); }
}
