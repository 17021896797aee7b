/*
 * Checks that loading saves both server and client config files into the temporary config folder
 * and marks the mod loaded. After 40 seconds of ticks, status must report stage 0 and the
 * intensity 3 set before saving.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.ModList;

class StartTest extends HostTest {
    @Test void loadingRegistersBothConfigsAndRunsTheTick() throws Exception {
        Settings.INTENSITY.set(3); Settings.SPEC.save();
        ClientPreferences.SPEC.save();
        assertTrue(Files.exists(config.resolve("peldeto-server.toml")));
        assertTrue(Files.exists(config.resolve("peldeto-client.toml")));
        assertTrue(ModList.get().isLoaded("peldeto"));
        seconds(40);
        assertEquals(1, server.runCommand(player, "peldeto status"));
        assertTrue(texts().get(0).startsWith("Horror Kit: stage=0, intensity=3, next in="), texts().toString());
    }
}
