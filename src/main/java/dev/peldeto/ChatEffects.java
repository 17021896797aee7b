/*
 * Turns chat-driven effects into either a short queue of ambient sounds heard only by one player,
 * or a single door toggle near them. trigger checks the effect, the settings, a cooldown and a use
 * cap, then either calls door or appends up to three timed beats to the queue. tick, called with
 * the same clock, drains every beat whose time has come and sends each as a sound packet. The
 * queue, the next allowed clock value and the use counter are per-instance state shared by these
 * methods; visit resets the counter, cancel empties the queue, and nothing resets nextAllowed.
 */
package dev.peldeto;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

/** Spatial sounds scheduled on the server tick, and nearby door toggles. */
public final class ChatEffects {
    /**
     * One queued sound: the clock value at which it fires, the sound, the world position it comes
     * from, and its volume and pitch.
     */
    private record Beat(long at, SoundEvent sound, Vec3 point, float volume, float pitch) {}
    /**
     * tick stops at the first beat still in the future, so a beat queued behind a later one waits
     * for it.
     */
    private final Deque<Beat> beats = new ArrayDeque<>();
    /**
     * trigger refuses new effects before this clock value, which it sets to the trigger clock plus
     * the configured cooldown.
     */
    private long nextAllowed;
    /**
     * Counts successful triggers; at 4, trigger refuses until visit resets it.
     */
    private int uses;
    public void cancel() { beats.clear(); }
    /**
     * Starts a fresh visit by dropping pending sounds and restoring all 4 uses, but the cooldown
     * stays in place.
     */
    public void visit() { cancel(); uses = 0; }

    /**
     * clock must be on the same scale as the clock passed to trigger, since beat times are
     * compared against it.
     */
    public void tick(ServerPlayer player, long clock, boolean permitted) {
        // When effects are not permitted or are disabled, pending beats are discarded rather than
        // held, so they never play late once re-enabled.
        if (!permitted || !Settings.CHAT_EFFECTS.get()) { cancel(); return; }
        // Turning sounds off also drops the queue; door toggles never queue beats, so they are
        // unaffected.
        if (!Settings.SOUNDS.get()) { beats.clear(); return; }
        // Plays every due beat in order, several in one call if ticks were skipped; a beat whose
        // time equals clock fires now.
        while (!beats.isEmpty() && beats.peekFirst().at <= clock) {
            Beat b = beats.removeFirst();
            // The packet goes only to this player's connection, in the ambient category, at the
            // beat's coordinates, with a seed from the player's random source.
            player.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(b.sound), SoundSource.AMBIENT,
                    b.point.f_82479_, b.point.f_82480_, b.point.f_82481_, b.volume, b.pitch, player.m_217043_().m_188505_()));
        }
    }

    /**
     * Returns null when the effect was carried out or needs no reply, otherwise a short chat line
     * saying why nothing happened. Checks run in order: NONE, SILENCE (which clears the queue
     * without using the allowance), the effects setting, cooldown and cap, then the door or sound
     * branch; only a call that reaches the end updates nextAllowed and uses.
     */
    public String trigger(ServerPlayer player, Situations.Effect effect, long clock, int intensity) {
        if (effect == Situations.Effect.NONE) return null;
        if (effect == Situations.Effect.SILENCE) { cancel(); return null; }
        if (!Settings.CHAT_EFFECTS.get()) return "we can talk about it, but the room will stay quiet.";
        // Example: with a cooldown of 100 and a success at clock 1000, any call before 1100 is
        // refused; after four successes every call is refused until visit.
        if (clock < nextAllowed || uses >= 4) return "not again just yet. let the last sound settle.";
        boolean door = effect == Situations.Effect.DOOR_OPEN || effect == Situations.Effect.DOOR_CLOSE || effect == Situations.Effect.DOOR_TOGGLE;
        if (door) {
            if (!Settings.CHAT_DOORS.get() || intensity < 2) return "i'll leave the door alone. we can just talk.";
            // A failed door search returns before the bookkeeping, so it costs neither cooldown
            // nor a use.
            if (!door(player, effect)) return "i couldn't reach a suitable door. nothing moved.";
        } else {
            if (!Settings.SOUNDS.get()) return "i'll keep this in the conversation. no sound this time.";
            // Base distance in blocks: 9 for FAR_STEPS, 2.5 for CLOSE_STEPS, 5 for everything
            // else.
            double distance = effect == Situations.Effect.FAR_STEPS ? 9 : effect == Situations.Effect.CLOSE_STEPS ? 2.5 : 5;
            // At intensity 1 the sound is kept at least 5 away, so CLOSE_STEPS becomes 5 while
            // FAR_STEPS stays 9.
            if (intensity == 1) distance = Math.max(5, distance);
            // Sounds come from behind the player
            Vec3 direction = new Vec3(-player.m_20154_().f_82479_, 0, -player.m_20154_().f_82481_).m_82541_();
            // When the player looks nearly straight up or down, the flipped horizontal vector has
            // almost no length, so a fixed direction is used instead.
            if (direction.m_82556_() < 0.01) direction = new Vec3(0, 0, 1);
            for (int i = 0; i < 3; i++) {
                SoundEvent sound = switch (effect) {
                    case KNOCK -> SoundEvents.f_12634_;
                    case CHIME -> SoundEvents.f_144243_;
                    case CAVE -> SoundEvents.f_11689_.m_203334_();
                    // STARE uses a different sound only for its third beat.
                    case STARE -> i == 2 ? SoundEvents.f_11851_ : SoundEvents.f_12450_;
                    default -> SoundEvents.f_12450_;
                };
                // CAVE queues only its first beat.
                if (effect == Situations.Effect.CAVE && i > 0) break;
                // FAR_STEPS moves one block further per beat (9, 10, 11); the others move 0.6
                // closer but not below 1.5, so CLOSE_STEPS gives 2.5, 1.9, 1.5.
                double d = effect == Situations.Effect.FAR_STEPS ? distance + i : Math.max(1.5, distance - i * 0.6);
                // CHIME pitch rises 0.7, 0.87, 1.04; the others fall 0.8, 0.72, 0.64.
                float pitch = effect == Situations.Effect.CHIME ? 0.7F + i * 0.17F : 0.8F - i * 0.08F;
                // Any intensity other than 1 or 2 gets the loudest volume.
                float volume = intensity == 1 ? 0.15F : intensity == 2 ? 0.25F : 0.38F;
                // KNOCK beats are 2 ticks apart and the rest 3, so a pattern at clock 100 fires at
                // 100, 103 and 106; positions use where the player stands now and do not follow
                // later movement.
                beats.addLast(new Beat(clock + i * (effect == Situations.Effect.KNOCK ? 2 : 3), sound, player.m_20182_().m_82549_(direction.m_82490_(d)), volume, pitch));
            }
        }
        // Reached only after a door moved or beats were queued.
        nextAllowed = clock + Settings.CHAT_COOLDOWN.get(); uses++;
        return null;
    }

    /**
     * Toggles the nearest qualifying lower door half and returns true, or returns false if none
     * qualifies; at most one door moves per call.
     */
    static boolean door(ServerPlayer player, Situations.Effect effect) {
        ServerLevel level = player.m_284548_();
        List<BlockPos> candidates = new ArrayList<>();
        BlockPos origin = player.m_20183_();
        // Scans a 13 by 6 by 13 box around the player's block, from 2 below to 3 above.
        for (BlockPos cursor : BlockPos.m_121940_(origin.m_7918_(-6, -2, -6), origin.m_7918_(6, 3, 6))) {
            // The block centre must also lie within 6 blocks (squared distance 36) of the player's
            // position.
            if (!level.m_46805_(cursor) || player.m_20182_().m_82557_(Vec3.m_82512_(cursor)) > 36) continue;
            BlockState state = level.m_8055_(cursor);
            if (state.m_204336_(BlockTags.f_13095_) && state.m_60734_() instanceof DoorBlock
                    && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER)
                candidates.add(cursor.m_7949_());
        }
        // Nearest first, so the closest door that passes every later check is the one moved.
        candidates.sort(Comparator
                .comparingDouble(pos -> player.m_20182_().m_82557_(Vec3.m_82512_(pos))));
        for (BlockPos pos : candidates) {
            BlockState state = level.m_8055_(pos);
            BlockState upper = level.m_8055_(pos.m_7494_());
            // The block above must be the same door block in its upper half; powered doors, and
            // doors with a redstone signal at either half, are skipped.
            if (upper.m_60734_() != state.m_60734_() || !upper.m_61138_(DoorBlock.f_52730_)
                    || upper.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.UPPER
                    || Boolean.TRUE.equals(state.m_61143_(DoorBlock.f_52729_))
                    || level.m_276867_(pos) || level.m_276867_(pos.m_7494_())) continue;
            boolean opened = Boolean.TRUE.equals(state.m_61143_(DoorBlock.f_52727_));
            // DOOR_OPEN always wants open, DOOR_TOGGLE wants the opposite of the current state,
            // and DOOR_CLOSE wants closed; && binds tighter than ||.
            boolean desired = effect == Situations.Effect.DOOR_OPEN
                    || effect == Situations.Effect.DOOR_TOGGLE && !opened;
            // Doors already in the desired state are skipped, as are those failing the player
            // checks or the server check for this position.
            if (opened == desired || !player.m_142265_(level, pos) || !player.m_36326_()
                    || player.m_20194_().m_7762_(level, pos, player)) continue;
            // The door must be in the player's line of sight
            BlockHitResult hit = level.m_45547_(new ClipContext(
                    player.m_146892_(), Vec3.m_82512_(pos),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            // The ray from the eye to the door centre must either hit nothing or stop on one of
            // the door's own two blocks.
            if (hit.m_6662_() != HitResult.Type.MISS
                    && !hit.m_82425_().equals(pos) && !hit.m_82425_().equals(pos.m_7494_())) continue;
            // Let protection mods veto the interaction as if the player had clicked it
            PlayerInteractEvent.RightClickBlock interaction = new PlayerInteractEvent.RightClickBlock(player,
                    InteractionHand.MAIN_HAND, pos,
                    new BlockHitResult(Vec3.m_82512_(pos),
                            player.m_6350_().m_122424_(), pos, false));
            // A cancelled or denied event moves on to the next door; both halves are read again
            // because event handlers may have changed them.
            if (MinecraftForge.EVENT_BUS.post(interaction) || interaction.getUseBlock() == Event.Result.DENY
                    || !level.m_8055_(pos).equals(state) || !level.m_8055_(pos.m_7494_()).equals(upper)) continue;
            ((DoorBlock) state.m_60734_()).m_153165_(player, level, state, pos, desired);
            return true;
        }
        return false;
    }
}
