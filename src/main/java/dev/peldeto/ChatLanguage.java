/*
 * Rewrites casual chat into a lower-case canonical form so later checks can match a small
 * vocabulary, and offers whole-word tests on that form. normalize folds a few phrases, maps each
 * letter run word by word, collapses whitespace and resolves back-to-back yes/no pairs; stop and
 * negative expect already normalized text.
 */
package dev.peldeto;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small offline normalizer for casual chat; it never contacts a service. */
public final class ChatLanguage {
    private ChatLanguage() {}
    /**
     * pattern is inserted into the regex as is and compiled on every call; callers pass
     * alternations such as a|b, matched only as whole words.
     */
    public static boolean has(String text, String pattern) { return Pattern.compile("\\b(?:" + pattern + ")\\b").matcher(text).find(); }

    public static String normalize(String raw) {
        if (raw == null) return "";
        // Curly apostrophes become straight ones so contractions match the patterns below.
        String s = raw.toLowerCase(Locale.ROOT).replace('\u2019', '\'');
        s = s.replaceAll("\\bno cap\\b", "really")
                .replaceAll("\\b(?:uh huh|uh-huh)\\b", "yes")
                .replaceAll("\\bnuh[ -]+uh\\b", "no")
                .replaceAll("\\b(?:don't|dont|do not) know\\b", "not sure");
        StringBuilder result = new StringBuilder();
        // Splits into alternating runs of letters and apostrophes and of everything else, so
        // spaces and punctuation survive between rewritten words.
        Matcher tokens = Pattern.compile("[a-z']+|[^a-z']+").matcher(s);
        while (tokens.find()) {
            String w = tokens.group();
            // Stretched spellings are caught first: yeeeah, yesss and mhmm become yes, while naaah
            // and nooope become no.
            if (w.matches("y+e+(?:a+h*|s+|p+)?|y+u+p+|y+e+s+s+i+r+|a+i+g+h+t+|m+h+m+")) w = "yes";
            else if (w.matches("n+a+h+|n+o+(?:p+e+)?|n+a+w+")) w = "no";
            else if (w.matches("p+l+[sz]+")) w = "please";
            else if (w.matches("s+h{2,}")) w = "quiet";
            else if (w.equals("sure") && result.toString().matches("(?s).*\\bnot\\s+")) w = "sure";
            else w = switch (w) {
                case "yup", "yep", "yeah", "yea", "sure", "bet", "okay", "ok" -> "yes";
                case "nah", "nope" -> "no";
                case "u" -> "you";
                case "ur" -> "your";
                case "idk" -> "not sure";
                case "wdym", "wym" -> "what do you mean";
                case "gtfo" -> "go away";
                case "stfu" -> "stop";
                case "dont" -> "don't";
                case "cant" -> "can't";
                case "im" -> "i'm";
                case "fr" -> "really";
                case "bro", "bruh" -> "wow";
                default -> w;
            };
            result.append(w);
        }
        s = result.toString().replaceAll("\\s+", " ").trim();
        // Example: "yeah, nah" becomes "yes, no" and then "no"; the second word of the pair wins.
        return s.replaceAll("\\byes[ ,]+no\\b", "no").replaceAll("\\bno[ ,]+yes\\b", "yes");
    }

    public static boolean stop(String s) {
        // Stop phrases count unless negated as in "don't stop"; a message that is only leave, bye
        // or goodbye, optionally with please, also counts.
        return has(s, "stop|shut up|go away|leave me alone") && !has(s, "don't stop|do not stop|never stop")
                || s.matches("(?:please )?(?:leave|bye|goodbye)[.!]?(?: please)?");
    }
    /**
     * Any negating word anywhere counts, so the "not sure" that normalize produces is negative
     * too.
     */
    public static boolean negative(String s) { return has(s, "no|don't|do not|never|not|rather not"); }

}
