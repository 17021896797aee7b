/*
 * Queues at most one short reaction line per gameplay action and releases it after a two-unit
 * delay. begin starts a session, offer queues an action only when the cooldown and every other
 * limit allow it, and poll later returns one of that action's two lines and starts the cooldown.
 * seen caps a session at four different actions, each spoken once, and interrupt or the approach
 * of leaveAt drops the queued action.
 */
package dev.peldeto;

import java.util.EnumSet;
import java.util.Random;
import java.util.Set;

/** Rare, throttled commentary on gameplay actions. */
final class GameplayReactions {
    /**
     * Each action carries two alternative lines; poll picks one at random.
     */
    enum Action {
        MINE("wait. stop digging for a second. i thought i heard a second pickaxe.", "that wall sounded thinner from this side."),
        DIAMOND("diamonds? okay. grab them, then can we get out of here?", "diamonds. so that is what you came down here for."),
        CHEST("you can keep your things. i only wanted to see what you hide.", "that lid was louder than you meant it to be."),
        CRAFT("yeah, keep busy. that's what i did when i started hearing it.", "make something useful. we may be here a while."),
        SMELT("still warm. something down here remembers warmth.", "you waited for the furnace. i waited for you."),
        EAT("take your time eating. i'll keep watch.", "you still get hungry. i'd almost forgotten that."),
        HURT("hey. hey, are you okay? that sounded bad.", "careful. i would rather you stayed a little longer."),
        CLOSE_CALL("you're nearly dead. please get somewhere safe. now.", "that was too close. please don't make this the last visit."),
        KILL("okay. it's dead. give me a second, i thought it was still moving.", "one less set of footsteps. mine are still here."),
        WATER("wait, you're going in the water? just... make sure you can get back out.", "watch the surface. reflections hesitate sometimes."),
        SLEEP("you're going to sleep? okay. i'll be quiet. sorry.", "trying to sleep while i'm still here? brave."),
        DEEP("you're going deeper. are you sure? i don't like how far down this is.", "you keep going down. something might mistake that for an invitation."),
        SPRINT("wait, why are you running? did you see something?", "slow down. i wasn't chasing you."),
        SNEAK("why are we being quiet? sorry. i'll be quiet too.", "quiet steps. you're learning.");

        final String[] lines;
        private Action(String... lines) { this.lines = lines; }
    }

    private final Set<Action> seen = EnumSet.noneOf(Action.class);
    private boolean active;
    private long next;
    /**
     * Queued action, or null; offer accepts nothing while one waits, and due is the earliest poll
     * time that may release it.
     */
    private Action pending;
    private long due;

    /**
     * Calls end first, so restarting clears seen and any queued action; the first offer is
     * accepted 15 units after now.
     */
    void begin(long now) { end(); active = true; next = now + 15; }
    void end() { active = false; pending = null; seen.clear(); }
    void interrupt(long now) { pending = null; next = Math.max(next, now + 15); }

    boolean offer(Action action, long now, long leaveAt, boolean permitted) {
        // With now 100 and leaveAt 200 an accepted offer gives due 102; offers are refused from
        // 192 on.
        if (active && permitted && pending == null && now >= next && now < leaveAt - 8 && seen.size() < 4 && !seen.contains(action)) {
            pending = action; due = now + 2; return true;
        }
        return false;
    }

    String poll(long now, long leaveAt, boolean permitted, int cooldown, Random random) {
        // Inside the last 5 units before leaveAt, or when inactive or not permitted, the queued
        // action is discarded rather than kept for later.
        if (!active || !permitted || now >= leaveAt - 5) { pending = null; return null; }
        if (pending == null || now < due) return null;
        // Marking the action seen and moving next by cooldown happens only on release, so a
        // discarded action can be offered again.
        Action action = pending; pending = null; seen.add(action); next = now + cooldown;
        return action.lines[random.nextInt(action.lines.length)];
    }
}
