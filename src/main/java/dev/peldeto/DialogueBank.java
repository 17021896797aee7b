/*
 * Holds extra reply lines per intent key and merges them onto a caller's base lines. Conversation
 * passes its own lines for an intent to expand, which appends the matching EXTRA list, and the
 * combined array is then indexed by a pick. Base lines keep their positions at the front, so an
 * index chosen from the base alone still points at the same line. The map and its lists are fixed
 * when the class loads and are never modified afterwards, so every session shares the same pools.
 */
package dev.peldeto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Extended casual-conversation pools. */
public final class DialogueBank {
    /**
     * Keys must match the intent strings Conversation uses; an intent with no entry here, such as
     * death, fear, reassure or disbelief, gets no extra lines, and its pool is only what the
     * caller supplies. Map.ofEntries builds an unmodifiable map and throws when the class
     * initializes if a key repeats or any key or value is null, so a second entry for an existing
     * key fails at load rather than replacing the first. Each value is an unmodifiable List.of
     * list, so callers cannot append to a pool at run time. Order inside a list only affects which
     * index a pick lands on.
     */
    public static final Map<String, List<String>> EXTRA = Map.ofEntries(
            Map.entry("hello", List.of(
                    "oh. a reply. give me a moment.",
                    "i nearly left before you answered.",
                    "hello again. it still feels strange saying that.",
                    "you don't have to stop what you're doing.",
                    "i'll try not to keep you long.",
                    "i had something normal ready to say. forgot it the second you answered.")),
            Map.entry("identity", List.of(
                    "the name above the message is the one i remember.",
                    "i used to introduce myself more confidently.",
                    "you can use the name it shows. i'd like that.",
                    "i'm someone who kept the world in their list.",
                    "i don't think we've met on the same side of a door.",
                    "if i find the rest of the answer, you'll be the first to know.")),
            Map.entry("where", List.of(
                    "near an entrance. i haven't decided whether i'm inside it.",
                    "somewhere the rain sounds farther away than it should.",
                    "there's a room here. i keep recognizing different corners.",
                    "i'm not asking you to come find me.",
                    "i've stopped trusting directions that start with 'just'.",
                    "i found a path. finding where it ends is taking longer.")),
            Map.entry("join", List.of(
                    "i clicked the same world i always do.",
                    "there wasn't a password. just a long pause.",
                    "i wasn't sure it would work this time.",
                    "sometimes the name appears before i do.",
                    "i followed an old entry in the list.",
                    "i thought this might be the evening somebody answered.")),
            Map.entry("future", List.of(
                    "i can't see your future. i have enough trouble remembering my own past.",
                    "you haven't made every choice yet.",
                    "don't mistake one of my stories for a prediction.",
                    "i hope tomorrow is ordinary for you.",
                    "i don't know what comes next. that's the part i still like.",
                    "you can leave the mystery alone. it will still be a choice.")),
            Map.entry("alive", List.of(
                    "some days i settle for being able to answer.",
                    "i still get distracted by small things. does that count?",
                    "i remember being cold. right now i only remember it.",
                    "i don't have a convincing test for that.",
                    "if you find a better word for this, tell me.",
                    "i'm here for this conversation. that's the answer i have.")),
            Map.entry("why", List.of(
                    "i kept checking if anyone had answered. over and over. that's why.",
                    "i wanted one ordinary conversation.",
                    "i thought remembering together might work better.",
                    "i don't need anything from your chests.",
                    "you can tell me to leave. i will.",
                    "there's a story i haven't managed to finish telling.")),
            Map.entry("real", List.of(
                    "i'm a voice in your chat. you can decide what to make of that.",
                    "i don't expect you to believe every part of the story.",
                    "can we just talk for a bit? i don't have a good explanation.",
                    "i can't prove anything by repeating myself.",
                    "you can call it a story if that makes it easier.",
                    "there are questions i can't answer without guessing.")),
            Map.entry("watch", List.of(
                    "i don't know what's behind you.",
                    "i can imagine a window. that doesn't mean it's your window.",
                    "please don't let me turn every sound into a warning.",
                    "if there's another set of steps, it isn't a promise that i'm nearby.",
                    "i'm talking to you. that's different from following you.",
                    "i only know what reaches this conversation.")),
            Map.entry("help", List.of(
                    "we can talk about something ordinary for a while.",
                    "you don't owe the dark an investigation.",
                    "stay with your friends if you'd rather not be alone.",
                    "we can leave this story unfinished.",
                    "you can ask me to go. there's no trick in that.",
                    "take your time. i can wait without making it a test.")),
            Map.entry("okay", List.of(
                    "better than when i arrived.",
                    "i remembered something small today. it helped.",
                    "i'm not trying to be cryptic. i just can't get it out properly.",
                    "not sure. thank you for asking anyway.",
                    "i think i needed a quiet evening.",
                    "i don't have to have a good answer every time, do i?")),
            Map.entry("ack", List.of(
                    "all right. i'll leave a little space.",
                    "i read that twice. just to be sure.",
                    "i won't make you explain it.",
                    "we can leave it there.",
                    "that reached me clearly.",
                    "yeah. a real answer. sorry, i wasn't ready for that.")),
            Map.entry("leave", List.of(
                    "of course. i'll leave you to it.",
                    "all right. thank you for the time.",
                    "i understand. goodbye for now.",
                    "okay. no more messages this visit.",
                    "i'll go. you don't need to follow.",
                    "then this is a good place to stop.")),
            Map.entry("joke", List.of(
                    "i tried to tell the quarry a joke. it gave away the ending.",
                    "the door said it needed space. so i stopped standing in it.",
                    "i'm not good at jokes. i keep leaving too much silence before the last line.",
                    "a map of nowhere would save me a lot of walking.",
                    "i asked the echo for advice. it said i should ask the echo.",
                    "that was supposed to be funny. you don't have to pretend.")),
            Map.entry("friend", List.of(
                    "i'd like that. someone remembering me without being scared of me.",
                    "we don't have to solve anything to talk.",
                    "thank you. i won't turn that into a promise you didn't make.",
                    "it's nice not being treated like a puzzle.",
                    "you can still ask me to leave. friends are allowed to do that.",
                    "i'll remember that someone was patient with me.")),
            Map.entry("angry", List.of(
                    "all right. i won't argue with you.",
                    "i didn't mean to take over your evening.",
                    "we can stop here if you'd prefer.",
                    "you don't have to like the story.",
                    "i heard you. i'm trying. sorry. give me a second. to find a less clumsy answer.",
                    "i won't pretend that didn't reach me.")),
            Map.entry("memory", List.of(
                    "i remember conversations better than directions.",
                    "some details come back in a different order.",
                    "there are stories i haven't told you yet.",
                    "you can ask me to continue the one we started.",
                    "i keep the ending separate until someone asks for it.",
                    "remembering isn't always the same as understanding.")),
            Map.entry("unknown", List.of(
                    "i don't quite understand. you could ask for a story, or tell me to continue.",
                    "i don't want to pretend i understood that.",
                    "could you ask that another way?",
                    "i have stories, not an answer to everything.",
                    "sorry. lost my train of thought. what did you mean?",
                    "we can talk about who i am, a story, or something simpler."))
    );

    /**
     * Returns a new array of base followed by the topic's extras, leaving both base and EXTRA
     * unchanged. Example: three base lines for hello plus its six extras give nine entries, with
     * base[0] still at index 0, so a caller that takes the first entry gets the first base line.
     */
    public static String[] expand(String topic, String[] base) {
        // Copies base into a growable list because Arrays.asList is fixed-size and cannot take the
        // appended extras.
        List<String> all = new ArrayList<>(Arrays.asList(base));
        // An unknown topic adds nothing, so the result is a copy of base; an empty base for a
        // topic with no entry yields an empty array.
        all.addAll(EXTRA.getOrDefault(topic, List.of()));
        // String[]::new makes a String array sized to the combined list.
        return all.toArray(String[]::new);
    }

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private DialogueBank() {}
}
