/*
 * Checks that with the scarymessages id in ModList the mod only warns. The login message is
 * yellow, visits are refused, and 400 s of short timers plus a chest opening produce nothing. The
 * player receives exactly three things: the warning, the refusal and the status line.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.fml.ModList;

class ConflictTest extends HostTest {
    /**
     * Adds the id before the mod loads, so the conflict is present from the start.
     */
    @Override void beforeLoad() { ModList.get().add("scarymessages"); }

    @Test void loginWarnsAndNothingEverHappens() {
        // A short grace and a fixed 60 s timer would bring visits and achievements within the 400
        // s if the conflict didn't stop them.
        Settings.GRACE.set(30); Settings.MIN.set(60); Settings.MAX.set(60); Settings.ACHIEVEMENT_CHANCE.set(1.0);
        MutableComponent warning = (MutableComponent) player.received.get(0);
        assertEquals("Quiet Visitor paused: remove both original horror JARs to prevent duplicate events.", warning.getString());
        assertEquals(ChatFormatting.YELLOW, warning.style());
        assertEquals(0, server.runCommand(player, "peldeto visit"));
        seconds(400);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, new ChestMenu()));
        server.runCommand(player, "peldeto status");
        List<String> texts = texts();
        assertEquals(List.of(warning.getString(), "Encounter disabled, muted, or conflicting original mod installed."), texts.subList(0, 2));
        assertTrue(texts.get(2).endsWith("original-mod conflict=true"), texts.get(2));
        assertEquals(3, player.received.size());
    }
}
