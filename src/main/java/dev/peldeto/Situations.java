/*
 * Maps one chat message to a scripted reply, an optional sound or door Effect, and the
 * conversation context to use next. reply keeps no state: the caller holds the returned next
 * string and passes it back as context with the following message, so offers like "want to hear
 * them?" can be answered with yes or no. Checks run in a fixed order and the first match wins.
 */
package dev.peldeto;

import java.util.Locale;
import java.util.Random;

public final class Situations {
    /**
     * SILENCE is what replies asking for quiet return; NONE is the plain-text result built by say.
     */
    public enum Effect { NONE, KNOCK, STEPS, CLOSE_STEPS, FAR_STEPS, CHIME, CAVE, STARE, DOOR_OPEN, DOOR_CLOSE, DOOR_TOGGLE, SILENCE }
    /**
     * next is empty when no follow-up is pending, a topic such as knock or door, or heard_ plus a
     * lower-case effect name after an effect.
     */
    public record Result(String text, Effect effect, String next) {}

    private static Result say(String text, String next) { return new Result(text, Effect.NONE, next); }

    public static Result reply(String s, String context, Random random, int intensity) {
        boolean no = ChatLanguage.negative(s);
        // After an effect, asking again replays it: substring(6) drops the heard_ prefix, so
        // heard_close_steps becomes CLOSE_STEPS. Any other message, or a name valueOf rejects,
        // clears the context and falls through.
        if (context.startsWith("heard_")) {
            if (ChatLanguage.has(s, "again|one more|repeat") && !no) {
                try {
                    return new Result("i can try that sound again, if enough time has passed.", Effect.valueOf(context.substring(6).toUpperCase(Locale.ROOT)), context);
                } catch (IllegalArgumentException ignored) {}
            }
            context = "";
        }
        if (ChatLanguage.has(s, "again|one more|repeat") && !no) {
            return say("which sound? you can ask for knocks, footsteps, a chime, or a dare.", "");
        }
        // Must come before the quiet check, since these phrases contain quiet and would otherwise
        // produce SILENCE.
        if (ChatLanguage.has(s, "don't be quiet|do not be quiet"))
            return say("then tell me what you'd like to hear: knocks, footsteps, a chime, or a dare.", "");
        if (ChatLanguage.has(s, "quiet|silence|too loud|calm down|less scary"))
            return new Result("all right. i'll let the room settle.", Effect.SILENCE, "");
        if (!context.isEmpty() && ChatLanguage.has(s, "what do you mean|options|what can i say"))
            return say(context.equals("door") ? "say open, close, or no. only a nearby wooden door, if it can be reached." : "say yes to hear it, no to leave it alone, or ask for something farther away.", context);
        // A pending offer answered negatively is dropped with silence before any topic words are
        // examined.
        if (!context.isEmpty() && no)
            return new Result(random.nextBoolean() ? "all right. nothing has to happen." : "then we leave that alone.", Effect.SILENCE, "");
        // A pending door offer keeps this branch even when the reply omits the word door, so a
        // bare open, close or yes acts on it.
        boolean door = ChatLanguage.has(s, "door|doors") || context.equals("door");
        if (door) {
            if (no) return new Result("i'll leave the door alone.", Effect.SILENCE, "");
            if (ChatLanguage.has(s, "open")) return new Result("let's see if the nearest door can hear us.", Effect.DOOR_OPEN, "");
            if (ChatLanguage.has(s, "close|shut")) return new Result("i'll try the nearest door. listen for the latch.", Effect.DOOR_CLOSE, "");
            if (context.equals("door") && ChatLanguage.has(s, "yes|try it|do it")) return new Result("just one movement. watch the nearest door.", Effect.DOOR_TOGGLE, "");
            return say("would you like me to try a nearby door? say open, close, or no.", "door");
        }
        if (ChatLanguage.has(s, "farther|further|far away|back away"))
            return no ? say("i won't change the distance.", "") : new Result("farther away, then. the last step should be harder to place.", Effect.FAR_STEPS, "");
        if (ChatLanguage.has(s, "closer|come near|behind me"))
            return no ? new Result("it won't come closer.", Effect.SILENCE, "") : new Result("listen behind you. you don't need to turn around.", Effect.CLOSE_STEPS, "");
        // Accepts the pending offer: listen and any unknown context fall to CAVE, and dare gives
        // STARE only at intensity 3 or higher. The returned heard_ context lets a later again
        // repeat the same effect.
        if (!context.isEmpty() && ChatLanguage.has(s, "yes|do it|try it|bring it on")) {
            Effect effect = switch (context) {
                case "knock" -> Effect.KNOCK;
                case "steps" -> Effect.STEPS;
                case "chime" -> Effect.CHIME;
                case "dare" -> intensity >= 3 ? Effect.STARE : Effect.CAVE;
                default -> Effect.CAVE;
            };
            String[] lines = {"all right. listen to the space behind you.", "just this once. wait for the second sound.", "don't rush to explain the first sound."};
            return new Result(lines[random.nextInt(lines.length)], effect, "heard_" + effect.name().toLowerCase(Locale.ROOT));
        }
        if (ChatLanguage.has(s, "knock|knocking|tap|tapping"))
            return no ? say("no knocking. understood.", "") : say("i can try three quiet knocks. want to hear them?", "knock");
        if (ChatLanguage.has(s, "footstep|footsteps|walking|walk behind"))
            return no ? say("we'll leave the footsteps alone.", "") : say("i can let you hear a few steps. want them here, or farther away?", "steps");
        if (ChatLanguage.has(s, "sing|song|music|chime|bell"))
            return no ? say("i won't play anything.", "") : say("i remember three notes. should i try them?", "chime");
        // Negation normally cancels a dare, but a message that is exactly not scared, or i'm or i
        // am not scared with an optional . or !, still gets the offer; the whole raw string is
        // compared.
        if (ChatLanguage.has(s, "prove it|show yourself|scare me|dare|not scared|bring it on|more extreme|harder"))
            return (no && !s.matches("(?:i'm |i am )?not scared[.!]?")) ? new Result("then we keep it quiet.", Effect.SILENCE, "") : say("you want a stronger answer? say yes, or no if you'd rather leave this quiet.", "dare");
        if (ChatLanguage.has(s, "heard something|hear something|heard that|listen|sound"))
            return no ? say("we don't have to listen for anything.", "") : say("there's a sound i can try to bring closer. want to listen?", "listen");
        if (ChatLanguage.has(s, "scared|afraid|freaking out|panic"))
            return new Result("then we slow down. ask for quiet, a story, or tell me to leave.", Effect.SILENCE, "");
        if (ChatLanguage.has(s, "options|what can you do|what can i say"))
            return say("ask for a story, knocks, footsteps, a chime, a nearby door, or dare me. you can also say quiet or stop.", "");
        // Null when no branch matched, so callers must handle a missing reply.
        return null;
    }

    private Situations() {}
}
