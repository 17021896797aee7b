/*
 * Runs server-side encounters in which a named visitor appears to join a player's game, speaks
 * scripted lines or answers chat, reacts to what the player does, and then leaves. It also awards
 * horror advancements when certain in-world situations line up. Each player's State is built
 * lazily from persistent NBT in state() and written back by save() every 30 seconds, on logout, on
 * clone, on stop and after important changes. Once per second the tick handler runs, for each
 * online player, in this order: gating, mimicry, movement tracking, conversation answers, gameplay
 * lines and effects, then either the pending reply, the next scene line, or scheduling of a new
 * encounter through Director. Forge event handlers turn player actions into react() calls and chat
 * into Conversation offers. Commands expose preferences, muting, status and forced encounters.
 */
package dev.peldeto;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod(PeldeTo.ID)
public final class PeldeTo {
    /**
     * Also serves as the namespace of the advancement ids looked up below, such as ID:horror/root.
     */
    public static final String ID = "peldeto";
    /**
     * A recent chat line and the clock second it was sent; tick and chat drop entries older than
     * 90 seconds, and imitate only reuses ones at most 90 seconds old.
     */
    private record Echo(String text, long at) {}
    /**
     * Per-player encounter state. Every timer field holds an absolute clock second compared with
     * clock, so it is only meaningful while clock keeps counting; save() converts the long-lived
     * timers to relative remaining time.
     */
    private static final class State {
        long joinedAt;
        /**
         * due gates the next encounter, nextLine the next spoken line or reply, and leaveAt the
         * visitor's departure. minedUntil, doorUntil and sleepUntil mark windows in which the
         * matching context tag is added.
         */
        long active, due, nextLine, replyUntil, leaveAt, minedUntil, doorUntil, sleepUntil;
        long achievementDue, achievementAttempt, sessionSeconds, situationAttempt;
        final StoryWeather weather = new StoryWeather();
        long mimicDue;
        boolean mimicked;
        final HorrorSituations situations = new HorrorSituations();
        /**
         * line indexes scene.lines() for the next line to say; still counts consecutive seconds
         * with almost no movement and resets to zero on any real move.
         */
        String alias = "", dimension = ""; int line, still;
        /**
         * joins, bots and achievements are the player's own preferences and default to true when
         * nothing is saved. joined means a visitor is currently present, and speaking is rolled
         * afresh for every visit.
         */
        boolean optedOut, joined, replied, speaking, joins = true, bots = true, achievements = true;
        Director.Scene scene;
        String reply;
        Vec3 position;
        final Deque<String> history = new ArrayDeque<>();
        final Conversation conversation = new Conversation();
        final ChatEffects effects = new ChatEffects();
        final GameplayReactions gameplay = new GameplayReactions();
        /**
         * The previous second's flags, kept so that observe() reacts only when a condition turns
         * on, not while it stays on.
         */
        boolean water, sleeping, deep, sprinting, sneaking;
        ReplayMemory replay = new ReplayMemory();
    }

    /**
     * Entries are created by state() and removed only at logout or when the server stops.
     */
    private final Map<UUID, State> states = new HashMap<>();
    /**
     * Keyed by the player who sent the chat line, so imitate can echo a distant player's recent
     * words.
     */
    private final Map<UUID, Echo> echoes = new HashMap<>();
    // clock counts seconds: it advances once every 20 server ticks
    private final Random random = new Random(); private long clock; private int ticks;
    /**
     * Fixed for the life of the server: when true, encounters and achievements stay off and logins
     * get a warning.
     */
    private final boolean originalsPresent;

    public PeldeTo() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Settings.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientPreferences.SPEC);
        // Encounters stay paused while either original mod is loaded
        originalsPresent = ModList.get().isLoaded("horror_messages_forge") || ModList.get().isLoaded("scarymessages");
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Loads a player's state at most once per session thanks to computeIfAbsent; later calls
     * return the cached object, and changes to the NBT after that are not re-read.
     */
    private State state(ServerPlayer p) {
        return states.computeIfAbsent(p.m_20148_(), key -> {
            State s = new State();
            CompoundTag saved = p.getPersistentData().m_128469_("PlayerPersisted").m_128469_("peldeto");
            // Clamps a negative saved value up to zero so the escalation stage never starts below
            // its first level.
            s.active = Math.max(0, saved.m_128454_("active"));
            s.optedOut = saved.m_128471_("optedOut");
            // The explicit presence checks make missing preferences default to true rather than
            // false.
            s.joins = saved.m_128441_("joins") ? saved.m_128471_("joins") : true;
            s.bots = saved.m_128441_("bots") ? saved.m_128471_("bots") : true;
            s.achievements = saved.m_128441_("achievements") ? saved.m_128471_("achievements") : true;
            // The saved cooldown is capped at 3600 seconds, and the grace period still wins if it
            // is longer; with GRACE at 120, a saved 30 gives clock + 120 and a saved 9000 gives
            // clock + 3600.
            s.achievementDue = clock + Math.max(Settings.GRACE.get(),
                    Math.min(3600L, saved.m_128454_("achievementRemaining")));
            s.alias = saved.m_128461_("alias");
            s.replay = ReplayMemory.decode(saved.m_128461_("replay"));
            // History is stored as ids joined by commas. Blank pieces are skipped, and each id is
            // replayed through Director.remember so its rules apply on load as well.
            for (String id : saved.m_128461_("history").split(","))
                if (!id.isBlank()) Director.remember(s.history, id);
            // Same clamp as above but capped at 28800 seconds, so a large saved delay cannot
            // postpone encounters indefinitely.
            s.due = clock + Math.max(Settings.GRACE.get(),
                    Math.min(28800L, saved.m_128454_("remaining")));
            // Seeding dimension and position here keeps the first tick from treating the player as
            // having changed dimension or moved.
            s.dimension = p.m_9236_().m_46472_().m_135782_().toString();
            s.position = p.m_20182_();
            return s;
        });
    }

    /**
     * Writes a brand-new peldeto compound every time, so keys not written here disappear.
     * Timers are stored as remaining seconds because clock restarts at zero after the server
     * stops.
     */
    private void save(ServerPlayer p, State s) {
        CompoundTag root = p.getPersistentData();
        CompoundTag outer = root.m_128469_("PlayerPersisted");
        CompoundTag saved = new CompoundTag();
        saved.m_128356_("active", s.active);
        saved.m_128356_("remaining", Math.max(0, s.due - clock));
        saved.m_128379_("optedOut", s.optedOut);
        saved.m_128379_("joins", s.joins); saved.m_128379_("bots", s.bots);
        saved.m_128379_("achievements", s.achievements);
        saved.m_128356_("achievementRemaining", Math.max(0, s.achievementDue - clock));
        saved.m_128359_("alias", s.alias);
        saved.m_128359_("replay", s.replay.encode());
        saved.m_128359_("history", String.join(",", s.history));
        outer.m_128365_("peldeto", saved);
        root.m_128365_("PlayerPersisted", outer);
    }

    /**
     * Creating the state at login starts the grace timers immediately instead of on the first
     * tick.
     */
    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        state(p);
        if (originalsPresent) p.m_213846_(Component.m_237113_(
                "Quiet Visitor paused: remove both original horror JARs to prevent duplicate events.")
                .m_130940_(ChatFormatting.YELLOW));
    }

    /**
     * cancel runs before save because it calls finish(), which picks a new due time; the saved
     * remaining delay therefore reflects the fresh interval. Both maps are cleared so nothing is
     * kept for offline players.
     */
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        State s = states.get(p.m_20148_());
        if (s == null) return;
        cancel(p, s, false); save(p, s); s.weather.end(p); states.remove(p.m_20148_()); echoes.remove(p.m_20148_());
    }

    /**
     * The state survives the clone, but any encounter in progress is dropped silently and progress
     * is saved.
     */
    @SubscribeEvent public void clone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        State s = states.get(p.m_20148_()); if (s == null) return;
        cancel(p, s, false); save(p, s);
    }
    /**
     * Saves every online player's state; the stopped handler afterwards resets everything, so this
     * is the last chance to persist.
     */
    @SubscribeEvent public void stopping(ServerStoppingEvent event) {
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            State s = states.get(p.m_20148_()); if (s != null) save(p, s);
        }
    }
    /**
     * Resetting clock to zero is consistent only because save() stored relative times.
     */
    @SubscribeEvent public void stopped(ServerStoppedEvent event) {
        states.clear(); echoes.clear(); clock = 0; ticks = 0;
    }

    @SubscribeEvent public void tick(TickEvent.ServerTickEvent event) {
        // The short-circuit means ticks only counts END-phase events, so clock gains one second
        // every 20 of those.
        if (event.phase != TickEvent.Phase.END || ++ticks % 20 != 0) return;
        clock++;
        echoes.entrySet().removeIf(entry -> clock - entry.getValue().at() > 90);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer(); if (server == null) return;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            State s = state(p);
            // Weather is told every second whether it may run, and this happens before the gate
            // below, so a disabled, muted or dead player's weather is switched off as well.
            s.weather.tick(p, clock, !originalsPresent && Settings.ENABLED.get() && !s.optedOut && bots(s)
                    && Settings.STORY_WEATHER.get() && p.m_6084_());
            // When any gate fails, pending situations are cleared, any encounter is cancelled
            // (with a leave message only while the player is alive), and the state is still saved
            // every 30 seconds.
            if (originalsPresent || !Settings.ENABLED.get() || s.optedOut || !p.m_6084_() || p.m_5833_()) {
                s.situations.clear();
                if (s.scene != null || s.reply != null || s.joined) cancel(p, s, p.m_6084_());
                if (clock % 30 == 0) save(p, s);
                continue;
            }
            String dim = p.m_9236_().m_46472_().m_135782_().toString();
            // A real player whose name matches the alias may have come online; the visit is then
            // cancelled without a leave message.
            if ((s.scene != null || s.joined || s.reply != null) && !aliasAvailable(p, s.alias)) cancel(p, s, false);
            // Changing dimension ends the visit with a leave message and restarts the stillness
            // count at the new position.
            if (!s.dimension.equals(dim)) {
                cancel(p, s, true);
                s.situations.clear();
                s.dimension = dim; s.position = p.m_20182_(); s.still = 0;
            }
            // active only counts seconds that passed the gates; Director.stage turns it into the
            // escalation stage.
            s.active++;
            s.sessionSeconds++;
            imitate(p, s);
            // A movement below 0.01 counts as standing still; 40 such seconds add the "still"
            // context, and 2 are enough for situations.
            s.still = s.position.m_82557_(p.m_20182_()) < 0.01 ? s.still + 1 : 0;
            s.position = p.m_20182_();
            // While the player sleeps, the sleep context is kept open for 90 seconds beyond the
            // current one.
            if (p.m_5803_()) s.sleepUntil = clock + 90;
            // The visitor leaves on schedule, or at once if visits are turned off or neither join
            // messages nor bots are allowed for this player.
            if (s.joined && (!Settings.VISITS.get() || !(joins(s) || bots(s)) || clock >= s.leaveAt))
                leave(p, s);
            // When the visitor may not speak, all talking state is cleared every second, so a
            // silent visit never produces chat.
            if (!speaks(s)) {
                s.scene = null; s.reply = null; s.conversation.end(); s.effects.cancel(); s.gameplay.end();
            }
            // Answers are only released while a speaking visitor is present and replies are
            // enabled; otherwise poll is still called so the conversation's timing moves on.
            Conversation.Answer viewerAnswer = s.conversation.poll(clock, s.leaveAt, s.joined && speaks(s) && Settings.REPLIES.get());
            if (viewerAnswer != null) {
                // A triggered effect may supply its own line, which then replaces the answer text.
                String effectLine = s.effects.trigger(p, viewerAnswer.effect(), clock, Settings.INTENSITY.get());
                say(p, s, effectLine == null ? viewerAnswer.text() : effectLine);
                if (viewerAnswer.ending()) {
                    s.weather.begin(p, clock, random);
                }
                if (viewerAnswer.depart()) {
                    leave(p, s);
                    // After an ending that also departs, the next encounter waits twice a normal
                    // delay, with a floor of 600 seconds; a delay of 250 gives 600, while 400
                    // gives 800.
                    if (viewerAnswer.ending()) s.due = clock + Math.max(600L, 2L * Director.delay(random, Settings.MIN.get(), Settings.MAX.get()));
                }
                save(p, s);
            }
            // Runs after answers so that reactions use this second's transitions; the edge flags
            // are updated even when nothing reacts.
            observe(p, s, true);
            situationalAchievements(p, s);
            // Gameplay lines need canObserve, which among other things requires no scene line or
            // reply to be pending.
            String gameLine = s.gameplay.poll(clock, s.leaveAt, canObserve(p, s), Settings.GAMEPLAY_COOLDOWN.get(), random);
            if (gameLine != null) say(p, s, gameLine);
            s.effects.tick(
                    p, clock, s.joined && speaks(s) && Settings.REPLIES.get() && Settings.VISITS.get());
            // Only one line is spoken per second: a pending reply first, then the next scene line,
            // and only when both are idle can a new encounter begin.
            if (s.reply != null && clock >= s.nextLine) {
                say(p, s, s.reply); s.reply = null; finish(s);
            } else if (s.scene != null && clock >= s.nextLine) {
                // When the last line is spoken the scene ends and the next encounter is scheduled;
                // otherwise the next line follows after a delay between 9 and 28.
                say(p, s, s.scene.lines()[s.line++]);
                if (s.line >= s.scene.lines().length) { s.scene = null; finish(s); }
                else s.nextLine = clock + Director.delay(random, 9, 28);
            } else if (Settings.VISITS.get() && (joins(s) || bots(s)) && s.scene == null && s.reply == null && !s.joined && clock > s.replyUntil && clock >= s.due) {
                // 22% of due encounters are skipped and rescheduled. continue also skips this
                // player's periodic save for this second.
                if (random.nextDouble() < .22) { finish(s); continue; }
                Director.Scene scene = Director.choose(random, contexts(p, s), Director.stage(s.active, Settings.ESCALATION.get()),
                        Settings.INTENSITY.get(), Settings.VISITS.get(), s.history);
                // 10% of the time a configured custom message becomes a one-line scene. Its id
                // comes from the message hash, so a message still in history is not repeated and
                // the Director's scene is kept instead; a custom line can also fill in when
                // Director returned null.
                List<? extends String> custom = Settings.CUSTOM.get();
                if (!custom.isEmpty() && random.nextDouble() < .10) {
                    String message = custom.get(random.nextInt(custom.size()));
                    String id = "custom_" + Integer.toHexString(message.hashCode());
                    if (!s.history.contains(id)) scene = new Director.Scene(id, "any", 0, 1, false, message);
                }
                if (scene == null) {
                    // With nothing eligible, the encounter is rescheduled and the oldest history
                    // id is dropped, so the pool of usable scenes slowly reopens.
                    finish(s); if (!s.history.isEmpty()) s.history.removeFirst();
                } else start(p, s, scene);
            }
            if (clock % 30 == 0) save(p, s);
        }
    }

    /**
     * Builds the context tags that Director.choose filters scenes by; the mining, door and sleep
     * tags come from timers set by the event handlers.
     */
    private Set<String> contexts(ServerPlayer p, State s) {
        Set<String> c = new HashSet<>();
        // alone is true when no other living, non-spectating player in the same level is within
        // 64 blocks (squared distance below 4096).
        boolean alone = p.m_284548_().m_6907_().stream().noneMatch(other -> other != p && other.m_6084_() &&
                !other.m_5833_() && other.m_20280_(p) < 4096);
        if (alone) c.add("alone");
        if (p.m_20186_() < 50 && !p.m_9236_().m_45527_(p.m_20183_())) c.add("cave");
        if (p.m_20186_() < 0) c.add("deep");
        if (p.m_9236_().m_46462_() && p.m_9236_().m_6042_().f_223549_()) c.add("night");
        if (p.m_9236_().m_46758_(p.m_20183_())) c.add("rain");
        if (s.still >= 40) c.add("still");
        if (clock < s.minedUntil) c.add("mining");
        if (clock < s.doorUntil) c.add("door");
        if (clock < s.sleepUntil) c.add("sleep");
        return c;
    }

    /**
     * An alias is usable only if it matches 1 to 16 letters, digits or underscores and no online
     * player has that name, ignoring case; this is rechecked before every spoken line and every
     * leave message.
     */
    private boolean aliasAvailable(ServerPlayer viewer, String alias) {
        return alias.matches("[a-zA-Z0-9_]{1,16}")
                && viewer.m_20194_().m_6846_().m_11314_().stream()
                .noneMatch(other -> other.m_36316_().getName().equalsIgnoreCase(alias));
    }

    /**
     * Keeps the current alias when it is still usable; otherwise it picks a usable configured
     * name, or generates visitor_ followed by a number from 10000 to 99999, retrying until one is
     * free.
     */
    private void alias(ServerPlayer viewer, State s) {
        if (aliasAvailable(viewer, s.alias)) return;
        List<String> names = Settings.NAMES.get().stream().map(String::valueOf)
                .filter(name -> aliasAvailable(viewer, name)).toList();
        if (!names.isEmpty()) s.alias = names.get(random.nextInt(names.size()));
        else do { s.alias = "visitor_" + (10_000 + random.nextInt(90_000)); }
        while (!aliasAvailable(viewer, s.alias));
    }

    private void start(ServerPlayer p, State s, Director.Scene scene) {
        // Outside a story (story < 0), 75% of visits switch to a different configured name;
        // alias() then covers the case where none was usable.
        if (s.replay.story < 0 && Settings.ROTATE_NAMES.get() && random.nextDouble() < .75) {
            List<String> names = Settings.NAMES.get().stream().map(String::valueOf)
                    .filter(name -> !name.equals(s.alias) && aliasAvailable(p, name)).toList();
            if (!names.isEmpty()) s.alias = names.get(random.nextInt(names.size()));
        }
        alias(p, s);
        // Whether this visit speaks is rolled per visit; SILENT_CHANCE is the chance of a silent
        // one.
        s.speaking = bots(s) && random.nextDouble() >= Settings.SILENT_CHANCE.get();
        s.mimicked = false;
        // A silent visit keeps no scene at all, but the scene id is still remembered below so it
        // is not chosen again soon.
        s.scene = speaks(s) ? scene : null; s.line = 0; s.replied = false; s.replyUntil = 0;
        s.nextLine = clock + Director.delay(random, 12, 35);
        Director.remember(s.history, scene.id());
        if (Settings.VISITS.get()) {
            if (joins(s)) p.m_213846_(Component.m_237110_("multiplayer.player.joined", s.alias).m_130940_(ChatFormatting.YELLOW));
            // joined is set even when join messages are hidden. observe(false) primes the edge
            // flags without reacting, so conditions already true at join do not trigger reactions.
            s.joined = true; s.effects.visit(); s.gameplay.begin(clock); observe(p, s, false); s.joinedAt = clock; s.replay.visits++;
            if (speaks(s)) s.conversation.begin(s.alias, s.replay);
            visitThunder(p);
            // Speaking visits last at least 75 seconds so there is time for a conversation; silent
            // ones last between 20 and 60.
            s.leaveAt = clock + (speaks(s)
                    ? Math.max(75, Director.delay(random, Settings.LEAVE_MIN.get(), Settings.LEAVE_MAX.get()))
                    : Director.delay(random, 20, 60));
            // 25% of speaking visits outside a story start an unfinished story from index 10
            // upward; the scripted scene is dropped and the conversation is offered "continue" 8
            // seconds later.
            if (speaks(s) && s.replay.story < 0 && random.nextDouble() < .25) {
                List<Integer> available = new ArrayList<>();
                for (int i = 10; i < StoryBook.STORIES.size(); i++) if (!s.replay.finished.contains(i)) available.add(i);
                if (!available.isEmpty()) { s.replay.story = available.get(random.nextInt(available.size())); s.replay.beat = 0; s.replay.choice = 0; s.scene = null;
                    s.conversation.offer("continue",
                            clock + 8, s.leaveAt, random, Settings.INTENSITY.get());
                }
            }
        }
        // Once escalation has passed stage 0, speaking visits have a 12% chance of a quiet ambient
        // sound sent only to this player, at the point named behind and at the player's own
        // height.
        if (speaks(s) && Settings.SOUNDS.get() && Director.stage(s.active, Settings.ESCALATION.get()) > 0
                && random.nextDouble() < .12) {
            Vec3 behind = p.m_20182_().m_82546_(p.m_20154_().m_82490_(5));
            SoundEvent sound = random.nextBoolean() ? SoundEvents.f_12450_ : SoundEvents.f_12626_;
            p.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(sound),
                    SoundSource.AMBIENT, behind.f_82479_, p.m_20186_(), behind.f_82481_, 0.18F, .85F, random.nextLong()));
        }
        save(p, s);
    }
    /**
     * If the visitor can no longer speak (not joined, silent, or the alias was taken by a real
     * player), the line is dropped and the encounter is cancelled silently. {player} is replaced
     * with the viewer's name.
     */
    private void say(ServerPlayer p, State s, String text) {
        if (speaks(s) && s.joined && aliasAvailable(p, s.alias)) p.m_213846_(Component.m_237113_(
                "<" + s.alias + "> " + text.replace("{player}", p.m_36316_().getName())));
        else cancel(p, s, false);
    }
    /**
     * The only place due is set from the configured MIN and MAX delays; every ending path calls
     * it.
     */
    private void finish(State s) { s.due = clock + Director.delay(random, Settings.MIN.get(), Settings.MAX.get()); }
    /**
     * The leave message and thunder need a present visitor whose alias is still free; the reset
     * and rescheduling always happen, even when no visitor was there.
     */
    private void leave(ServerPlayer p, State s) {
        if (s.joined && aliasAvailable(p, s.alias)) {
            if (joins(s)) p.m_213846_(
                    Component.m_237110_("multiplayer.player.left", s.alias).m_130940_(ChatFormatting.YELLOW));
            if (!s.optedOut && Settings.ENABLED.get()) visitThunder(p);
        }
        s.gameplay.end(); s.effects.cancel(); s.conversation.end(); s.scene = null; s.reply = null; s.replyUntil = 0; s.joined = false; finish(s);
    }
    /**
     * The chance is the product of two settings; for example, 0.5 times 0.4 gives a 0.2 chance per
     * join or leave.
     */
    private void visitThunder(ServerPlayer p) {
        if (Settings.VISIT_THUNDER.get() && Conversation.chance(random,
                Settings.THUNDER_CHANCE.get() * Settings.THUNDER_FREQUENCY.get()))
            p.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12090_),
                    SoundSource.WEATHER, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    Settings.THUNDER_VOLUME.get().floatValue(), .9F, random.nextLong()));
    }
    /**
     * With showLeave it goes through leave(); without it, only joined is cleared, so no message or
     * thunder appears. The reset that follows is the same either way.
     */
    private void cancel(ServerPlayer p, State s, boolean showLeave) {
        if (showLeave) leave(p, s); else s.joined = false;
        s.gameplay.end(); s.effects.cancel(); s.conversation.end(); s.scene = null; s.reply = null; s.replyUntil = 0; finish(s);
    }
    /**
     * Each gate combines the player's preference with the server-wide setting; speaks additionally
     * needs this visit's speaking roll.
     */
    private boolean joins(State s) { return s.joins && Settings.JOIN_MESSAGES.get(); }
    private boolean bots(State s) { return s.bots && Settings.BOTS.get(); }
    private boolean speaks(State s) { return bots(s) && s.speaking; }
    /**
     * The full set of conditions a gameplay reaction must meet, checked both when an action is
     * offered and when a line is polled.
     */
    private boolean canObserve(ServerPlayer p, State s) {
        return s != null && speaks(s) && s.joined && clock < s.leaveAt && !originalsPresent
                && Settings.ENABLED.get() && Settings.VISITS.get() && Settings.REPLIES.get() && Settings.GAMEPLAY.get()
                && !s.optedOut && p.m_6084_() && !p.m_5833_()
                && s.dimension.equals(p.m_9236_().m_46472_().m_135782_().toString())
                && aliasAvailable(p, s.alias) && s.scene == null && s.reply == null && s.conversation.canReact(clock);
    }
    /**
     * Only players that already have a state react. The achievement attempt runs even when the
     * visitor cannot observe, because horrorAchievement has its own gates.
     */
    private void react(ServerPlayer p, GameplayReactions.Action action) {
        State s = states.get(p.m_20148_());
        if (s != null) {
            horrorAchievement(p, s, action);
            s.gameplay.offer(action, clock, s.leaveAt, canObserve(p, s));
        }
    }
    /**
     * Once per visit it may fake a distant player: an echo of their recent chat or a generic line,
     * or a fake join or leave message under their name.
     */
    private void imitate(ServerPlayer p, State s) {
        if (!Settings.VISITS.get() || !Settings.MIMICS.get() || !s.joined || s.mimicked
                || clock < s.mimicDue || clock < s.joinedAt + 15 || clock >= s.leaveAt - 10
                || s.scene != null || !s.dimension.equals(p.m_9236_().m_46472_().m_135782_().toString())) return;
        // A speaking visitor does not mimic while the conversation cannot react yet, so the two
        // never overlap.
        if (speaks(s) && !s.conversation.canReact(clock)) return;
        if (!(joins(s) || speaks(s))) return;
        // The next check is pushed 30 seconds ahead before the 8% roll, so the roll happens at
        // most every 30 seconds.
        s.mimicDue = clock + 30;
        if (random.nextDouble() >= .08) return;
        // Only players more than 96 blocks away (squared distance above 9216) are eligible, so a
        // nearby player is never imitated.
        List<ServerPlayer> distant = p.m_284548_().m_6907_().stream()
                .filter(other -> other != p && other.m_6084_() && !other.m_5833_()
                        && other.m_20280_(p) > 9216).toList();
        if (distant.isEmpty()) return;
        ServerPlayer friend = distant.get(random.nextInt(distant.size()));
        String friendName = friend.m_36316_().getName();
        if (speaks(s) && random.nextBoolean()) {
            Echo echo = echoes.get(friend.m_20148_());
            String[] lines = {"yo i'm coming", "wait for me there", "i thought i saw you just now",
                    "was that you outside?"};
            // A fresh echo is used half the time; otherwise one of the canned lines is picked.
            String text = echo != null && clock - echo.at() <= 90 && random.nextBoolean()
                    ? echo.text() : lines[random.nextInt(lines.length)];
            p.m_213846_(Component.m_237113_("<" + friendName + "> " + text));
            // Interrupting gameplay keeps a reaction line from following right after the fake
            // chat.
            s.gameplay.interrupt(clock);
        } else if (joins(s)) {
            p.m_213846_(Component.m_237110_(
                    random.nextBoolean() ? "multiplayer.player.joined" : "multiplayer.player.left", friendName)
                    .m_130940_(ChatFormatting.YELLOW));
        } else {
            // Neither mimic form is allowed, so mimicked stays false and a later check may try
            // again.
            return;
        }
        // A successful mimic is not repeated within this visit, and the next check waits 600
        // seconds.
        s.mimicked = true; s.mimicDue = clock + 600;
    }

    /**
     * Collects the situation ids whose conditions hold this second, lets HorrorSituations decide
     * which are ready, and may grant one locked matching advancement.
     */
    private void situationalAchievements(ServerPlayer player, State state) {
        boolean immersive = state.achievements && Settings.HORROR_ACHIEVEMENTS.get() && Settings.SITUATIONS.get();
        Set<String> conditions = new HashSet<>();
        // Conditions are only evaluated after 300 seconds of session time; before that, the empty
        // set still goes to situations.tick every second.
        if (immersive && state.sessionSeconds >= 300) {
            ServerLevel level = player.m_284548_();
            BlockPos origin = player.m_20183_();
            boolean alone = level.m_6907_().stream().noneMatch(other -> other != player && other.m_6084_()
                    && !other.m_5833_() && other.m_20280_(player) < 4096);
            boolean night = level.m_6042_().f_223549_() && level.m_46462_();
            int blockLight = level.m_45517_(LightLayer.BLOCK, origin);
            boolean sky = level.m_45527_(origin);
            boolean still = state.still >= 2;

            // Needs a near-level view (pitch within 12 degrees of the horizon) and a ray of
            // 48 units from the eye that hits no block.
            if (alone && night && sky && Math.abs(player.m_146909_()) < 12F) {
                BlockHitResult ray = level.m_45547_(new ClipContext(player.m_146892_(),
                        player.m_146892_().m_82549_(player.m_20154_().m_82490_(48)),
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
                if (ray.m_6662_() == HitResult.Type.MISS) conditions.add("do_you_see_me");
            }
            if (alone && still && blockLight == 0 && (night || !sky)) conditions.add("not_your_breath");
            if (alone && night && still && player.m_20069_()) conditions.add("underneath");
            if (alone && night && level.m_46758_(origin) && still) conditions.add("rain_knows");
            if (alone && night && sky && player.m_146909_() < -65) conditions.add("look_up");
            if (alone && player.m_20186_() < -20 && !sky && blockLight < 3 && player.m_146909_() > 60)
                conditions.add("bottom_stares");
            // The day time is reduced modulo 24000 and must fall between 17000 and 19000, in
            // bright enough block light.
            long timeOfDay = level.m_46468_() % 24000L;
            if (alone && still && sky && timeOfDay >= 17000 && timeOfDay <= 19000 && blockLight >= 8)
                conditions.add("last_light");

            // A closed door within a few blocks of the player
            if (alone && night && still) for (BlockPos pos : BlockPos.m_121940_(
                    origin.m_7918_(-2, -1, -2), origin.m_7918_(2, 2, 2))) {
                BlockState blockState = level.m_8055_(pos);
                if (blockState.m_60734_() instanceof DoorBlock && !blockState.m_61143_(DoorBlock.f_52727_)) {
                    conditions.add("leave_it_closed");
                    break;
                }
            }
        }

        // Situations are ticked every second, even without immersion, so their own timing stays
        // current.
        List<HorrorSituations.Scene> ready = state.situations.tick(state.sessionSeconds, conditions, immersive);
        if (ready.isEmpty() || clock < state.achievementDue || clock < state.situationAttempt) return;
        // Attempts are throttled to one every 30 seconds, and the throttle is set before the
        // chance roll, so failed rolls also wait.
        state.situationAttempt = clock + 30;
        if (random.nextDouble() >= Settings.SITUATION_CHANCE.get()) return;

        // Only advancements that exist and are not yet done are candidates; a scene id with no
        // advancement is ignored.
        List<Advancement> locked = new ArrayList<>();
        for (HorrorSituations.Scene scene : ready) {
            Advancement advancement = player.m_20194_().m_129889_()
                    .m_136041_(new ResourceLocation(ID, "horror/" + scene.id()));
            if (advancement != null && !player.m_8960_().m_135996_(advancement).m_8193_())
                locked.add(advancement);
        }
        if (locked.isEmpty()) return;
        Advancement root = player.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation(ID, "horror/root"));
        // The root's "seen" criterion is granted first so the parent of the horror tree is awarded
        // as well.
        if (root != null) player.m_8960_().m_135988_(root, "seen");
        // The cooldown starts only when the chosen criterion was actually granted.
        if (player.m_8960_().m_135988_(locked.get(random.nextInt(locked.size())), "seen")) {
            state.achievementDue = clock + Settings.ACHIEVEMENT_COOLDOWN.get();
            save(player, state);
        }
    }

    /**
     * Grants one of the two advancements named after the action, with suffixes _0 and _1, behind
     * the same player and setting gates as encounters, plus a fake-player check.
     */
    private void horrorAchievement(ServerPlayer player, State state, GameplayReactions.Action action) {
        if (player instanceof FakePlayer || originalsPresent
                || !Settings.ENABLED.get() || !Settings.HORROR_ACHIEVEMENTS.get()
                || !state.achievements || state.optedOut || !player.m_6084_()
                || player.m_5833_() || clock < state.achievementDue || clock < state.achievementAttempt) return;
        // Throttles attempts to one every 15 seconds, set before the chance roll.
        state.achievementAttempt = clock + 15;
        if (random.nextDouble() >= Settings.ACHIEVEMENT_CHANCE.get()) return;
        List<Advancement> locked = new ArrayList<>();
        for (int variant = 0; variant < 2; variant++) {
            Advancement advancement = player.m_20194_().m_129889_().m_136041_(new ResourceLocation(ID,
                    "horror/" + action.name().toLowerCase(Locale.ROOT) + "_" + variant));
            if (advancement != null && !player.m_8960_().m_135996_(advancement).m_8193_()) locked.add(advancement);
        }
        if (locked.isEmpty()) return;
        Advancement root = player.m_20194_().m_129889_()
                .m_136041_(new ResourceLocation(ID, "horror/root"));
        if (root != null) player.m_8960_().m_135988_(root, "seen");
        player.m_8960_().m_135988_(locked.get(random.nextInt(locked.size())), "seen");
        // Unlike the situational path, the cooldown is applied whatever the grant call returned.
        state.achievementDue = clock + Settings.ACHIEVEMENT_COOLDOWN.get();
        save(player, state);
    }

    /**
     * Reactions fire only on a false-to-true change between seconds, so holding sprint or staying
     * in water reacts once.
     */
    private void observe(ServerPlayer p, State s, boolean allowReaction) {
        boolean water = p.m_20069_(), sleeping = p.m_5803_(), deep = p.m_20186_() < 0;
        boolean sprinting = p.m_20142_(), sneaking = p.m_6144_();
        if (allowReaction) {
            if (sleeping && !s.sleeping) react(p, GameplayReactions.Action.SLEEP);
            if (water && !s.water) react(p, GameplayReactions.Action.WATER);
            if (deep && !s.deep) react(p, GameplayReactions.Action.DEEP);
            if (sprinting && !s.sprinting) react(p, GameplayReactions.Action.SPRINT);
            if (sneaking && !s.sneaking) react(p, GameplayReactions.Action.SNEAK);
        }
        s.water = water; s.sleeping = sleeping; s.deep = deep;
        s.sprinting = sprinting; s.sneaking = sneaking;
    }

    /**
     * Only chest-type menus count; other containers are ignored.
     */
    @SubscribeEvent public void container(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer p && event.getContainer() instanceof ChestMenu)
            react(p, GameplayReactions.Action.CHEST);
    }
    @SubscribeEvent public void crafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) react(p, GameplayReactions.Action.CRAFT);
    }
    @SubscribeEvent public void smelted(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) react(p, GameplayReactions.Action.SMELT);
    }
    @SubscribeEvent public void eaten(LivingEntityUseItemEvent.Finish event) {
        // Only edible items count when use finishes.
        if (event.getEntity() instanceof ServerPlayer p && event.getItem().m_41614_())
            react(p, GameplayReactions.Action.EAT);
    }
    /**
     * Runs at LOWEST priority so it sees the final cancel state and amount. Only non-lethal hits
     * react: health 10 and damage 5 leave 5, a CLOSE_CALL; damage 3 leaves 7, a HURT; damage 10
     * gives no reaction.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void hurt(LivingDamageEvent event) {
        if (!event.isCanceled() && event.getAmount() > 0
                && event.getEntity() instanceof ServerPlayer p && p.m_21223_() > event.getAmount())
            react(p, p.m_21223_() - event.getAmount() <= 6
                    ? GameplayReactions.Action.CLOSE_CALL : GameplayReactions.Action.HURT);
    }
    /**
     * Fires when a Mob dies and the entity behind the damage is a player, at LOWEST priority
     * after any cancelling.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void killed(LivingDeathEvent event) {
        if (!event.isCanceled() && event.getEntity() instanceof Mob
                && event.getSource().m_7639_() instanceof ServerPlayer p)
            react(p, GameplayReactions.Action.KILL);
    }
    /**
     * Blocks in the diamond ores tag count as DIAMOND at any height; other blocks react
     * only below y 60. Breaking below 60 also opens the mining context for 60 seconds.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void mining(BlockEvent.BreakEvent event) {
        if (!event.isCanceled() && event.getPlayer() instanceof ServerPlayer p) {
            if (event.getState().m_204336_(BlockTags.f_144259_)) react(p, GameplayReactions.Action.DIAMOND);
            else if (p.m_20186_() < 60) react(p, GameplayReactions.Action.MINE);
        }
        if (!event.isCanceled() && event.getPlayer() instanceof ServerPlayer p && p.m_20186_() < 60)
            state(p).minedUntil = clock + 60;
    }
    /**
     * Right-clicking a door opens the door context for 45 seconds and a bed opens the sleep
     * context for 90, even if the click is later refused.
     */
    @SubscribeEvent public void interaction(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || event.isCanceled()) return;
        Block block = p.m_9236_().m_8055_(event.getPos()).m_60734_();
        if (block instanceof DoorBlock) state(p).doorUntil = clock + 45;
        if (block instanceof BedBlock) state(p).sleepUntil = clock + 90;
    }

    /**
     * Records the sender's line for later mimicry when it is 1 to 160 characters long and contains
     * no control characters, then may treat it as a reply to the present visitor.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void chat(ServerChatEvent event) {
        String raw = event.getMessage().getString();
        if (!event.isCanceled() && Settings.MIMICS.get() && raw.length() > 0
                && raw.length() <= 160 && !raw.matches("(?s).*\\p{Cntrl}.*"))
            echoes.put(event.getPlayer().m_20148_(), new Echo(raw, clock));
        echoes.entrySet().removeIf(entry -> clock - entry.getValue().at() > 90);

        State s = states.get(event.getPlayer().m_20148_());
        // Replies need the same gates as canObserve apart from the gameplay toggle and the
        // pending-line checks, plus a chat event that was not cancelled.
        if (event.isCanceled() || s == null || !speaks(s) || !s.joined || !Settings.VISITS.get() ||
                !Settings.ENABLED.get() || !Settings.REPLIES.get() || s.optedOut || originalsPresent ||
                !event.getPlayer().m_6084_() || event.getPlayer().m_5833_() ||
                !s.dimension.equals(event.getPlayer().m_9236_().m_46472_().m_135782_().toString()) ||
                !aliasAvailable(event.getPlayer(), s.alias)) return;
        // Any accepted chat pauses gameplay reactions, even if Conversation rejects the offer.
        s.gameplay.interrupt(clock);
        // An accepted offer keeps the visitor at least 75 more seconds, capped at joinedAt plus
        // MAX_VISIT; with joinedAt 1000, MAX_VISIT 300, leaveAt 1100 and clock 1050 the result is
        // 1125. Pending scene lines and replies are dropped so the conversation takes over.
        if (s.conversation.offer(event.getRawText(), clock, s.leaveAt, random, Settings.INTENSITY.get())) {
            if (s.conversation.stopping()) s.effects.cancel();
            s.leaveAt = Math.min(s.joinedAt + Settings.MAX_VISIT.get(), Math.max(s.leaveAt, clock + 75));
            s.scene = null; s.reply = null; s.replyUntil = 0;
        } else if (!s.replied) {
            s.reply = Director.reply(event.getRawText()); s.replied = true;
            s.nextLine = s.replyUntil = clock + Director.delay(random, 3, 7);
        }
    }

    @SubscribeEvent public void commands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("peldeto");
        // All three preferences must be given together. The current encounter is cancelled
        // silently, and achievements wait at least one grace period from now.
        root.then(Commands.m_82127_("preferences")
                .then(Commands.m_82129_("joins", BoolArgumentType.bool())
                .then(Commands.m_82129_("bots", BoolArgumentType.bool())
                .then(Commands.m_82129_("achievements", BoolArgumentType.bool()).executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_(); State s = state(p);
                    cancel(p, s, false); s.joins = BoolArgumentType.getBool(c, "joins");
                    s.bots = BoolArgumentType.getBool(c, "bots");
                    s.achievements = BoolArgumentType.getBool(c, "achievements");
                    s.achievementDue = Math.max(s.achievementDue, clock + Settings.GRACE.get());
                    save(p, s); c.getSource().m_288197_(
                            () -> Component.m_237113_("Horror Kit preferences saved."), false); return 1;
                })))));
        // Both subcommands run for the calling player.
        root.then(Commands.m_82127_("mute").executes(c -> mute(c.getSource(), true)));
        root.then(Commands.m_82127_("unmute").executes(c -> mute(c.getSource(), false)));
        // Diagnostic subcommands from here on need permission level 2; status reports the stage
        // and the seconds until the next encounter.
        root.then(Commands.m_82127_("status").requires(s -> s.m_6761_(2)).executes(c -> {
            ServerPlayer p = c.getSource().m_81375_(); State s = state(p);
            c.getSource().m_288197_(() -> Component.m_237113_("Horror Kit: stage="
                    + Director.stage(s.active, Settings.ESCALATION.get())
                    + ", intensity=" + Settings.INTENSITY.get()
                    + ", next in=" + Math.max(0, s.due - clock)
                    + "s, muted=" + s.optedOut
                    + ", finished stories=" + s.replay.completed
                    + ", original-mod conflict=" + originalsPresent), false); return 1;
        }));
        root.then(Commands.m_82127_("test").requires(s -> s.m_6761_(2)).executes(c -> force(c.getSource(), false)));
        root.then(Commands.m_82127_("visit").requires(s -> s.m_6761_(2)).executes(c -> force(c.getSource(), true)));
        // Ends the caller's visit with a leave message and schedules the next one.
        root.then(Commands.m_82127_("leave").requires(s -> s.m_6761_(2)).executes(c -> {
            ServerPlayer p = c.getSource().m_81375_(); cancel(p, state(p), true); return 1;
        }));
        // Stores the intensity, from 1 to 3, in the server config and saves it, so it applies to
        // all players.
        root.then(Commands.m_82127_("intensity").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 3)).executes(c -> {
                    Settings.INTENSITY.set(IntegerArgumentType.getInteger(c, "level")); Settings.SPEC.save();
                    c.getSource().m_288197_(() -> Component.m_237113_(
                            "Quiet Visitor intensity: " + Settings.INTENSITY.get()), true); return 1;
                })));
        event.getDispatcher().register(root);
        // Two extra top-level commands route to the same force and cancel paths; scaremsg, with or
        // without join, starts a visit.
        event.getDispatcher().register(Commands.m_82127_("forcehorrormessage")
                .requires(source -> source.m_6761_(2))
                .executes(context -> force(context.getSource(), false)));
        event.getDispatcher().register(Commands.m_82127_("scaremsg")
                .requires(source -> source.m_6761_(2))
                .executes(context -> force(context.getSource(), true))
                .then(Commands.m_82127_("join").executes(
                        context -> force(context.getSource(), true)))
                .then(Commands.m_82127_("leave").executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    cancel(player, state(player), true); return 1;
                })));
    }
    /**
     * Muting cancels with a leave message, but leave() skips the thunder for an opted-out player;
     * unmuting may thunder and always reschedules. The new state is saved.
     */
    private int mute(CommandSourceStack source, boolean muted) throws CommandSyntaxException {
        ServerPlayer p = source.m_81375_(); State s = state(p); s.optedOut = muted; cancel(p, s, true); save(p, s);
        source.m_288197_(() -> Component.m_237113_(muted ? "Horror Kit muted for you." : "Horror Kit resumed after a quiet interval."), false); return 1;
    }
    /**
     * Starts an encounter at once, bypassing the due timer and the 22% skip but still honouring
     * the gates, history and the check that no encounter is running. With visitOnly the visitor
     * joins without the scripted scene.
     */
    private int force(CommandSourceStack source, boolean visitOnly) throws CommandSyntaxException {
        ServerPlayer p = source.m_81375_(); State s = state(p);
        if (originalsPresent || !Settings.ENABLED.get() || s.optedOut || !Settings.VISITS.get() || !(joins(s) || bots(s))) { source.m_81352_(Component.m_237113_("Encounter disabled, muted, or conflicting original mod installed.")); return 0; }
        if (s.scene != null || s.joined || s.reply != null) { source.m_81352_(Component.m_237113_("An encounter is already in progress. Use /peldeto leave first.")); return 0; }
        int stage = Director.stage(s.active, Settings.ESCALATION.get());
        // Passing true for visits makes Director choose as if visits are on; the gate above has
        // already required that.
        Director.Scene scene = Director.choose(random, contexts(p, s), stage, Settings.INTENSITY.get(), true, s.history);
        if (scene == null) {
            source.m_81352_(Component.m_237113_("No fresh eligible encounter right now. Let a quiet interval pass before testing again."));
            return 0;
        }
        start(p, s, scene); if (visitOnly) s.scene = null; return 1;
    }
}
