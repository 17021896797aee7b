/*
 * Holds the scripted message catalogue and static helpers that decide when and what to send. A
 * caller turns active time into a stage with stage, asks choose for a scene that fits its
 * contexts, stage, intensity cap and history, then records the chosen id with remember so the
 * scene is skipped until it leaves the 48-entry window. delay gives random waits and reply maps a
 * typed player message to a fixed answer. The class keeps no state; the caller owns the history
 * deque and the Random.
 */
package dev.peldeto;

import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Scheduling and repetition control for local encounters.
 */
public final class Director {
    /**
     * Stage and intensity are minimums that choose compares against the caller's limits, context
     * is "any" or a tag the caller must report, visit marks scenes that need the visits flag, and
     * lines are sent in order; the literal {player} in some lines is not replaced here.
     */
    public record Scene(String id, String context, int stage, int intensity, boolean visit, String... lines) {}

    /**
     * Grouped by stage 0 to 2, then visit scenes; ids are unique and unprefixed, so they never
     * clash with the expansion's extra_ ids in the shared history.
     */
    private static final List<Scene> ORIGINAL = List.of(
        // ordinary first brush with another world
        s("hello", "any", 0, 1, "hey. is this the same world?", "sorry. the entrance looked familiar"),
        s("name", "any", 0, 1, "{player}?", "never mind. different spelling"),
        s("wait", "any", 0, 1, "give me a second", "i'm trying to get back to where you are"),
        s("late", "any", 0, 1, "oh you're still here", "i thought everyone had left"),
        s("wrong", "any", 0, 1, "did my last message come through?", "leave it. it was for someone else"),
        s("quiet", "alone", 0, 1, "is anyone else getting these?", "okay. just you then"),
        s("cave1", "cave", 0, 1, "you went down?", "i was waiting at the top"),
        s("mine1", "mining", 0, 1, "could you stop digging for a second", "thanks. i couldn't hear it over that"),
        s("night1", "night", 0, 1, "it's getting late", "i meant here. sorry"),
        s("sleep1", "sleep", 0, 1, "you can sleep", "i'll wait"),
        s("door1", "door", 0, 1, "was that you at the door?", "i only heard it once"),
        s("still1", "still", 0, 1, "are you typing?", "you've been standing there a while"),
        s("rain1", "rain", 0, 1, "is it raining where you are too?", "i can hear it. can't see any"),

        // returning with awareness
        s("deep1", "deep", 1, 1, "how far down did you go?", "right. mine doesn't have a bottom there"),
        s("cave2", "cave", 1, 1, "there should be another way out", "there was when i followed you"),
        s("mine2", "mining", 1, 2, "keep digging", "no. sorry. stop", "that wasn't the wall i meant"),
        s("door2", "door", 1, 2, "leave that open", "i can't use it from this side"),
        s("sleep2", "sleep", 1, 2, "you always wake up before i get there", "don't wait for me"),
        s("night2", "night", 1, 1, "i can make out your light now", "hold on. there's another one"),
        s("alone2", "alone", 1, 2, "don't invite anyone yet", "i need to know which one is you"),
        s("still2", "still", 1, 2, "stay there a moment", "that's odd", "the other one kept moving"),
        s("return", "any", 1, 1, "i found the place you were standing earlier", "there's nothing here now"),
        s("count", "any", 1, 2, "i counted your steps wrong", "start again from the door"),
        s("reply", "any", 1, 2, "can you read this?", "don't say it out loud. just type"),

        // anomaly escalation
        s("under", "deep", 2, 2, "i can hear you above me", "you said that was bedrock"),
        s("sleep3", "sleep", 2, 2, "i tried your bed while you were gone", "it said someone was already in it"),
        s("cave3", "cave", 2, 2, "i took the other tunnel", "it comes out behind you either way"),
        s("name2", "any", 2, 2, "it asked me what to call you", "i only gave it {player}", "that's all it needed, apparently"),
        s("rain2", "rain", 2, 2, "the rain stopped on my side", "i can still hear you walking through it"),
        s("door3", "door", 2, 3, "i waited until you opened it yourself", "you would have noticed if i did"),
        s("alone3", "alone", 2, 3, "the list still only shows you?", "leave it open a little longer"),
        s("mine3", "mining", 2, 3, "i've been putting it back", "the stone", "i thought you were trying to find your way home"),
        s("still3", "still", 2, 3, "you can move now", "i needed to see whether it would stop too"),
        s("late3", "night", 2, 3, "please don't skip this night", "i lose where you are every time"),

        // other people in the same environment
        v("visit1", 0, 1, "oh. it let me in", "is this your world?"),
        v("visit2", 1, 1, "sorry about earlier", "i didn't leave. it just said i did"),
        v("visit3", 1, 2, "can you see my name in the list?", "don't worry about it. i can see yours"),
        v("visit4", 2, 2, "don't follow if it says i've left", "i won't be the one leaving"),
        v("visit5", 2, 3, "it keeps letting me use this name", "the last person hasn't come back for it"),
        v("visit_story1", 1, 2, "they left a light at the entrance for him", "it burned all night. nobody came up", "i remember looking at it from the wrong side"),
        v("visit_story2", 1, 2, "she told them she'd be back before dark", "they were still setting a place for her when i left"),
        v("visit_warning", 2, 2, "he thought the footsteps were his friend's", "he even held the door", "please check who you're letting in"),
        v("visit_last", 2, 3, "the last message was just 'wait'", "they kept playing because they thought he was coming back", "i wish he'd typed where he was")
    );

    /** Full catalogue: original scenes plus the expansion. */
    public static final List<Scene> SCENES = Stream.concat(ORIGINAL.stream(), EncounterExpansion.SCENES.stream()).toList();
    private static Scene s(String id, String context, int stage, int intensity, String... lines) {
        return new Scene(id, context, stage, intensity, false, lines);
    }
    /**
     * Visit scenes always get context "any", so contexts never limit them and they never enter
     * choose's preferred contextual pool.
     */
    private static Scene v(String id, int stage, int intensity, String... lines) {
        return new Scene(id, "any", stage, intensity, true, lines);
    }

    /** A random delay between min and max inclusive, never below 1. */
    public static long delay(Random r, int min, int max) {
        // The floor of 1 applies even to zero or negative min, so delay(r, 0, 0) always returns 1.
        int lo = Math.max(1, min);
        // Crossed bounds are not swapped; max is lifted to lo, so min 5, max 3 always returns 5.
        int hi = Math.max(lo, max);
        // Because lo is at least 1, the bound hi - lo + 1 stays between 1 and Integer.MAX_VALUE,
        // giving lo to hi inclusive.
        return lo + r.nextInt(hi - lo + 1);
    }

    /**
     * Counts whole periods of the given length, capped at 2; minutes below 1 count as 1, and 60L
     * makes the product long so it cannot overflow. With minutes 10, 700 seconds gives 1 and 3000
     * seconds gives 5, capped to 2.
     */
    public static int stage(long activeSeconds, int minutes) {
        return (int) Math.min(2, activeSeconds / (Math.max(1, minutes) * 60L));
    }

    public static Scene choose(Random r, Set<String> contexts, int stage, int intensity, boolean visits, Collection<String> history) {
        // A scene passes only if its stage and intensity are at or below the limits, it is not a
        // visit unless visits is true, its context is "any" or in contexts, and its id is not in
        // history.
        List<Scene> eligible = SCENES.stream()
            .filter(s -> s.stage <= stage && s.intensity <= intensity)
            .filter(s -> !s.visit || visits)
            .filter(s -> s.context.equals("any") || contexts.contains(s.context))
            .filter(s -> !history.contains(s.id))
            .toList();
        // Null once every matching scene is in history, so callers must handle an empty result.
        if (eligible.isEmpty()) return null;

        // Prefer world-aware messages, but still allow universal ones.
        List<Scene> contextual = eligible.stream().filter(s -> !s.context.equals("any")).toList();
        // At 70% odds the draw is limited to contextual scenes, otherwise all eligible ones, which
        // still include them, so contextual scenes get extra weight. With 3 contextual and 7 "any"
        // scenes, each contextual one comes up with probability 0.7/3 + 0.3/10, about 0.26, and
        // each "any" one 0.03.
        List<Scene> pool = !contextual.isEmpty() && r.nextDouble() < 0.70 ? contextual : eligible;
        return pool.get(r.nextInt(pool.size()));
    }

    public static void remember(Deque<String> history, String id) {
        // Removing an earlier copy first moves a repeated id to the tail instead of storing it
        // twice; the loop below evicts the oldest ids from the head until 48 remain.
        history.remove(id);
        history.addLast(id);
        while (history.size() > 48) history.removeFirst();
    }

    /** Picks a fixed local answer to a player's message. */
    public static String reply(String raw) {
        // Locale.ROOT keeps matching independent of the default locale, and trimming lets "yes "
        // reach the exact-match branches.
        String s = raw.toLowerCase(Locale.ROOT).trim();
        // Checks run in order and the first three match substrings, so "who goes where" gets this
        // answer, and "nowhere" or "stopped" also match their branches.
        if (s.contains("who") || s.contains("name")) return "i thought you knew. that's why i came back";
        if (s.contains("where")) return "where you were. you're never there when it arrives";
        if (s.contains("leave") || s.contains("stop")) return "okay. i won't send anything else";
        // These two branches need the whole message to match, so "yes please" falls through to the
        // default answer.
        if (s.equals("yes") || s.equals("yeah")) return "good. i wasn't sure which side was getting through";
        if (s.equals("no")) return "then that wasn't you answering before";
        return "that took a while to reach me";
    }

    private Director() {}
}
