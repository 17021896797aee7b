/*
 * Checks that the mod's per-player state, kept in persistent data under "PlayerPersisted" then
 * "peldeto", reaches the saved player file and is restored after a server restart. It also checks
 * that fresh logins start from the grace countdown. saved() reads that tag from the live player.
 * nextIn() runs the status command and parses the seconds after "next in=" from the newest text,
 * failing if that pattern is absent.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.common.MinecraftForge;

class SaveTest extends HostTest {
    private CompoundTag saved() { return player.getPersistentData().m_128469_("PlayerPersisted").m_128469_("peldeto"); }
    private long nextIn() {
        server.runCommand(player, "peldeto status");
        Matcher m = Pattern.compile("next in=(\\d+)s").matcher(texts().get(texts().size() - 1));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    @Test void progressSurvivesLogoutAndServerRestart() {
        Settings.SILENT_CHANCE.set(0.0);
        server.runCommand(player, "peldeto visit");
        String alias = texts().get(0).replace(" joined the game", "");
        seconds(40);
        server.runCommand(player, "peldeto preferences true false true");
        server.runCommand(player, "peldeto mute");
        server.logout(player);
        // Logout has written the tag into server.playerFiles().
        CompoundTag file = server.playerFiles().get(player.m_20148_()).m_128469_("PlayerPersisted").m_128469_("peldeto");
        assertTrue(file.m_128471_("optedOut"));
        assertFalse(file.m_128471_("bots"));
        assertEquals(alias, file.m_128461_("alias"));
        long next = file.m_128454_("remaining");
        // The countdown saved after the visit lies within MIN..MAX.
        assertTrue(next >= Settings.MIN.get() && next <= Settings.MAX.get(), "" + next);
        assertEquals(1, ReplayMemory.decode(file.m_128461_("replay")).visits);
        assertFalse(file.m_128461_("history").isBlank());

        server.stop();
        server = new MinecraftServer(server.playerFiles());
        player = server.login("Alex", 2);
        seconds(5);
        // The new server gets the old files, and after 5 seconds status shows the saved countdown
        // minus those 5, so the countdown resumed rather than restarting from grace.
        assertEquals(next, nextIn() + 5);
        assertTrue(texts().get(texts().size() - 1).contains("muted=true"));
        assertEquals(alias, saved().m_128461_("alias"));
        assertFalse(saved().m_128471_("bots"));
        assertEquals(file.m_128461_("history"), saved().m_128461_("history"));
    }

    @Test void loginGraceAndCloneSave() {
        assertEquals(Settings.GRACE.get().longValue(), nextIn());
        seconds(30);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, player));
        // After 30 seconds the clone event saves the countdown that status shows, with an active
        // count of 30.
        assertEquals(nextIn(), saved().m_128454_("remaining"));
        assertEquals(30, saved().m_128454_("active"));
    }
}
