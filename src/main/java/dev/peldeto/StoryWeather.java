/*
 * Runs a short rain spell for one player, started by begin and then driven by repeated tick calls
 * that stop it once it expires, is disabled, or the player changes dimension. The until field
 * doubles as the active flag, zero meaning idle, and the thunder queue holds ascending times at
 * which a thunder sound is sent. end restores the client's weather from the player's level and
 * does nothing when already idle.
 */
package dev.peldeto;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Short rain with occasional thunder, sent only to a single player's client. */
final class StoryWeather {
    private long until;
    private String dimension = "";
    private final Deque<Long> thunder = new ArrayDeque<>();

    void begin(ServerPlayer player, long now, Random random) {
        if (!Settings.STORY_WEATHER.get() || !player.m_9236_().m_6042_().f_223549_()) {
            return;
        }
        // Lasts 45 to 100 units of now; for example, nextInt returning 20 gives now + 65.
        until = now + 45 + random.nextInt(56);
        dimension = player.m_9236_().m_46472_().m_135782_().toString();
        thunder.clear();
        double roll = random.nextDouble();
        // Roughly 55% no thunder, 30% one, 12% two and 3% three.
        int count = roll < 0.55 ? 0 : roll < 0.85 ? 1 : roll < 0.97 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            // Slots i = 0, 1, 2 land at offsets 8–15, 26–33 and 44–51, so the queue stays
            // ascending; a slot after until is cleared by end without playing.
            thunder.add(now + 8 + i * 18L + random.nextInt(8));
        }
        send(player, ClientboundGameEventPacket.f_132154_, 0.0F);
        send(player, ClientboundGameEventPacket.f_132160_, 0.80F);
        send(player, ClientboundGameEventPacket.f_132161_, 0.50F);
    }

    void tick(ServerPlayer player, long now, boolean enabled) {
        if (until == 0L) {
            return;
        }
        // Stop once disabled, expired, or the player has changed dimension.
        if (!enabled || now >= until || !dimension.equals(player.m_9236_().m_46472_().m_135782_().toString())) {
            end(player);
            return;
        }
        // At most one thunder is played per tick, earliest first.
        if (!thunder.isEmpty() && now >= thunder.peekFirst()) {
            thunder.removeFirst();
            if (Settings.SOUNDS.get()) {
                player.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12090_),
                        SoundSource.WEATHER, player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.45F, 0.85F, now));
            }
        }
    }

    void end(ServerPlayer player) {
        if (until == 0L) {
            return;
        }
        until = 0L;
        thunder.clear();
        send(player, player.m_284548_().m_46471_() ? ClientboundGameEventPacket.f_132154_ : ClientboundGameEventPacket.f_132155_, 0.0F);
        // Restore the client to the level's actual rain and thunder levels.
        send(player, ClientboundGameEventPacket.f_132160_, player.m_284548_().m_46722_(1.0F));
        send(player, ClientboundGameEventPacket.f_132161_, player.m_284548_().m_46661_(1.0F));
    }

    private void send(ServerPlayer player, ClientboundGameEventPacket.Type type, float value) {
        player.f_8906_.m_9829_(new ClientboundGameEventPacket(type, value));
    }
}
