/*
 * Pads a topic's message lines with extra conversational lines before they are shown. add takes a
 * topic and the existing lines and returns them with that topic's extra lines appended. The three
 * reassurance topics always get their extra lines. Every other topic gets them only at intensity 2
 * or above.
 */
package dev.peldeto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Adds extra wording to existing themed messages. */
final class HumanDialogue {
    /**
     * Topic keys to extra lines; the map is fixed and unmodifiable.
     */
    private static final Map<String, List<String>> LINES = Map.ofEntries(
        Map.entry("hello", List.of("hey. wait, you can actually see this?", "oh thank god. sorry. hi.", "hey. i had a whole thing to say and now i can't remember it.")),
        Map.entry("where", List.of("i don't know. i know how that sounds, but i really don't.", "there were stairs here. i swear there were stairs.", "hang on. no, that's the same room. i'm back in the same room.")),
        Map.entry("why", List.of("i just need someone to answer. you don't have to fix anything.", "i thought if i kept typing, someone would see it eventually.", "please, just a normal conversation. i'm so tired of listening for things.")),
        Map.entry("okay", List.of("no. i was going to say yeah, but no.", "i'm trying to calm down. give me a second.", "a bit better. i can read your messages. that helps.")),
        Map.entry("watch", List.of("i heard steps. wait. were you moving just then?", "i keep looking behind me. there's nothing there and that somehow makes it worse.", "if something knocks, ask me first. please. i need to know if you hear it too.")),
        Map.entry("alive", List.of("i don't know how to answer that without making it worse.", "i thought i was. sorry, that isn't much of an answer.", "i can still type. i'm trying not to think past that.")),
        Map.entry("help", List.of("okay. stay somewhere you can see. one thing at a time.", "you don't need to come down here. seriously. please don't.", "i'm scared too. we can stop this if you want.")),
        Map.entry("reassure", List.of("okay. yeah. i'm reading that again.", "thanks. i know you can't fix it. it just helps that you answered.", "right. one thing at a time. i can do that.", "sorry. i didn't mean to throw all of that at you.")),
        Map.entry("fear", List.of("yeah. i'm trying not to make it your problem.", "i keep thinking i've heard the door open. then i check and it's still shut.", "honestly? yeah. more than i wanted to admit.", "i was okay a minute ago. i think. it's hard to tell how long a minute is here.")),
        Map.entry("disbelief", List.of("i know how it sounds. i'd probably say the same thing.", "okay. you don't have to believe me. i just don't have a better explanation.", "i wish i was making it up. that would be easier.", "no, wait. i'm explaining this badly. ask me one thing at a time.")),
        Map.entry("unknown", List.of("sorry, i lost you there. what do you mean?", "wait. could you say that another way?", "i don't get that bit. i'm trying, sorry.")),
        Map.entry("friend", List.of("yeah. i'd like that. sorry, i wasn't expecting you to say it.", "thanks. really. you can still tell me to go whenever.", "it's nice talking without having to explain everything first.")),
        Map.entry("angry", List.of("okay. sorry. i pushed too hard.", "yeah, i heard you. i'm not going to argue.", "i didn't mean to make this worse. we can stop.")),
        Map.entry("ack", List.of("right. okay. got it.", "yeah. thanks for saying something.", "okay. i needed a second to take that in.")));
    static String[] add(String topic, String[] original, int intensity) {
        // Below intensity 2 any other topic returns the caller's own array, not a copy; "hello" at
        // intensity 1 comes back as is, while "fear" at intensity 0 gains four lines.
        if (intensity < 2 && !Set.of("reassure", "fear", "disbelief").contains(topic)) return original;
        ArrayList<String> lines = new ArrayList<>(Arrays.asList(original));
        // An unknown topic adds nothing, so the result is a new array with the same lines.
        lines.addAll(LINES.getOrDefault(topic, List.of()));
        return lines.toArray(String[]::new);
    }
    private HumanDialogue() {}
}
