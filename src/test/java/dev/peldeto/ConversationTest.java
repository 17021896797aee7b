/*
 * Tests the visitor's chat in two ways: whole visits run on the server with typed chat and
 * seconds(), and direct calls to Conversation, ReplayMemory, StoryBook and ChatLanguage with
 * chosen times. Conversation.offer takes the text, the current second, the leave second, a Random
 * and 2, and poll returns the reply once its delay has passed. ReplayMemory holds story progress
 * and heard lines, and encodes them as a semicolon-separated string.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.*;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerPlayer;

class ConversationTest extends HostTest {
    /**
     * Seeded so the direct tests draw the same sequence on every run.
     */
    final Random r = new Random(1);

    String visit() {
        // A silent chance of 0 makes the visitor speak. The alias is the first word of its join
        // line: "nora_ joined the game" gives "nora_".
        Settings.SILENT_CHANCE.set(0.0);
        assertEquals(1, server.runCommand(player, "peldeto visit"));
        return texts().stream().filter(t -> t.endsWith(" joined the game")).findFirst().orElseThrow().split(" ")[0];
    }
    static boolean rain(ServerPlayer p) {
        // True if any start_raining game event reached this player.
        return p.received.stream().anyMatch(o -> o instanceof ClientboundGameEventPacket g && g.type().name().equals("start_raining"));
    }
    static Conversation talk(ReplayMemory m) { Conversation c = new Conversation(); c.begin("nora_", m); return c; }
    static String answer(Conversation c, String text, long now) {
        // leaveAt 10_000 is far away, and polling 7 s later is past the longest delay of 3 to 7 s,
        // so the reply is due.
        assertTrue(c.offer(text, now, 10_000, new Random(now), 2), text);
        return c.poll(now + 7, 10_000, true).text();
    }
    static String dec(String s) { return ReplayMemory.decode(s).encode(); }
    int at(String t) { return texts().indexOf(t); }

    // "who are you?" gets an answer naming the alias; "stop" is answered, then the visitor leaves.
    @Test void visitorAnswersWithItsNameAndLeavesOnStop() {
        String alias = visit();
        seconds(25);
        int from = texts().size();
        server.chat(player, "who are you?");
        seconds(8);
        // Searching from index 3 skips the alias in the "<alias> " prefix, which starts at index
        // 1, so the reply text itself must name it.
        assertTrue(texts().stream().skip(from).anyMatch(t -> t.startsWith("<" + alias + "> ") && t.indexOf(alias, 3) > 0));
        server.chat(player, "stop");
        seconds(2);
        int said = at("<" + alias + "> all right. i'll leave you in peace.");
        assertTrue(said > 0 && at(alias + " left the game") > said);
    }

    // Chat keeps the visitor past its planned 75 s, up to conversationVisitLimitSeconds.
    @Test void chatExtendsTheVisitUpToTheLimit() {
        Settings.LEAVE_MIN.set(15); Settings.LEAVE_MAX.set(15); Settings.MAX_VISIT.set(120);
        String alias = visit();
        String[] lines = {"hello", "where are you?", "why?", "are you real?", "hey"};
        int left = -1;
        for (int s = 1; s <= 200 && left < 0; s++) {
            // Chat at seconds 20, 40, 60, 80 and 100 uses up the five lines; the visitor then
            // stays until the 120 s limit.
            if (s % 20 == 0 && s / 20 <= lines.length) server.chat(player, lines[s / 20 - 1]);
            seconds(1);
            if (texts().contains(alias + " left the game")) left = s;
        }
        assertEquals(120, left);
    }

    // The answered story ending counts in status, rains for this player only, visitor departs.
    @Test void storyEndingCountsRainsPrivatelyAndDeparts() {
        ServerPlayer sam = server.login("Sam", 0);
        String alias = visit();
        StoryBook.Story story = null;
        for (int s = 0; s < 150 && story == null; s++) {
            // "continue" every 16 s moves the story on until some story's question is said, for at
            // most 150 s.
            if (s % 16 == 0) server.chat(player, "continue");
            seconds(1);
            story = StoryBook.STORIES.stream().filter(st -> texts().contains("<" + alias + "> " + st.question())).findFirst().orElse(null);
        }
        assertNotNull(story);
        assertFalse(rain(player));
        seconds(9);
        server.chat(player, "yes follow it");
        seconds(8);
        // "yes follow it" picks the trust ending, and the visitor must leave after that line.
        int end = at("<" + alias + "> " + story.trust());
        assertTrue(end > 0 && at(alias + " left the game") > end);
        assertTrue(rain(player));
        // Sam is online too but gets no rain, so the weather reaches the player alone.
        assertFalse(rain(sam));
        server.runCommand(player, "peldeto status");
        assertTrue(texts().get(texts().size() - 1).contains("finished stories=1"));
    }

    // Replies by intent; "who killed you" is death; memory follows an open story.
    @Test void offerAnswersByIntent() {
        ReplayMemory m = new ReplayMemory(); var c = talk(m);
        assertTrue(answer(c, "who are you?", 0).contains("nora_"));
        // Each offer comes 20 s after the previous one: 0, 20, 40 and so on.
        assertTrue(answer(c, "who killed you?", 20).matches("(the gravel came|i went back for|someone was calling).*"));
        assertTrue(DialogueBank.EXTRA.get("joke").contains(answer(c, "tell me a joke", 40)));
        assertTrue(DialogueBank.EXTRA.get("memory").contains(answer(c, "do you remember me?", 60)));
        assertTrue(StoryBook.STORIES.stream().map(StoryBook.Story::first).toList().contains(answer(c, "tell me a story", 80)));
        // Once "tell me a story" has opened a story, "remember me?" refers to it.
        assertTrue(answer(c, "remember me?", 100).matches(".*(story|ending|stopped).*"));
    }

    // At the question the wording picks the ending, refusal words first; "maybe" re-asks.
    @Test void questionAnswerPicksTheEnding() {
        StoryBook.Story s = StoryBook.STORIES.get(0);
        // Map.of has no fixed order, but each case builds its own memory at story 0, beat 3, so
        // the cases can't affect each other.
        Map.of("yes follow it", s.trust(), "wait", s.quiet(), "put it out", s.refuse(), "don't follow it", s.refuse(),
                "maybe", "take your time. " + s.question()).forEach((text, expected) -> {
            ReplayMemory m = new ReplayMemory(); m.story = 0; m.beat = 3;
            var c = talk(m);
            assertTrue(c.offer(text, 0, 10_000, r, 2), text);
            assertFalse(c.stopping(), text);
            boolean ending = !text.equals("maybe");
            assertEquals(new Conversation.Answer(expected, ending, ending), c.poll(7, 10_000, true), text);
            assertEquals(ending ? 1 : 0, m.completed, text);
        });
    }

    // Refused: no intent, 4th use, 25th turn, 8 s before leaveAt; stop and quiet override.
    @Test void offerLimitsAndStopOrQuietOverrides() {
        var c = talk(new ReplayMemory());
        // Weather talk has no intent and is refused.
        assertFalse(c.offer("nice weather", 0, 10_000, r, 2));
        for (int i = 0; i < 3; i++) answer(c, "tell me a joke", i * 20);
        // Jokes at 0, 20 and 40 pass and the fourth at 60 is refused, yet the unknown question at
        // 60 is accepted as the fourth turn.
        assertFalse(c.offer("tell me a joke", 60, 10_000, r, 2));
        answer(c, "purple elephants?", 60);
        // Twenty more continues make 24 turns, so the 25th at 480 is refused.
        for (int i = 4; i < 24; i++) answer(c, "continue", i * 20);
        assertFalse(c.offer("continue", 480, 10_000, r, 2));
        c.begin("nora_");
        // After begin, second 192 with leave at 200 is 8 s before leaving and is refused, while
        // 191 is still accepted.
        assertFalse(c.offer("hello", 192, 200, r, 2));
        assertTrue(c.offer("who are you?", 191, 200, r, 2));
        assertFalse(c.stopping());
        // Stop gets through that window anyway. Its reply is due at once, and the pending
        // who-are-you reply never arrives.
        assertTrue(c.offer("please stop", 192, 200, r, 2));
        assertTrue(c.stopping());
        assertEquals(new Conversation.Answer("all right. i'll leave you in peace.", true), c.poll(192, 200, true));
        assertNull(c.poll(199, 200, true));
        // "be quiet" is also accepted at 199 and returns the SILENCE effect without departing.
        assertTrue(c.offer("be quiet", 199, 200, r, 2));
        Conversation.Answer a = c.poll(199, 200, true);
        assertEquals(Situations.Effect.SILENCE, a.effect());
        assertFalse(a.depart());
    }

    // Replies wait 3-7 s; perform false drops them and their memory change.
    @Test void pollWaitsForTheDelayAndDropsUnperformedReplies() {
        ReplayMemory m = new ReplayMemory(); var c = talk(m);
        assertTrue(c.offer("tell me a story", 100, 1000, r, 2));
        // 102 is before the 3 s minimum. At 103, perform false drops the reply, so nothing comes
        // at 120 and the story stays -1.
        assertNull(c.poll(102, 1000, true));
        assertNull(c.poll(103, 1000, false));
        assertNull(c.poll(120, 1000, true));
        assertEquals(-1, m.story);
        assertTrue(c.offer("tell me a story", 200, 1000, r, 2));
        // Polls every second from 201 until a reply comes, then checks that it arrived between 203
        // and 207 and is the first beat of the story it set.
        long t = 200; Conversation.Answer a = null;
        while (a == null && t < 230) a = c.poll(++t, 1000, true);
        assertTrue(t >= 203 && t <= 207);
        assertEquals(StoryBook.STORIES.get(m.story).first(), a.text());
    }

    // normalize folds yes/no spellings, slang, curly quotes; stop and negative.
    @Test void chatLanguageNormalizesAndDetectsStopAndNegation() {
        // In yeah/nah pairs the later word decides; slang and curly apostrophes become plain
        // words.
        Map.of("Yeeeah", "yes", "nooope", "no", "yeah, nah", "no", "nah yeah", "yes", "idk wdym", "not sure what do you mean",
                "u ok", "you yes", "don\u2019t stop", "don't stop", "I don\u2019t know", "i not sure")
                .forEach((raw, n) -> assertEquals(n, ChatLanguage.normalize(raw), raw));
        for (String s : List.of("stfu", "please leave", "go away")) assertTrue(ChatLanguage.stop(ChatLanguage.normalize(s)), s);
        // These are passed without normalizing, and none of them counts as stop.
        for (String s : List.of("don't stop", "leave the door", "bye then")) assertFalse(ChatLanguage.stop(s), s);
        assertTrue(ChatLanguage.negative(ChatLanguage.normalize("idk")));
        assertFalse(ChatLanguage.negative(ChatLanguage.normalize("yep")));
    }

    // Beats in order, then choice 0/1/2 gives the quiet/trust/refuse ending.
    @Test void storyBookEndingFollowsChoice() {
        StoryBook.Story s = StoryBook.STORIES.get(4);
        for (int choice = 0; choice < 3; choice++) {
            ReplayMemory m = new ReplayMemory(); m.story = 4;
            assertEquals(List.of(s.first(), s.second(), s.question()),
                    IntStream.range(0, 3).mapToObj(i -> StoryBook.next(m, r).text()).toList());
            m.choice = choice;
            // Choices 0, 1 and 2 give the quiet, trust and refuse endings, and the encoded memory
            // is the same for every choice.
            assertEquals(new StoryBook.Passage(List.of(s.quiet(), s.trust(), s.refuse()).get(choice), true), StoryBook.next(m, r));
            assertEquals("-1;0;0;1;0;;4", m.encode());
        }
    }

    // A finished story returns only after all others; at most size-1 are kept.
    @Test void storyBookRotatesFinishedStories() {
        int n = StoryBook.STORIES.size();
        ReplayMemory m = new ReplayMemory(); List<Integer> drawn = new ArrayList<>();
        // Runs n+1 stories to their endings: the first n are all different and the next repeats
        // the first, with at most n-1 kept as finished.
        for (int i = 0; i <= n; i++) {
            StoryBook.next(m, r); drawn.add(m.story);
            while (!StoryBook.next(m, r).ending()) {}
            assertTrue(m.finished.size() <= n - 1);
        }
        assertEquals(n, new HashSet<>(drawn.subList(0, n)).size());
        assertEquals(drawn.get(0), drawn.get(n));
    }

    // encode/decode round trip, clamping, filtering and rejection.
    @Test void replayMemoryEncodingRoundTripsAndRejectsBadInput() {
        // A valid string comes back unchanged.
        assertEquals("3;2;1;5;9;joke:2,hello:0;7,1", dec("3;2;1;5;9;joke:2,hello:0;7,1"));
        // The first four fields become -1;0;0;0, the fifth is capped at 1000000, and of the heard
        // entries only a:1 survives, once.
        assertEquals("-1;0;0;0;1000000;a:1;", dec("99;2;1;-4;5000000;a:1,B:2,c:1234,a:1;"));
        // Beat 4 in story 1 is not kept; every field drops to the default.
        assertEquals("-1;0;0;0;0;;", dec("1;4;0;0;0;;"));
        // The finished list keeps only 3 and 4, dropping 15, the second 3, x and 123.
        assertEquals("2;3;2;0;0;;3,4", dec("2;3;2;0;0;;3,15,3,x,4,123"));
        // Of 0 to 14, only 1 to 14 remain.
        assertEquals("-1;0;0;0;0;;1,2,3,4,5,6,7,8,9,10,11,12,13,14", dec("-1;0;0;0;0;;0,1,2,3,4,5,6,7,8,9,10,11,12,13,14"));
        // null, too few fields, a bad number, an extra field and 2500 heard entries all decode to
        // the default.
        for (String bad : Arrays.asList(null, "1;2;3", "x;0;0;0;0;;", "1;0;0;0;0;;;", "0;0;0;0;0;" + "a:1,".repeat(2500) + ";"))
            assertEquals("-1;0;0;0;0;;", dec(bad));
    }

    // pick exhausts a topic before repeating and never repeats the newest.
    @Test void pickDoesNotRepeatUntilTheTopicRunsOut() {
        ReplayMemory m = new ReplayMemory();
        // A pick from another topic is recorded in heard as "other:index".
        int other = m.pick("other", 3, r);
        List<Integer> seq = new ArrayList<>();
        for (int i = 0; i < 19; i++) seq.add(m.pick("joke", 4, r));
        // Windows of four starting at 0, 3, 6, 9, 12 and 15 each hold all four jokes. Since
        // neighbouring windows share one pick, the last pick of a round is never the first pick of
        // the next.
        for (int i = 0; i <= 15; i += 3) assertEquals(4, new HashSet<>(seq.subList(i, i + 4)).size());
        assertTrue(m.heard.contains("other:" + other));
    }
}
