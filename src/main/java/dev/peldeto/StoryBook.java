/*
 * Holds a fixed set of short interactive stories and steps a caller's ReplayMemory through them,
 * one line per call. Each call to next either continues the current story or, when none is active,
 * draws a random story that is not among the recently finished ones. Three setup lines come first,
 * then an ending picked from memory.choice, which the caller has to set between the question line
 * and the fourth call. All progress lives in the memory object, so the same ReplayMemory must be
 * passed back each time, while the Random only decides which story starts.
 */
package dev.peldeto;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Static-only holder: the private constructor keeps it from being instantiated, and nothing here
 * changes between calls.
 */
public final class StoryBook {
    /** Two setup beats, a question, and one ending for each answer (quiet, trust, refuse). */
    public record Story(String id, String first, String second, String question, String quiet, String trust,
            String refuse) {}

    /** One line of a story; {@code ending} marks the last line before a new story is picked. */
    public record Passage(String text, boolean ending) {}

    /**
     * A story's position in this list is the identity that memory.story and memory.finished store,
     * so reordering, inserting or removing entries changes which story saved indices refer to.
     * Each question lists its options as trust first, quiet second and refuse last, while the
     * record takes quiet before trust, so the middle option is choice 0 and the default ending. An
     * empty list would make the random pick throw, since nextInt would get zero.
     */
    public static final List<Story> STORIES = List.of(
            new Story("lantern",
                    "there was a lantern in the tunnel. every time i moved it closer, the entrance looked farther away.",
                    "eventually i found another lantern. it was the one i'd left outside. still warm.",
                    "there's one light left. should i follow it, leave it alone, or put it out?",
                    "i left it where it was. someone else stopped beside it. neither of us moved. i think that was enough.",
                    "i followed the light. it led to a door with no handle on my side. this time, someone opened it. thank you.",
                    "i put it out. for the first time, i could see daylight. it had been behind me the whole time."),
            new Story("station",
                    "i built a little station for a railway nobody used. the bell rang every evening anyway.",
                    "one night a cart arrived with no wheels. inside was a ticket with tomorrow's date.",
                    "the cart is waiting again. should i get in, wait here, or send it away?",
                    "i stayed on the platform. dawn came without the bell. the timetable finally had an empty space.",
                    "i got in. the next station had my old house's name. i don't remember building that line. i'll write when i arrive.",
                    "i pushed the cart away. something inside waved. i hadn't noticed the passenger before."),
            new Story("well", "someone dropped a bucket into a dry well. we heard it land twice.",
                    "we pulled up two ropes. one was wet. the other was tied to a bucket we hadn't lowered yet.",
                    "one rope is moving. should i pull it, wait, or let go?",
                    "we waited until the rope stopped. the well filled with rain the next morning. nobody mentioned the second bucket.",
                    "i pulled. a hand placed the bucket on the rim and let go. there was a flower in it. nothing else.",
                    "i let go. something below said thank you. it sounded relieved. so did i."),
            new Story("guest", "there was always an extra bowl on the table. i lived alone, so i kept putting it away.",
                    "when i stopped hiding it, the washing up started getting done. only that one bowl was ever left dirty.",
                    "there's a knock tonight. should i set a place, wait, or lock the door?",
                    "i sat beside the empty chair. the bowl moved a little. we ate in silence. it wasn't a bad evening.",
                    "i set a place. the knocking stopped. in the morning there were two clean bowls and a note: 'just visiting.'",
                    "i locked the door. the bowl was gone in the morning. i hadn't expected the table to feel so empty."),
            new Story("map", "i made a map of the coast. it showed a small house on an island that wasn't there.",
                    "the house moved closer each time i opened the map. then a second dot appeared beside mine.",
                    "the dots are touching. should i open the map, keep it folded, or throw it away?",
                    "i kept it folded. after a while i heard paper moving inside my chest. i put a stone on the lid and went outside.",
                    "i opened it. the island was there, just offshore. a light went out in the house. someone had been waiting for me to look.",
                    "i threw it away. the coast stayed the same. weeks later i found a blank map, folded exactly the same way."),
            new Story("stairs",
                    "the staircase had thirteen steps going down and twelve coming back up. i counted for days.",
                    "i marked every step. the extra one had my mark on it before i reached it.",
                    "i can hear someone on the missing step. should i answer, wait, or walk away?",
                    "i waited. they waited too. eventually we both laughed. there were thirteen steps on the way back.",
                    "i answered. they said my name, then their own. i remembered both. the staircase has been ordinary since.",
                    "i walked away without counting. behind me, one last footstep landed. i never needed that staircase again."),
            new Story("window",
                    "the window reflected the room correctly, except for a coat hanging behind me. i didn't own a coat.",
                    "one evening the reflected coat was wet. there were drops on my side of the glass.",
                    "there's a hand at the window. should i open it, wait, or close the curtain?",
                    "i waited until the rain stopped. the hand went away. someone left a dry coat on the outside sill.",
                    "i opened it. warm air came in, though it was winter. the coat disappeared from the reflection. i think someone got home.",
                    "i closed the curtain. in the morning it was hanging on the other side of the glass. i left it there."),
            new Story("letters",
                    "letters arrived addressed to the person who would live here next. i put them in a drawer.",
                    "one was dated yesterday. it thanked me for keeping the others. i hadn't told anyone about them.",
                    "there's a blank envelope. should i write back, keep it, or burn it?",
                    "i kept it with the others. the drawer stopped opening by itself. some things only want somewhere to stay.",
                    "i wrote 'you're welcome.' the reply said 'you were, too.' i haven't felt like a stranger in this house since.",
                    "i burned the envelope. the ash arranged itself into an address. it wasn't mine. i hope that means it found its way."),
            new Story("echo", "there was an echo in the quarry that always answered a moment too early.",
                    "i stopped speaking. it finished a sentence i hadn't decided to say. then it apologized.",
                    "it's asking for one more word. should i answer, listen, or stay silent?",
                    "i listened. it told me a story about a quarry with an echo. it stopped just before the ending. perhaps that part is mine.",
                    "i said 'home.' the sound went a long way and never came back. the quarry has a normal echo now.",
                    "i stayed silent. so did it. eventually the birds returned. i think we understood each other."),
            new Story("save",
                    "someone left a sign that said 'back soon.' i built around it because taking it down felt wrong.",
                    "years passed in that little world. one morning the sign said 'sorry i'm late.' the letters were still drying.",
                    "there's space for a reply. should i say welcome back, wait, or say goodbye?",
                    "i left the space empty. beside the sign, a second path began. it didn't need to lead anywhere yet.",
                    "i wrote 'welcome back.' nothing dramatic happened. two sets of footprints went down to the water. that was all.",
                    "i wrote 'goodbye.' the sign became an ordinary piece of wood. sometimes an ending is just permission to stop waiting."),
            new Story("last_shift",
                    "i worked the mine because nobody else would take me. slept by the furnace. kept telling myself one more haul and i'd build a proper home.",
                    "the supports gave out. i could hear people above me, so i called until i couldn't. they sealed the entrance. i was still there when they sealed it.",
                    "i followed your pickaxe out. now every tunnel leads back to you. should i stay, wait here, or go?",
                    "i'll wait by the old entrance. if you hear a second pick, don't answer it tonight. i'm trying to remember how to stop.",
                    "okay. i'll stay a little behind you. please don't mistake the footsteps for somebody you can save. that part already happened.",
                    "right. you didn't cause it. i know that. i'll try to find my way back without following your light."),
            new Story("flooded_home",
                    "i built too close to the river. everyone told me. but it was mine, you know? first place that felt like it actually belonged to me.",
                    "the water came in while i was asleep. i got the door open but the current pushed it shut again. after that i only remember the sound inside the walls.",
                    "your footsteps reached the water and i followed them here. should i stay with you, wait, or leave?",
                    "i'll wait outside. if the rain starts, don't open up because you feel sorry for me. i can't get dry anymore.",
                    "thank you. i keep wanting to stand beside your bed. no, sorry. i'll stay by the water. i'm trying to remember what people need.",
                    "okay. i'll go back to the river. i hope your house stays dry. i mean that."),
            new Story("empty_station",
                    "i stayed at the station long after the others left. thought if i kept the lamps lit, somebody would come back. i stopped counting winters.",
                    "one night i heard a cart and ran into the tunnel without a light. there wasn't a cart. i fell where the tracks ended. the station kept ringing anyway.",
                    "i heard you walking and thought it was somebody coming back. should i follow, wait at the station, or leave you alone?",
                    "i'll keep one lamp on. just one. i don't know who i'm waiting for anymore, but tonight it won't be you.",
                    "i'll follow the sound of you for a while. if you stop hearing me, keep going. please don't come back down for me.",
                    "all right. i'll stop following. sorry. i wanted so badly for it to be somebody i knew."),
            new Story("borrowed_voice",
                    "i used to copy my brother's voice to make him laugh. after he stopped coming online, i kept his room exactly how he'd left it.",
                    "then i heard him outside. i followed him down to the quarry. the ground went and the voice kept calling. it never even sounded out of breath.",
                    "i've been following your voice since you arrived. should i answer when you call, stay quiet, or go?",
                    "i'll stay quiet. if you hear your friend asking you to come closer, check they're really there first. i wish i had.",
                    "okay. but if i sound like someone you know, make me say my own name. sometimes i forget which voice belongs to me.",
                    "yeah. that's fair. i'll go. if something answers after this, please don't decide it must be me."),
            new Story("winter_roof",
                    "i fixed everybody else's houses. when my roof started leaking, i told myself i'd get to it after the next job. there was always another job.",
                    "the snow got heavy that night. i heard the beam split and reached for the lantern. i remember reaching. i don't remember letting go.",
                    "i saw your light and followed it here. should i stay near it, wait outside, or let it go?",
                    "i'll wait under the trees. if it rains, don't worry about me. i'm remembering something that already happened.",
                    "just until the rain passes. that's what i keep telling myself. if my footsteps follow you farther, tell me to leave.",
                    "you're right. it isn't my house. i'll put the lantern down. i think i've been holding it for long enough."));

    /**
     * Returns the next line for this memory. A new story is picked from those not recently finished; the
     * fourth call gives the ending that matches the stored choice and resets the memory for the next story.
     */
    public static Passage next(ReplayMemory memory, Random random) {
        // A negative index means no story is in progress, for example because the previous call
        // delivered an ending and set it to -1; only then is a new story drawn.
        if (memory.story < 0) {
            // Collects every index not in the recent history. finished is capped at STORIES.size()
            // - 1 entries below, so at least one index always survives here and nextInt never gets
            // zero while finished holds only indices written by this method.
            List<Integer> choices = new ArrayList<>();
            for (int i = 0; i < STORIES.size(); i++) {
                if (!memory.finished.contains(i)) {
                    choices.add(i);
                }
            }
            // Uniform pick among the remaining indices; with 15 stories and 14 recently finished,
            // choices has one entry and nextInt(1) returns 0, forcing the only unseen story.
            memory.story = choices.get(random.nextInt(choices.size()));
            memory.beat = 0;
            // Resetting beat and choice here means a new story always starts at its first line
            // with the quiet ending as default, whatever the memory held beforehand.
            memory.choice = 0;
        }
        // memory.story is a valid index here, either freshly drawn or kept from an earlier call in
        // the same story.
        Story story = STORIES.get(memory.story);
        // Post-increment: the beat before this call is used, and memory.beat is left one higher
        // for the next call, so beats 0, 1 and 2 give the first, second and question lines and
        // beat 3 or higher reaches the ending.
        int beat = memory.beat++;
        if (beat < 3) {
            // The setup lines never end the story, so ending is false and the same story continues
            // on the following call.
            return new Passage(beat == 0 ? story.first() : beat == 1 ? story.second() : story.question(), false);
        }
        // Choice 1 gives trust and 2 gives refuse; 0 and any other value fall through to quiet.
        // For example, a caller that stored choice = 2 after the question gets the refuse text on
        // the fourth call.
        String ending = memory.choice == 1 ? story.trust() : memory.choice == 2 ? story.refuse() : story.quiet();
        // Keep the most recently finished stories, always leaving at least one story available.
        memory.finished.remove(Integer.valueOf(memory.story));
        memory.finished.addLast(memory.story);
        // Drops the oldest entries until at most STORIES.size() - 1 remain. With 15 stories the
        // cap is 14: finishing another distinct story pushes out the one finished 14 endings
        // earlier and makes it pickable again, so a finished story cannot return until 14 others
        // have finished after it.
        while (memory.finished.size() > STORIES.size() - 1) {
            memory.finished.removeFirst();
        }
        // Back to -1 so the next call draws a fresh story; beat and choice are cleared so nothing
        // from this story carries over.
        memory.story = -1;
        memory.beat = 0;
        memory.choice = 0;
        // Counts delivered endings across all stories and goes up only here, once per story, as
        // its ending is returned.
        memory.completed++;
        // ending = true tells the caller this is the story's last line and that the next call will
        // begin a different story.
        return new Passage(ending, true);
    }

    private StoryBook() {}
}
