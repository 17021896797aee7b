/*
 * Runs whole visits on the test server by ticking it for long spans and asserting on the texts and
 * sounds the player received. It then checks Director's pure rules with a seeded Random. visit()
 * clears the received list, forces a visit by command and returns the visitor's name from the join
 * message, so later assertions see only that visit.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;

class VisitTest extends HostTest {
    private List<ClientboundSoundPacket> sounds(String name) {
        return player.received.stream().filter(ClientboundSoundPacket.class::isInstance).map(ClientboundSoundPacket.class::cast)
                .filter(s -> s.sound().m_203334_().name().equals(name)).toList();
    }
    private String visit() {
        player.received.clear();
        assertEquals(1, server.runCommand(player, "peldeto visit"));
        return texts().get(0).replace(" joined the game", "");
    }

    @Test void aDueVisitorJoinsSpeaksAndLeavesWithThunder() {
        Settings.GRACE.set(30); Settings.MIN.set(60); Settings.MAX.set(60); Settings.SILENT_CHANCE.set(0.0);
        Settings.THUNDER_CHANCE.set(1.0); Settings.THUNDER_FREQUENCY.set(1.0);
        // Nothing arrives during the 30-second grace. With both bounds at 60, the next 400 seconds
        // leave room for a visitor to join, speak and leave, with at least two thunder sounds
        // since both thunder chances are 1.
        seconds(30);
        assertTrue(player.received.isEmpty());
        seconds(400);
        List<String> texts = texts();
        String alias = texts.get(0).replace(" joined the game", "");
        assertTrue(alias.matches("miles_|ellis07|nora_|june64|sam_r"), alias);
        int left = texts.indexOf(alias + " left the game");
        assertTrue(texts.subList(1, left).stream().anyMatch(t -> t.startsWith("<" + alias + "> ")), texts.toString());
        assertTrue(sounds("thunder").size() >= 2);
    }

    @Test void silentVisitsSayNothingAndTakenNamesAreReplaced() {
        // The only listed name differs from the player's name Alex just by case, yet the visitor
        // gets visitor_ and five digits instead.
        Settings.SILENT_CHANCE.set(1.0); Settings.NAMES.set(List.of("ALEX"));
        String alias = visit();
        assertTrue(alias.matches("visitor_\\d{5}"), alias);
        seconds(61);
        assertEquals(List.of(alias + " joined the game", alias + " left the game"), texts());
        Settings.NAMES.set(List.of("miles_", "nora_"));
        Set<String> names = new HashSet<>();
        // Twelve forced visits, each ended by the leave command, draw both listed names.
        for (int i = 0; i < 12; i++) { names.add(visit()); server.runCommand(player, "peldeto leave"); }
        assertTrue(names.containsAll(Set.of("miles_", "nora_")), names.toString());
    }

    @Test void customLinesAndTheAmbientSoundComeNowAndThen() {
        Settings.GRACE.set(30); Settings.MIN.set(60); Settings.MAX.set(60); Settings.SILENT_CHANCE.set(0.0);
        Settings.LEAVE_MIN.set(15); Settings.LEAVE_MAX.set(15); Settings.ESCALATION.set(1);
        Settings.CUSTOM.set(List.of("it's me, {player}. open up."));
        boolean custom = false, ambient = false;
        // Up to 600 rounds of 100 seconds, stopping once both a custom line with {player} replaced
        // by Alex and a footstep or door_click sound have been seen.
        for (int i = 0; i < 600 && !(custom && ambient); i++) {
            seconds(100);
            custom |= texts().stream().anyMatch(t -> t.matches("<\\w+> it's me, Alex\\. open up\\."));
            ambient |= !sounds("footstep").isEmpty() || !sounds("door_click").isEmpty();
        }
        assertTrue(custom && ambient);
    }

    @Test void aChatLineTheConversationIgnoresGetsOneScriptedReply() {
        Settings.SILENT_CHANCE.set(0.0);
        String alias = visit();
        server.chat(player, "nice name");
        seconds(8);
        server.chat(player, "nice name though");
        seconds(8);
        // Two chat lines the conversation does not take up draw the scripted reply once, not once
        // per line.
        assertEquals(List.of("<" + alias + "> i thought you knew. that's why i came back"),
                spoken().stream().filter(t -> t.contains("i thought you knew")).toList(), spoken().toString());
    }

    @Test void aDistantPlayerIsImitated() {
        Settings.SILENT_CHANCE.set(1.0); Settings.GRACE.set(30); Settings.MIN.set(60); Settings.MAX.set(60);
        ServerPlayer steve = server.login("Steve", 0);
        steve.setPos(200, 64, 0);
        player.received.clear();
        // Waits up to 200 rounds of 100 seconds for a text naming Steve, who stands 200 blocks
        // away; the visitor must appear as a join or leave line in his name.
        for (int i = 0; i < 200 && texts().stream().noneMatch(t -> t.contains("Steve")); i++) seconds(100);
        assertTrue(texts().stream().anyMatch(t -> t.matches("Steve (joined|left) the game")), texts().toString());
    }

    @Test void directorRules() {
        Random r = new Random(7);
        // delay gives 1 for bounds 0 and 0, gives 5 for 5 and 3, and stays within 9..28 inclusive
        // over 200 draws.
        assertEquals(1, Director.delay(r, 0, 0));
        assertEquals(5, Director.delay(r, 5, 3));
        assertTrue(IntStream.range(0, 200).mapToLong(i -> Director.delay(r, 9, 28)).allMatch(d -> d >= 9 && d <= 28));
        // With 10 as the second argument, stage maps 599 to 0, 700 to 1 and 30000 to 2; with 0 as
        // the second argument, 60 already gives 1.
        assertEquals(0, Director.stage(599, 10));
        assertEquals(1, Director.stage(700, 10));
        assertEquals(2, Director.stage(30000, 10));
        assertEquals(1, Director.stage(60, 0));

        Deque<String> history = new ArrayDeque<>();
        // Choosing for context cave, stage 0, intensity 1 and no visit, and remembering each pick,
        // walks through more than ten matching scenes without a repeat until choose returns null.
        for (Director.Scene s; (s = Director.choose(r, Set.of("cave"), 0, 1, false, history)) != null; Director.remember(history, s.id()))
            assertTrue(s.stage() == 0 && s.intensity() == 1 && !s.visit() && Set.of("any", "cave").contains(s.context()), s.id());
        assertEquals(Set.copyOf(history).size(), history.size());
        assertTrue(history.size() > 10);
        history.clear();
        long cave = IntStream.range(0, 1000).filter(i -> Director.choose(r, Set.of("cave"), 0, 1, false, List.of()).context().equals("cave")).count();
        // With no history, over 650 of 1000 picks take a cave scene rather than an "any" scene.
        assertTrue(cave > 650, "contextual scenes are preferred: " + cave);
        assertNull(Director.choose(r, Set.of(), 0, 1, true, Director.SCENES.stream().map(Director.Scene::id).toList()));

        // History keeps 48 ids: after id0..id59 it holds id12..id59, and remembering id20 again
        // moves it to the end while id12 stays first.
        for (int i = 0; i < 60; i++) Director.remember(history, "id" + i);
        Director.remember(history, "id20");
        assertEquals(48, history.size());
        assertEquals("id20", history.peekLast());
        assertEquals("id12", history.peekFirst());
    }
}
