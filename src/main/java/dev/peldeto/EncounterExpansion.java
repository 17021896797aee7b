/*
 * Supplies a second list of ordinary, non-visit scenes that Director joins after its own catalogue
 * into one list for selection. Every entry is built directly with visit false, so none of them
 * depends on the visits flag in Director.choose. The entries use the same context tags as
 * Director's contextual scenes plus "any", span stages 0 to 2 and intensities 1 to 3, and all ids
 * carry an extra_ prefix so history entries never collide with Director's ids.
 */
package dev.peldeto;

import java.util.List;

/** Expanded local catalogue. */
public final class EncounterExpansion {
    /**
     * Read from Director's static initializer; building these entries only needs the nested Scene
     * record, a separate class, so loading this list never waits on Director's own initialization.
     * Every stage 0 entry has intensity 1, so at stage 0 only the stage limit filters them.
     * Intensity 3 appears only on extra_deep_bottom and extra_last_guest. extra_ending_offer and
     * extra_quiet_goodbye are stage 2 but intensity 1, so they stay eligible under the lowest
     * intensity cap once stage 2 is reached. Because choose favors non-"any" scenes, the many
     * "any" entries surface mainly through its 30% branch or when no contextual scene fits.
     */
    public static final List<Director.Scene> SCENES = List.of(
        // ordinary memories
        new Director.Scene("extra_rain_window", "rain", 0, 1, false, "i like rain when there's a roof between us.", "it gives the silence something to do."),
        new Director.Scene("extra_door_pause", "door", 0, 1, false, "i always pause after opening a door.", "as if the room needs a moment to recognize me."),
        new Director.Scene("extra_mining_rhythm", "mining", 0, 1, false, "there's a rhythm to digging.", "i used to notice when mine changed."),
        new Director.Scene("extra_night_lamp", "night", 0, 1, false, "one light is enough for a room.", "it never feels like enough for a window."),
        new Director.Scene("extra_still_breath", "still", 0, 1, false, "you don't have to move for my sake.", "a quiet minute isn't a mistake."),
        new Director.Scene("extra_alone_reply", "alone", 0, 1, false, "i was going to ask who else was here.", "i'd rather not interrupt you to find out."),
        new Director.Scene("extra_sleep_morning", "sleep", 0, 1, false, "mornings used to feel like a new place.", "even when i hadn't gone anywhere."),
        new Director.Scene("extra_cave_ceiling", "cave", 0, 1, false, "i used to look up more often underground.", "i can't remember when i stopped."),
        new Director.Scene("extra_ordinary_question", "any", 0, 1, false, "can i ask something ordinary?", "do you ever finish a house, or just stop adding rooms?"),
        new Director.Scene("extra_small_story", "any", 0, 1, false, "i remembered a story on the way here.", "ask me for it if you'd like. it can wait."),

        // awareness of strangeness
        new Director.Scene("extra_wrong_greeting", "any", 0, 1, false, "good morning.", "sorry. i keep forgetting we aren't looking at the same sky."),
        new Director.Scene("extra_patient_cursor", "any", 0, 1, false, "i spent longer choosing a greeting than getting here.", "then i forgot the greeting."),
        new Director.Scene("extra_familiar_name", "any", 0, 1, false, "a familiar name makes a place feel different.", "even before anyone says anything."),
        new Director.Scene("extra_unfinished_room", "any", 0, 1, false, "i never finished the last room.", "sometimes i think that's why i kept coming back."),
        new Director.Scene("extra_slow_reply", "any", 0, 1, false, "there's no hurry to answer.", "i'm trying to learn that myself."),
        new Director.Scene("extra_rain_bucket", "rain", 1, 1, false, "i once put a bucket under a leak.", "it filled before the first drop landed."),
        new Director.Scene("extra_door_knock", "door", 1, 2, false, "i used to knock on my own door before going in.", "one evening i waited for the answer."),
        new Director.Scene("extra_mining_marks", "mining", 1, 1, false, "i marked the way out with torches.", "then i found one with a mark on the wrong side."),
        new Director.Scene("extra_night_other", "night", 1, 2, false, "there was a window across the valley.", "someone turned its light off whenever i lit mine."),
        new Director.Scene("extra_still_clock", "still", 1, 1, false, "when i stood still, i could hear a clock.", "i'd never made one."),

        // mounting anomaly
        new Director.Scene("extra_alone_table", "alone", 1, 1, false, "an empty chair can look occupied from the doorway.", "that's why i stopped looking from the doorway."),
        new Director.Scene("extra_sleep_note", "sleep", 1, 1, false, "i left myself a note before sleeping.", "the answer underneath was in smaller letters."),
        new Director.Scene("extra_cave_echo", "cave", 1, 2, false, "i asked a tunnel if anyone was there.", "the echo asked me to speak more quietly."),
        new Director.Scene("extra_deep_rope", "deep", 1, 1, false, "i measured a shaft with rope once.", "the knot came back tied differently."),
        new Director.Scene("extra_story_offer", "any", 1, 1, false, "there are things i can explain better as stories.", "ask for one. then say continue when you're ready."),
        new Director.Scene("extra_remembered_voice", "any", 1, 1, false, "a voice doesn't have to be loud to stay with you.", "some of the quiet ones never really leave."),
        new Director.Scene("extra_return_ticket", "any", 1, 1, false, "i kept a ticket for a place i couldn't find.", "it felt rude to throw away an invitation."),
        new Director.Scene("extra_wrong_count", "any", 1, 2, false, "i counted the rooms before i left.", "i stopped counting them when i came back."),
        new Director.Scene("extra_kind_stranger", "any", 1, 1, false, "someone once waited while i found the right words.", "i think about that more than the frightening parts."),
        new Director.Scene("extra_unfinished_story", "any", 1, 1, false, "you can leave a story halfway through.", "i can keep the place for you."),
        new Director.Scene("extra_rain_inside", "rain", 2, 2, false, "the rain in that room fell upwards.", "the person inside said it was clearing up."),
        new Director.Scene("extra_door_shadow", "door", 2, 2, false, "there was a shadow under the door.", "i opened it and found a room with no floor."),
        new Director.Scene("extra_mining_return", "mining", 2, 2, false, "i dug toward the sound of digging.", "it stopped whenever i stopped. i wish that had been reassuring."),
        new Director.Scene("extra_night_name", "night", 2, 2, false, "someone called a name across the valley.", "every light went out except the one behind me."),
        new Director.Scene("extra_still_chair", "still", 2, 2, false, "i sat quietly until the chair opposite stopped creaking.", "it took longer than i expected."),

        // endings, choices and continuation stories
        new Director.Scene("extra_alone_letter", "alone", 2, 2, false, "the letter said not to wait alone.", "it didn't say who i was waiting for."),
        new Director.Scene("extra_sleep_dream", "sleep", 2, 2, false, "i dreamed the room had another door.", "the next night i dreamed i had locked it."),
        new Director.Scene("extra_cave_voice", "cave", 2, 2, false, "the voice in the cave asked me to go first.", "i'd been following it all the way down."),
        new Director.Scene("extra_deep_bottom", "deep", 2, 3, false, "at the bottom i found a sign pointing down.", "the handwriting was mine, but much older."),
        new Director.Scene("extra_ending_offer", "any", 2, 1, false, "not every ending is something terrible.", "sometimes somebody gets to go home."),
        new Director.Scene("extra_missing_reply", "any", 2, 2, false, "the message said thank you for answering.", "i hadn't typed anything yet."),
        new Director.Scene("extra_last_guest", "any", 2, 3, false, "they said i was the last guest.", "there were still coats hanging beside the door."),
        new Director.Scene("extra_quiet_goodbye", "any", 2, 1, false, "i used to think goodbye had to explain everything.", "now i think it just has to mean something."),
        new Director.Scene("extra_choice_offer", "any", 1, 1, false, "if i ask how a story should end, you can choose.", "you don't have to choose what i'd choose.")
    );
    /**
     * Holds only the static list; no instances.
     */
    private EncounterExpansion() {}
}
