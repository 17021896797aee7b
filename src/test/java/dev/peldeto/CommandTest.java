/*
 * Runs /peldeto and its alias commands through server.runCommand as the inherited player. Each
 * test checks the return code (1 for success, 0 for failure), the last chat reply and the peldeto
 * tag in the player's persisted data. The tests cover saving preferences, muting, operator-only
 * commands, starting and ending encounters, and the intensity kept in peldeto-server.toml.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

class CommandTest extends HostTest {
    /**
     * The last chat text the player received; it fails with an index error if there is none.
     */
    private String last() { List<String> t = texts(); return t.get(t.size() - 1); }
    private CompoundTag saved() { return player.getPersistentData().m_128469_("PlayerPersisted").m_128469_("peldeto"); }

    /**
     * All three booleans are required. Two arguments, or a word that isn't a boolean, return 0,
     * the error names 'maybe', and the earlier stored joins=false stays.
     */
    @Test void preferencesAreSavedAndNeedAllThree() {
        assertEquals(1, server.runCommand(player, "peldeto preferences false true false"));
        assertEquals("Horror Kit preferences saved.", last());
        assertFalse(saved().m_128471_("joins"));
        assertTrue(saved().m_128471_("bots"));
        assertFalse(saved().m_128471_("achievements"));
        assertEquals(0, server.runCommand(player, "peldeto preferences true true"));
        assertEquals(0, server.runCommand(player, "peldeto preferences maybe true true"));
        assertTrue(last().contains("'maybe'"), last());
        assertFalse(saved().m_128471_("joins"));
    }

    @Test void muteStopsVisitsUntilUnmuted() {
        // Muting during a visit ends it, so a "left the game" line appears, and optedOut is
        // stored; visits are refused until unmute.
        server.runCommand(player, "peldeto visit");
        server.runCommand(player, "peldeto mute");
        assertTrue(texts().contains("Horror Kit muted for you."));
        assertTrue(texts().stream().anyMatch(t -> t.endsWith(" left the game")), texts().toString());
        assertEquals(0, server.runCommand(player, "peldeto visit"));
        assertEquals("Encounter disabled, muted, or conflicting original mod installed.", last());
        assertTrue(saved().m_128471_("optedOut"));
        server.runCommand(player, "peldeto unmute");
        assertEquals("Horror Kit resumed after a quiet interval.", last());
        assertEquals(1, server.runCommand(player, "peldeto visit"));
    }

    @Test void statusIsForOperatorsOnly() {
        server.runCommand(player, "peldeto status");
        // A fresh operator sees stage 0, intensity 2 and no finished stories; the next-in time
        // varies, hence \d+.
        assertTrue(last().matches("Horror Kit: stage=0, intensity=2, next in=\\d+s, muted=false, finished stories=0, original-mod conflict=false"), last());
        // Logged in with 0, Guest gets 0 back and "Unknown or incomplete command" for every
        // command, aliases included.
        ServerPlayer guest = server.login("Guest", 0);
        for (String command : List.of("peldeto status", "peldeto visit", "peldeto leave", "peldeto intensity 3", "scaremsg", "forcehorrormessage"))
            assertEquals(0, server.runCommand(guest, command), command);
        assertTrue(texts(guest).stream().allMatch(t -> t.startsWith("Unknown or incomplete command")), texts(guest).toString());
    }

    @Test void everyStartCommandStartsOneEncounterAndEveryLeaveEndsIt() {
        // Each start command is tried on its own: it starts one visitor, a second start is
        // refused, and the matching leave (scaremsg leave for the scaremsg forms) prints that
        // visitor's alias leaving.
        for (String start : List.of("peldeto test", "peldeto visit", "forcehorrormessage", "scaremsg", "scaremsg join")) {
            String leave = start.startsWith("scaremsg") ? "scaremsg leave" : "peldeto leave";
            player.received.clear();
            assertEquals(1, server.runCommand(player, start), start);
            // The alias is the first text received, with " joined the game" removed.
            String alias = texts().get(0).replace(" joined the game", "");
            assertEquals(0, server.runCommand(player, start), start);
            assertEquals("An encounter is already in progress. Use /peldeto leave first.", last());
            assertEquals(1, server.runCommand(player, leave));
            assertEquals(alias + " left the game", last());
        }
    }

    @Test void intensityIsStoredInTheServerConfig() throws Exception {
        assertEquals(1, server.runCommand(player, "peldeto intensity 3"));
        assertEquals("Quiet Visitor intensity: 3", last());
        assertTrue(Files.readString(config.resolve("peldeto-server.toml")).contains("intensity = 3"));
        // 5 is above the maximum of 3, so it is rejected with Brigadier's range message and the
        // setting stays at 3.
        assertEquals(0, server.runCommand(player, "peldeto intensity 5"));
        assertEquals("Integer must not be more than 3, found 5", last());
        assertEquals(3, Settings.INTENSITY.get());
    }
}
