/*
 * Tracks one voice conversation at a time: offer turns a chat message into an intent and queues at
 * most one Answer, and poll releases it once its delay has passed. A queued reply carries staged
 * changes, a copy of the ReplayMemory and the next situation key, that are committed only when
 * poll delivers it, so discard or a dropped poll leave the stored memory untouched. begin must run
 * before offer does anything. end resets turns, cooldown and per-intent counts but keeps the alias
 * and the memory object, and canReact and stopping let callers inspect the queue without changing
 * it.
 */
package dev.peldeto;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/** Session-local conversation state and voice replies. */
public final class Conversation {
    /**
     * Reply handed back by poll: depart means the voice leaves after it, ending marks a story
     * passage that closes the story, and effect asks the caller for a room effect; stopping()
     * reads depart and ending together.
     */
    public record Answer(String text, boolean depart, boolean ending, Situations.Effect effect) {
        /**
         * Shorthand for ordinary replies: not an ending and no effect.
         */
        public Answer(String text, boolean depart) {
            this(text, depart, false, Situations.Effect.NONE);
        }

        /**
         * Used for story passages, where depart and ending receive the same value.
         */
        public Answer(String text, boolean depart, boolean ending) {
            this(text, depart, ending, Situations.Effect.NONE);
        }
    }

    /**
     * True only between begin and end; offer, poll and canReact all refuse work while it is false.
     */
    private boolean active;
    private String alias;
    /**
     * due is when the queued reply may be delivered; nextAllowed is the earliest time offer
     * accepts another ordinary turn, set 8 after due, in the same units as the now values callers
     * pass.
     */
    private long due, nextAllowed;
    /**
     * Counts accepted ordinary turns; offer stops accepting them at 24 until end resets it.
     */
    private int turns;
    /**
     * situation is the key passed to Situations.reply; pendingSituation holds the follow-up key of
     * the queued reply and replaces situation only on delivery.
     */
    private String situation = "", pendingSituation = "";
    /**
     * memory holds the story and pick state; pendingMemory is the edited copy that poll restores
     * into it when the queued reply is delivered.
     */
    private ReplayMemory memory = new ReplayMemory(), pendingMemory;
    private Answer pending;
    /**
     * How many times each intent has been accepted this session, used to mute repeats.
     */
    private final Map<String, Integer> counts = new HashMap<>();

    public void begin(String name) { begin(name, new ReplayMemory()); }

    /**
     * Calls end first so no queued reply or staged memory from an earlier session survives; the
     * saved object itself becomes memory, so later restores write into it.
     */
    public void begin(String name, ReplayMemory saved) {
        end();
        memory = saved;
        active = true;
        alias = name;
    }

    /**
     * Leaves alias and memory in place; due needs no reset because nothing is queued once pending
     * is null.
     */
    public void end() {
        active = false;
        pending = null;
        pendingMemory = null;
        situation = "";
        pendingSituation = "";
        counts.clear();
        turns = 0;
        nextAllowed = 0L;
    }

    /** Drops the queued reply without delivering it. */
    public void discard() { pending = null; pendingMemory = null; }

    /**
     * True only when idle: session active, nothing queued, cooldown passed and memory.story below
     * zero, so no story is in progress.
     */
    public boolean canReact(long time) {
        return active && pending == null && time >= nextAllowed && memory.story < 0;
    }

    /**
     * True when the queued reply makes the voice leave without closing a story, or asks for
     * silence; story endings set both depart and ending and so do not count.
     */
    public boolean stopping() {
        return pending != null && (pending.depart() && !pending.ending()
                || pending.effect() == Situations.Effect.SILENCE);
    }

    /**
     * nextDouble lies in [0, 1), so a value of 0 never succeeds and 1 always does.
     */
    public static boolean chance(Random random, double value) { return random.nextDouble() < value; }

    /**
     * words is inserted unescaped, so it may hold alternatives and anchors: with ^stay$ the whole
     * text must be that word. Example: has("hi there", "hello|hi") finds hi, while "this" does not
     * match hi because of the word boundaries. The pattern is compiled on every call.
     */
    private static boolean has(String text, String words) {
        return Pattern.compile("\\b(?:" + words + ")\\b").matcher(text).find();
    }

    /** Queues a voice reply; returns whether the message was handled. */
    public boolean offer(String raw, long now, long leaveAt, Random random, int intensity) {
        // Messages over 512 characters are ignored before any normalizing or regex work.
        if (raw == null || raw.length() > 512 || !active) return false;
        String text = ChatLanguage.normalize(raw), intent;
        // A stop request always wins: it replaces any queued reply, ignores cooldown and turn
        // limits, and is due at once with depart set.
        if (ChatLanguage.stop(text)) {
            pending = new Answer("all right. i'll leave you in peace.", true);
            pendingMemory = null;
            pendingSituation = "";
            due = now;
            return true;
        }
        // A quiet request is handled the same way but keeps the voice present and asks for
        // SILENCE; its reply index comes from the live memory, since no staged copy is made.
        if (text.matches("(?:please )?(?:quiet|silence|be quiet|too loud|calm down|less scary)[.!]?(?: please)?")) {
            String[] replies = {"okay. no more sounds.", "yeah. i'll keep it quiet.", "all right. nothing else needs to happen.", "understood. i'll leave the room alone."};
            pending = new Answer(replies[memory.pick("quiet_reply", replies.length, random)], false, false, Situations.Effect.SILENCE);
            pendingMemory = null;
            pendingSituation = "";
            due = now;
            return true;
        }
        // Ordinary turns need an empty queue, an expired cooldown, at least 8 units left before
        // leaveAt and fewer than 24 turns. Example: with leaveAt 200, a message at 192 is ignored.
        if (pending != null || now < nextAllowed || now >= leaveAt - 8L || turns >= 24) return false;
        // At beat 3 of a story the player is choosing an ending, so emotional phrases are not
        // checked and situations fire only on door or quiet wording.
        boolean scriptedChoice = memory.story >= 0 && memory.beat == 3;
        String emotionalIntent = scriptedChoice ? null : emotionalIntent(text);
        Situations.Result result = emotionalIntent == null
                && (!scriptedChoice || has(text, "my door|nearby door|quiet|silence|too loud|calm down"))
                ? Situations.reply(text, situation, random, intensity) : null;
        // Unsure answers at the choice point re-ask the current story's question with an empty
        // next situation.
        if (scriptedChoice && has(text, "not sure|maybe|what do you mean|options"))
            result = new Situations.Result("take your time. " + StoryBook.STORIES.get(memory.story).question(),
                    Situations.Effect.NONE, "");
        // quiet ending contains quiet, which matched the situation words above; dropping the
        // result lets it reach ending_quiet.
        if (scriptedChoice && has(text, "quiet ending")) result = null;
        pendingSituation = "";
        // The first match wins, so order settles overlaps: at the choice point a refusal word like
        // don't is checked before trust words, so "don't follow" is a refusal, and "how did you
        // die" becomes death before the bare who check could give identity. Text matching nothing
        // is handled only if it asks a question or names the alias.
        if (result != null) intent = "situation";
        else if (emotionalIntent != null) intent = emotionalIntent;
        else if (memory.story >= 0 && memory.beat == 3 && has(text, "don't|do not|never|no")) intent = "ending_refuse";
        else if (memory.story >= 0 && memory.beat == 3
                && has(text, "follow|get in|pull|set a place|open|answer|write back|welcome back|trust|help|stay here|stay with me|stay near|^stay$|yes"))
            intent = "ending_trust";
        else if (memory.story >= 0 && memory.beat == 3
                && has(text, "put it out|send it away|let go|lock|throw|walk away|close|burn|^go$|say goodbye|no"))
            intent = "ending_refuse";
        else if (memory.story >= 0 && memory.beat == 3 && has(text, "wait|leave it alone|keep|listen|stay quiet|stay silent|quiet ending"))
            intent = "ending_quiet";
        else if (has(text, "continue|go on|keep going|don't stop|do not stop|what happened next|tell me more|finish the story|the ending")) intent = "continue";
        else if (has(text, "joke|funny")) intent = "joke";
        else if (has(text, "friend|trust you|like you")) intent = "friend";
        else if (has(text, "hate you|liar|lying|stupid")) intent = "angry";
        else if (has(text, "remember me|last time|last visit")) intent = "memory";
        else if (has(text, "will i die|going to die|kill me|my death|am i next|what happens next|going to happen"))
            intent = "future";
        else if (has(text, "how|who") && has(text, "die|died|dead|death|killed")) intent = "death";
        else if (has(text, "what happened|your story|tell me a story|remember")) intent = "story";
        else if (has(text, "dead|alive|ghost")) intent = "alive";
        else if (has(text, "who|your name")) intent = "identity";
        else if (has(text, "where|coordinates|coords")) intent = "where";
        else if (has(text, "how") && has(text, "join|joined|get in|found|find")) intent = "join";
        else if (has(text, "why|what do you want|want from me")) intent = "why";
        else if (has(text, "bot|ai|real|human|npc")) intent = "real";
        else if (has(text, "see me|watching|behind me|following me")) intent = "watch";
        else if (has(text, "help|save me|scared|afraid")) intent = "help";
        else if (has(text, "how are you|you okay|you ok")) intent = "okay";
        else if (has(text, "hello|hey|hi|sup")) intent = "hello";
        else if (has(text, "yes|yeah|yep|no|nope|okay|ok|thanks")) intent = "ack";
        else if (text.contains("?") || has(text, Pattern.quote(alias.toLowerCase(Locale.ROOT)))) intent = "unknown";
        else return false;
        // After three accepted uses an intent is ignored, except situations and story progress,
        // which stay reachable however often they are asked.
        int seen = counts.getOrDefault(intent, 0);
        if (seen >= 3 && !intent.equals("situation") && !intent.equals("story")
                && !intent.equals("continue") && !intent.startsWith("ending_")) return false;
        // All picks and story moves write to this copy; it becomes pendingMemory and is restored
        // into memory only on delivery.
        ReplayMemory candidate = memory.copy();
        if (result != null) {
            String phrase = result.text();
            // This exact Situations phrase is replaced by one of the calmer lines below, picked
            // under the fear_reply key.
            if (phrase.equals("then we slow down. ask for quiet, a story, or tell me to leave.")) {
                String[] calm = {"okay. i'll stop the sounds. you don't have to investigate anything.",
                        "sorry. i didn't realise it was getting to you. we can just talk.",
                        "yeah. let's leave that alone. want me to go?", "i heard you. nothing else needs to happen right now.",
                        "all right. stay where you feel safe. i'm not asking you to follow anything.",
                        "okay. we can talk about something else, or end this here.",
                        "sorry. that was too much. i'll keep it quiet.", "you don't need to prove anything. i'll stop."};
                phrase = calm[candidate.pick("fear_reply", calm.length, random)];
            }
            pending = new Answer(phrase, false, false, result.effect());
            pendingSituation = result.next();
        } else if (intent.equals("story") || intent.equals("continue") || intent.startsWith("ending_")) {
            // Maps the chosen ending to choice, trust 1, refuse 2, quiet 0, before StoryBook
            // advances the copy.
            if (intent.startsWith("ending_")) candidate.choice = intent.equals("ending_trust") ? 1 : intent.equals("ending_refuse") ? 2 : 0;
            StoryBook.Passage passage = StoryBook.next(candidate, random);
            // An ending passage sets depart and ending together, so stopping() stays false for it.
            pending = new Answer(passage.text(), passage.ending(), passage.ending());
        } else {
            // The pool is the local lines from lines(), then the DialogueBank extras, passed
            // through HumanDialogue.add.
            String[] all = HumanDialogue.add(intent, DialogueBank.expand(intent, lines(intent, intensity)), intensity);
            // The first time death is asked the reply is always the pool's first entry; after that
            // it is picked.
            String reply = all[intent.equals("death") && seen == 0 ? 0 : candidate.pick(intent, all.length, random)];
            // Makes sure an identity reply names the alias, prefixing it when the picked line does
            // not.
            if (intent.equals("identity") && !reply.contains(alias)) reply = "it's " + alias + ". " + reply;
            // memory replies follow stored progress: an unfinished story takes priority over
            // completed ones.
            if (intent.equals("memory") && memory.story >= 0) {
                String[] remembered = {"we left a story unfinished. ask me to continue when you're ready.",
                        "i kept our place in the story. you don't have to start again.",
                        "there's still an ending we haven't reached. say continue if you'd like.",
                        "i remember where we stopped. we can pick it up another time, too."};
                reply = remembered[candidate.pick("unfinished", remembered.length, random)];
            } else if (intent.equals("memory") && memory.completed > 0) {
                String[] wrapped = {"we reached an ending together. i still have other stories.",
                        "i remember finishing a story with you. not every visitor stays for that.",
                        "we don't have to retell the last one. ask for a story and i'll try somewhere else."};
                reply = wrapped[candidate.pick("finished", wrapped.length, random)];
            }
            pending = new Answer(reply, intent.equals("leave"));
        }
        // The reply arrives after a short typing delay.
        pendingMemory = candidate;
        // A delay of 3 to 7 units, then 8 more of cooldown. Example: now 100 and nextInt giving 2
        // yield due 105 and nextAllowed 113.
        due = now + 3L + random.nextInt(5);
        nextAllowed = due + 8L;
        turns++;
        counts.put(intent, seen + 1);
        return true;
    }

    /**
     * Returns the queued reply once due, committing its staged situation and memory. When the
     * session is inactive, perform is false or leaveAt has passed, the queue and staged memory are
     * dropped and nothing is delivered.
     */
    public Answer poll(long now, long leaveAt, boolean perform) {
        if (!active || !perform || now >= leaveAt) { pending = null; pendingMemory = null; return null; }
        if (pending == null || now < due) return null;
        Answer value = pending;
        pending = null;
        situation = pendingSituation;
        pendingSituation = "";
        if (pendingMemory != null) memory.restore(pendingMemory);
        pendingMemory = null;
        return value;
    }

    /**
     * Checked before the main intent chain; the order fear, reassure, disbelief decides
     * overlapping text.
     */
    private static String emotionalIntent(String text) {
        if (has(text, "are you scared|you afraid|you frightened|are you panicking")) return "fear";
        if (has(text, "i am here|i'm here|im here|it's okay|its okay|it is okay|it's yes|its yes|it is yes|you are safe|you're safe|take your time|breathe|you got this"))
            return "reassure";
        if (has(text, "don't believe you|do not believe you|made that up|making it up|cap")) return "disbelief";
        return null;
    }

    /**
     * variant is fixed per alias: floorMod keeps it in 0 to 2 even for negative hash codes, so one
     * alias always gets the same death and third lines.
     */
    private String[] lines(String intent, int intensity) {
        int variant = Math.floorMod(alias.toLowerCase(Locale.ROOT).hashCode(), 3);
        String death = switch (variant) {
            case 0 -> "the gravel came down behind me. i kept digging toward the footsteps. they kept moving farther away";
            case 1 -> "i went back for the things i dropped in the water. there was air there the first time";
            default -> "someone was calling from the bottom of the stairs. i missed a step. they kept calling after i stopped answering";
        }, third = switch (variant) {
            case 0 -> "they found his pick first. the tunnel on the other side was still warm. nobody wanted to say how long he'd been there";
            case 1 -> "she left her boots at the edge. they waited for her name to appear again. it did, but she never came out";
            default -> "he was halfway down when the light went out. the person upstairs heard him ask who was holding his hand";
        };
        return switch (intent) {
            // These intents have no local lines and rely on DialogueBank and HumanDialogue for
            // their pool.
            case "reassure", "fear", "disbelief", "joke", "friend", "angry", "memory" -> new String[0];
            case "hello" -> new String[]{"hey. thanks for answering", "i wasn't sure anyone could still read these", "hey. yeah, i'm still here. took me a second."};
            case "identity" -> new String[]{"it's " + alias + ". that's the name i had when i came here",
                    "you won't know me. we missed each other the first time", "i remember my name. i just can't remember how to get back."};
            case "where" -> new String[]{"i'm trying. sorry. give me a second. to find the entrance i used. yours still opens, doesn't it?",
                    "no, this is the right place. i know it is. so where's the exit?",
                    "hang on, i'll check the coordinates. no. those can't be right."};
            case "join" -> new String[]{"the world was still in my list. i thought i'd try again", "i never removed it after what happened",
                    "it says i joined. it doesn't mean i got out"};
            // Intensity 1 gets softer death and story lines; the middle future line changes from
            // intensity 2 up.
            case "death" -> intensity == 1 ? new String[]{"i took a wrong turn. nobody came back for me", "i remember waiting longer than i should have", "i don't want to go through it again"}
                    : new String[]{death, "i thought someone heard me. i actually stopped digging because i thought they were coming.", "i remember what happened. i just... i don't get why i can still type."};
            case "story" -> intensity == 1 ? new String[]{"someone used to wait here for me. i don't think they do anymore",
                    "i keep returning to the same place", "that's all i remember clearly"}
                    : new String[]{third, "i keep saying it happened to someone else. it's easier that way", death};
            case "future" -> new String[]{"i don't know. i only know how it happened last time", intensity >= 2 ? "he heard his friend outside and opened the door. that's where the messages stopped. please don't make that your story" : "take a light. and tell someone which way you're going", "nothing has happened yet. you still get to choose where you go"};
            case "alive" -> new String[]{"i thought i was until i tried to leave", "i can answer you. i'm not sure that settles it", "don't wait for me to walk through the door"};
            case "why" -> new String[]{"i've been typing into nothing. i just wanted one person to answer.", "could you remember my name? you don't have to do anything. just that.", "i don't need you to come looking. just answer for a minute"};
            case "real" -> new String[]{"this is the only part of me that seems to work", "you can read me. that's more than the others could do", "i know that's a rubbish answer. it's all i've got."};
            case "watch" -> new String[]{"wait, there's a light. did you put that there? no, don't come looking.", "if you hear someone walking, don't assume it's me", "i don't want to move yet. i thought i heard something."};
            case "help" -> new String[]{"stay where there's light. tell someone where you are", "don't follow a voice just because it sounds familiar", "i wish someone had stayed with me"};
            case "okay" -> new String[]{"not really, no. but this is better. talking is better.", "i keep losing track of how long i've been here. it's getting to me.", "i'm trying. sorry. give me a second."};
            case "ack" -> new String[]{"okay. i hear you", "thank you. i needed to know you were still there", "i'll remember that"};
            case "leave" -> new String[]{"okay. i'll go"};
            // Covers unknown and any intent without its own case.
            default -> new String[]{"i don't know how to answer that. ask me something simpler",
                    "i only remember parts of it. you can ask what happened", "sorry. i don't understand that one"};
        };
    }
}
