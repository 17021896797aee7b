/*
 * Declares the mod's Forge configuration: every static field registers one entry, in declaration
 * order, on the shared builder B, and SPEC is built from it last. Static initializers run top to
 * bottom, so a new entry has to be declared above SPEC or it won't be part of the built spec. Each
 * field is a typed handle, boolean, integer, double or string list, with a default and, for
 * numbers, an allowed range.
 */
package dev.peldeto;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Settings {
    /**
     * Shared by every definition below and used only while the class initializes.
     */
    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();

    /**
     * Master switch for the mod's features, on by default.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLED = B.define("enabled", true);
    /**
     * Integer level from 1 to 3 with default 2.
     */
    public static final ForgeConfigSpec.IntValue INTENSITY = B.comment("1 restrained, 2 unsettling, 3 invasive. Unlocks scenes, not constant spam.")
            .defineInRange("intensity", 2, 1, 3);
    /**
     * MIN and MAX bound the quiet interval; defaults are 300 and 720 seconds, and their allowed
     * ranges overlap from 60 to 7200.
     */
    public static final ForgeConfigSpec.IntValue MIN = B.comment("Quiet seconds between completed encounters.")
            .defineInRange("minSeconds", 300, 60, 7200);
    public static final ForgeConfigSpec.IntValue MAX = B.defineInRange("maxSeconds", 720, 60, 14400);
    public static final ForgeConfigSpec.IntValue GRACE = B.comment("Minimum silence on every login.")
            .defineInRange("loginGraceSeconds", 180, 30, 3600);
    public static final ForgeConfigSpec.IntValue ESCALATION = B.comment("Active play minutes per tension stage; persists across sessions.")
            .defineInRange("stageMinutes", 25, 1, 240);

    /**
     * The feature switches from here down all default to true.
     */
    public static final ForgeConfigSpec.BooleanValue VISITS = B.define("phantomVisits", true);
    public static final ForgeConfigSpec.BooleanValue SOUNDS = B.comment("Rare quiet footsteps/door clicks. No world edits or damage.").define("uncannySounds", true);
    public static final ForgeConfigSpec.BooleanValue REPLIES = B.comment("Offline multi-turn chatbot, only while a fictional visitor is joined. No external AI service.").define("respondToChat", true);
    public static final ForgeConfigSpec.BooleanValue JOIN_MESSAGES = B.define("randomJoinLeaveMessages", true);
    public static final ForgeConfigSpec.BooleanValue BOTS = B.define("quietVisitors", true);
    public static final ForgeConfigSpec.BooleanValue SITUATIONS = B.define("situationalHorrorAchievements", true);
    /**
     * Chance settings here are probabilities limited to 0 through 1; this one defaults to .35.
     */
    public static final ForgeConfigSpec.DoubleValue SITUATION_CHANCE = B.defineInRange("situationAchievementChance", .35, 0, 1);
    public static final ForgeConfigSpec.BooleanValue HORROR_ACHIEVEMENTS = B.define("randomHorrorAchievements", true);
    public static final ForgeConfigSpec.DoubleValue ACHIEVEMENT_CHANCE = B.defineInRange("horrorAchievementChance", .08, 0, 1);
    /**
     * Counted in seconds, from 30 to 3600, default 300.
     */
    public static final ForgeConfigSpec.IntValue ACHIEVEMENT_COOLDOWN = B.defineInRange("horrorAchievementCooldownSeconds", 300, 30, 3600);
    public static final ForgeConfigSpec.BooleanValue GAMEPLAY = B.comment("Private reactions to gameplay only during your active visit. Player chat and stories take priority.").define("gameplayReactions", true);
    /**
     * Accepted range is 15 to 600 seconds, default 35.
     */
    public static final ForgeConfigSpec.IntValue GAMEPLAY_COOLDOWN = B.comment("Seconds between gameplay reactions, maximum four different actions per visit.").defineInRange("gameplayReactionCooldownSeconds", 35, 15, 600);
    public static final ForgeConfigSpec.BooleanValue CHAT_EFFECTS = B.comment("Conversation-triggered sound sequences and optional door movements. No saved chat logs are read.").define("chatEffects", true);
    public static final ForgeConfigSpec.BooleanValue CHAT_DOORS = B.comment("Allow chat-triggered nearby wooden doors at intensity 2+. Real door changes are visible to other players; Forge interaction denials are respected.").define("chatDoorEffects", true);
    /**
     * Accepted range is 15 to 1800 seconds, default 90.
     */
    public static final ForgeConfigSpec.IntValue CHAT_COOLDOWN = B.comment("Seconds between chat effects per player; also limited to four per visit.").defineInRange("chatEffectCooldownSeconds", 90, 15, 1800);
    public static final ForgeConfigSpec.BooleanValue VISIT_THUNDER = B.comment("Thunder sound only for fictional visitor joins/leaves, never real player login/logout. No lightning entity or damage.").define("visitorThunder", true);
    public static final ForgeConfigSpec.DoubleValue THUNDER_CHANCE = B.comment("Independent probability per fictional join or leave.").defineInRange("visitorThunderChance", .5, 0, 1);
    public static final ForgeConfigSpec.DoubleValue THUNDER_FREQUENCY = B.comment("Scales visitorThunderChance. Default 0.1 makes thunder ten times rarer, including existing worlds: 50% becomes 5% per visitor join/leave. Set 1 for the old frequency.").defineInRange("visitorThunderFrequencyMultiplier", .1, 0, 1);
    /**
     * Volume may go up to 2, beyond the 0 to 1 range of the probabilities; default .6.
     */
    public static final ForgeConfigSpec.DoubleValue THUNDER_VOLUME = B.defineInRange("visitorThunderVolume", .6, 0, 2);
    public static final ForgeConfigSpec.BooleanValue STORY_WEATHER = B.comment("Private rain/thunder after story endings. Never changes shared server weather or creates damaging lightning.").define("storyWeatherAftermath", true);
    public static final ForgeConfigSpec.BooleanValue MIMICS = B.comment("Rare private fictional messages using a distant online player's name. No actual joins/leaves, signed-chat forgery or persistent chat logs.").define("multiplayerImitations", true);
    public static final ForgeConfigSpec.DoubleValue SILENT_CHANCE = B.defineInRange("silentVisitChance", .35, 0, 1);
    public static final ForgeConfigSpec.BooleanValue ROTATE_NAMES = B.comment("Usually choose a different fictional alias for a fresh visit; keep the narrator of an unfinished story.")
            .define("rotateVisitorNames", true);
    /**
     * Counted from arrival rather than from the last message: default 360, range 120 to 1200.
     */
    public static final ForgeConfigSpec.IntValue MAX_VISIT = B.comment("Maximum extension from player conversation, in seconds from arrival.")
            .defineInRange("conversationVisitLimitSeconds", 360, 120, 1200);
    /**
     * LEAVE_MIN and LEAVE_MAX share the lower bound 15 but allow up to 600 and 1200; defaults give
     * a 60 to 180 second window.
     */
    public static final ForgeConfigSpec.IntValue LEAVE_MIN = B.defineInRange("leaveDelayMinSeconds", 60, 15, 600);
    public static final ForgeConfigSpec.IntValue LEAVE_MAX = B.defineInRange("leaveDelayMaxSeconds", 180, 15, 1200);

    /**
     * The list may be empty; each element must be a String of 1 to 16 letters, digits or
     * underscores, the character set of Minecraft usernames, or it fails the validator.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> NAMES = B.comment("Fictional aliases. Online names are excluded.")
            .defineListAllowEmpty(List.of("visitorNames"), () -> List.of("miles_", "ellis07", "nora_", "june64", "sam_r"),
                    o -> o instanceof String s && s.matches("[a-zA-Z0-9_]{1,16}"));
    /**
     * Entries must be non-blank single lines of at most 240 characters; the default list is empty.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM = B.comment("Extra standalone dialogue; {player} inserts the Minecraft name.")
            .defineListAllowEmpty(List.of("extraMessages"), () -> List.of(),
                    o -> o instanceof String s && !s.isBlank() && s.length() <= 240 && !s.contains("\n"));

    /**
     * Built once during class initialization, after every entry above has registered on B.
     */
    public static final ForgeConfigSpec SPEC = B.build();

    /**
     * Holds only static entries, so it is never instantiated.
     */
    private Settings() {}
}
