/*
 * Tests how chat replies pick effects, how ChatEffects plays, paces and limits them for one
 * player, and how GameplayReactions turns game events into visitor lines. Small helpers fix the
 * extra arguments of reply, trigger, offer and poll, so most tests drive Situations, ChatEffects
 * or GameplayReactions directly with explicit clock values. The other tests run a whole visit
 * through the server and inspect what reached the player. In those tests sceneVisit comes first,
 * since it forces the visit and waits until a scripted scene has begun.
 */
package dev.peldeto;

import static dev.peldeto.GameplayReactions.Action.*;
import static dev.peldeto.Situations.*;
import static dev.peldeto.Situations.Effect.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

/** Chat effects (Situations, ChatEffects) and gameplay reactions (GameplayReactions, PeldeTo). */
class EffectsTest extends HostTest {
    /**
     * Exact refusal lines: BUSY while the cooldown runs or the visit's allowance is spent,
     * DOOR_OFF when doors are switched off or the intensity refuses them, NO_DOOR when no
     * reachable door exists.
     */
    static final String BUSY = "not again just yet. let the last sound settle.",
            DOOR_OFF = "i'll leave the door alone. we can just talk.", NO_DOOR = "i couldn't reach a suitable door. nothing moved.";
    /**
     * Positions relative to the player at (0.5, 64, 0.5): DOOR is 3 blocks along x and HIDDEN 2
     * blocks the other way, walled off by stone in the door test. FAR is 5 blocks along negative
     * z.
     */
    static final BlockPos DOOR = new BlockPos(3, 64, 0), HIDDEN = new BlockPos(-2, 64, 0), FAR = new BlockPos(0, 64, -5);
    /**
     * Seeded, so reply choices and poll picks repeat from run to run.
     */
    final Random random = new Random(7);
    final ChatEffects fx = new ChatEffects();
    final GameplayReactions g = new GameplayReactions();

    /**
     * Sound packets the player received whose sound name equals name, in the order they arrived.
     */
    List<ClientboundSoundPacket> sounds(String name) {
        return player.received.stream().filter(o -> o instanceof ClientboundSoundPacket p && p.sound().m_203334_().name().equals(name))
                .map(ClientboundSoundPacket.class::cast).toList();
    }
    /**
     * Reads the boolean block-state property DoorBlock.f_52727_ at pos, which the door assertions
     * use as the door's open flag.
     */
    boolean open(BlockPos pos) { return server.overworld.m_8055_(pos).m_61143_(DoorBlock.f_52727_); }
    /**
     * Cuts the "<alias> " prefix: indexOf("> ") + 2 turns "<nora_> hi" into "hi".
     */
    List<String> said() { return spoken().stream().map(t -> t.substring(t.indexOf("> ") + 2)).toList(); }
    String last() { List<String> l = said(); return l.isEmpty() ? null : l.get(l.size() - 1); }
    /**
     * Every helper passes 2 as reply's last argument; the dare test shows that 3 there turns an
     * accepted dare into STARE where 2 gives CAVE.
     */
    Result say(String text, String context) { return reply(text, context, random, 2); }
    Effect effect(String text, String context) { return say(text, context).effect(); }
    String fire(Effect e, long clock) { return fx.trigger(player, e, clock, 2); }
    boolean offer(GameplayReactions.Action a, long now, long leaveAt) { return g.offer(a, now, leaveAt, true); }
    String poll(long now, long leaveAt) { return g.poll(now, leaveAt, true, 20, random); }
    void hit(float damage) { MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(player, new DamageSource(null), damage)); }
    /** Whether the visitor's lines so far are a scripted scene's first lines, or (whole) all of them. */
    boolean scene(boolean whole) {
        List<String> l = said();
        // Each scene's lines get {player} replaced by Alex before comparing. With whole the match
        // must be exact; otherwise the spoken lines only need to be the scene's opening lines, so
        // two lines said against a five-line scene match when they equal its first two.
        return Director.SCENES.stream().map(s -> Arrays.stream(s.lines()).map(x -> x.replace("{player}", "Alex")).toList())
                .anyMatch(s -> whole ? l.equals(s) : s.size() >= l.size() && s.subList(0, l.size()).equals(l));
    }

    /** A speaking visit playing a scripted scene with an idle conversation; with toEnd, until its last line. */
    void sceneVisit(boolean toEnd) {
        // Silent chance 0 makes the visitor talk, equal leave bounds give every visit the same
        // length, and the gameplay cooldown of 15 is what the hurt test waits out between hits.
        Settings.SILENT_CHANCE.set(0.0); Settings.LEAVE_MIN.set(400); Settings.LEAVE_MAX.set(400); Settings.GAMEPLAY_COOLDOWN.set(15);
        for (int tries = 0; tries < 8; tries++) {
            assertEquals(1, server.runCommand(player, "peldeto test"), texts().toString());
            seconds(16);
            if (scene(false)) {
                // With toEnd, ticks one second at a time, at most 120 times, until the whole scene
                // has been said.
                for (int s = 0; toEnd && !scene(true) && s < 120; s++) seconds(1);
                assertTrue(!toEnd || scene(true), said().toString());
                return;
            }
            // A resumed story stays in progress in later visits too, so take a fresh player file.
            server.logout(player); server.playerFiles().clear();
            player = server.login("Alex", 2); player.setPos(0.5, 64, 0.5);
        }
        fail("every visit resumed a story");
    }

    @Test void chatBringsKnocksAndOpensADoorUntilIntensityOne() {
        Settings.CHAT_COOLDOWN.set(15);
        Blocks.OAK_DOOR.place(server.overworld, DOOR);
        sceneVisit(false);
        // Asking for a knock only offers it; the "yes" in that context plays it, and 23 seconds
        // leave room for all three knocks.
        server.chat(player, "can you knock?"); seconds(16);
        assertEquals("i can try three quiet knocks. want to hear them?", last());
        server.chat(player, "yes"); seconds(23);
        assertEquals(3, sounds("knock").size());
        server.chat(player, "open the door"); seconds(8);
        assertTrue(open(DOOR));
        // At intensity 1 the close request is refused with DOOR_OFF and the door stays open.
        server.runCommand(player, "peldeto intensity 1"); seconds(15);
        server.chat(player, "close the door"); seconds(8);
        assertEquals(DOOR_OFF, last());
        assertTrue(open(DOOR));
    }

    @Test void offersAreTakenUpByContextAndAgainReplays() {
        // The offer sets next to "knock" but plays nothing; "yes" in that context plays KNOCK and
        // moves to "heard_knock", where "again" replays it, while "again" with no context gives
        // NONE.
        Result offer = say("can you knock?", ""), yes = say("yes", offer.next());
        assertEquals(List.of("knock", NONE, KNOCK, "heard_knock"), List.of(offer.next(), offer.effect(), yes.effect(), yes.next()));
        assertEquals(KNOCK, effect("again", yes.next()));
        assertEquals(CLOSE_STEPS, effect("one more", "heard_close_steps"));
        assertEquals(NONE, effect("again", ""));
        assertEquals(FAR_STEPS, effect("farther away", say("footsteps", "").next()));
        assertEquals(CHIME, effect("yes", say("play a song", "").next()));
        assertEquals(CAVE, effect("yes", say("i heard something", "").next()));
        assertEquals(DOOR_OPEN, effect("open the door", ""));
        assertEquals(DOOR_TOGGLE, effect("do it", say("the door", "").next()));
    }

    @Test void silenceDaresAndUnmatchedChat() {
        // Refusals and requests for quiet, even a refused door, give SILENCE, but the negated
        // "don't be quiet" gives NONE.
        assertEquals(List.of(SILENCE, SILENCE, SILENCE, NONE), List.of(effect("no", "knock"), effect("please be quiet", ""),
                effect("don't open the door", ""), effect("don't be quiet", "")));
        assertEquals("dare", say("scare me", "").next());
        assertEquals(List.of(STARE, CAVE), List.of(reply("yes", "dare", random, 3).effect(), effect("yes", "dare")));
        // Chat that matches no situation gives a null Result, not NONE.
        assertNull(say("nice weather today", ""));
    }

    @Test void soundsAreTimedBeatsBehindThePlayer() {
        Settings.CHAT_COOLDOWN.set(15);
        // A null return means the effect was accepted; the knocks arrive as beats, two by clock
        // 103 and the third at 104.
        assertNull(fire(KNOCK, 100));
        fx.tick(player, 103, true); assertEquals(2, sounds("knock").size());
        fx.tick(player, 104, true); assertEquals(3, sounds("knock").size());
        // 115 is exactly CHAT_COOLDOWN after 100, so CLOSE_STEPS is accepted.
        assertNull(fire(CLOSE_STEPS, 115)); fx.tick(player, 200, true);
        assertNull(fire(FAR_STEPS, 200)); fx.tick(player, 300, true);
        // Keeps the footsteps at smaller z than the player and measures each one's distance from
        // the player in x and z. The three CLOSE_STEPS beats lie within 2.5 blocks, and the three
        // FAR_STEPS beats at least 9 away.
        List<Double> d = sounds("footstep").stream().filter(p -> p.z() < 0.5).map(p -> Math.hypot(p.x() - 0.5, p.z() - 0.5)).toList();
        assertEquals(6, d.size());
        assertTrue(d.subList(0, 3).stream().allMatch(x -> x <= 2.5) && d.subList(3, 6).stream().allMatch(x -> x >= 9), d.toString());
    }

    @Test void cooldownAndFourEffectsPerVisit() {
        Settings.CHAT_COOLDOWN.set(90);
        // 89 is one short of the 90 cooldown, so CAVE is refused.
        assertNull(fire(CHIME, 0)); assertEquals(BUSY, fire(CAVE, 89));
        for (int t = 90; t < 360; t += 90) assertNull(fire(CHIME, t));
        // Together with the chime at 0, the chimes at 90, 180 and 270 use up the visit's four
        // effects. So 999 is refused even though the cooldown has passed, until fx.visit()
        // restores the allowance.
        assertEquals(BUSY, fire(CHIME, 999));
        fx.visit(); assertNull(fire(CAVE, 999));
    }

    @Test void silenceDropsQueuedBeatsAndUsesNoAllowance() {
        // Four SILENCE calls use none of the allowance, and none of them refuses the STEPS that
        // follows.
        for (int i = 0; i < 4; i++) assertNull(fire(SILENCE, 0));
        assertNull(fire(STEPS, 0)); fx.tick(player, 0, true);
        // SILENCE at clock 1 drops the STEPS beats still queued, so only the footstep played at
        // clock 0 is heard.
        assertNull(fire(SILENCE, 1)); fx.tick(player, 100, true);
        assertEquals(1, sounds("footstep").size());
    }

    @Test void onlyTheNearestReachableDoorMoves() {
        assertEquals(NO_DOOR, fire(DOOR_OPEN, 0));
        Blocks.OAK_DOOR.place(server.overworld, HIDDEN);
        // Two stone blocks at x = -1 stand between the player and HIDDEN, which is nearer than
        // DOOR but unreachable.
        for (int y = 64; y < 66; y++) server.overworld.setBlock(new BlockPos(-1, y, 0), Blocks.STONE.defaultState());
        Blocks.OAK_DOOR.place(server.overworld, DOOR); Blocks.OAK_DOOR.place(server.overworld, FAR);
        Settings.CHAT_EFFECTS.set(false);
        assertEquals("we can talk about it, but the room will stay quiet.", fire(DOOR_OPEN, 0));
        Settings.CHAT_EFFECTS.set(true); Settings.CHAT_DOORS.set(false);
        assertEquals(DOOR_OFF, fire(DOOR_OPEN, 0));
        Settings.CHAT_DOORS.set(true);
        // The refusals at clock 0 left no cooldown behind, so this open at clock 0 is accepted,
        // and only DOOR moves because FAR lies farther away.
        assertNull(fire(DOOR_OPEN, 0));
        assertEquals(List.of(true, false, false), List.of(open(DOOR), open(HIDDEN), open(FAR)));
        assertNull(fire(DOOR_TOGGLE, 90));
        assertEquals(List.of(false, false, false), List.of(open(DOOR), open(HIDDEN), open(FAR)));
    }

    @Test void chestDrawsAChestLineAfterTheScene() {
        sceneVisit(true);
        int before = said().size();
        // Opening a chest after the whole scene draws exactly one new line from CHEST.lines within
        // three seconds.
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, new ChestMenu())); seconds(3);
        assertEquals(before + 1, said().size());
        assertTrue(List.of(CHEST.lines).contains(last()), said().toString());
    }

    @Test void hurtCloseCallOrLethalDamage() {
        sceneVisit(true);
        int before = said().size();
        // Damage 20 draws no line and damage 3 draws a HURT line. After the 15-second gameplay
        // cooldown, damage 14 draws a CLOSE_CALL line.
        hit(20); seconds(3); assertEquals(before, said().size());
        hit(3); seconds(3);
        assertTrue(List.of(HURT.lines).contains(last()), said().toString());
        seconds(15); hit(14); seconds(3);
        assertTrue(List.of(CLOSE_CALL.lines).contains(last()), said().toString());
    }

    @Test void reactionsStartLateSpeakOnceAndCoolDown() {
        g.begin(100);
        // Reactions are refused until 15 after begin(100), so 114 is refused and 115 accepted; the
        // line comes out at poll 117, not 116.
        assertFalse(offer(CHEST, 114, 500)); assertTrue(offer(CHEST, 115, 500));
        assertNull(poll(116, 500)); assertTrue(List.of(CHEST.lines).contains(poll(117, 500)));
        // 137 is 20 after the line at 117, and 20 is what poll passes; CHEST, already spoken once,
        // is refused even then.
        assertFalse(offer(CRAFT, 136, 500)); assertFalse(offer(CHEST, 137, 500)); assertTrue(offer(CRAFT, 137, 500));
    }

    @Test void fourActionsPerVisit() {
        g.begin(0);
        for (GameplayReactions.Action a : List.of(CHEST, CRAFT, SMELT, EAT)) {
            // Each action is offered 30 apart and polled 2 later, so all four are spoken. KILL is
            // then refused until begin starts a new visit.
            assertTrue(offer(a, 15 + 30 * a.ordinal(), 999));
            assertNotNull(poll(17 + 30 * a.ordinal(), 999));
        }
        assertFalse(offer(KILL, 500, 999));
        g.begin(500); assertTrue(offer(CHEST, 515, 999));
    }

    @Test void queuedActionDroppedNearLeaveOrOnInterrupt() {
        g.begin(0);
        // With leaveAt 100, an offer at 92 is refused and one at 91 accepted. Poll 95 drops the
        // queued SLEEP, and a later poll with a far leave time does not bring it back.
        assertFalse(offer(SLEEP, 92, 100)); assertTrue(offer(SLEEP, 91, 100));
        assertNull(poll(95, 100)); assertNull(poll(96, 200));
        // interrupt at 101 drops the queued WATER; a new offer is refused at 115 and accepted at
        // 116, 15 after the interrupt.
        assertTrue(offer(WATER, 100, 200)); g.interrupt(101);
        assertNull(poll(102, 200));
        assertFalse(offer(WATER, 115, 200)); assertTrue(offer(WATER, 116, 200));
    }
}
