/*
 * Tracks how long each themed situation's context has been held without a break and reports the
 * ones that reach their required count. tick is called once per second of session time with the
 * active context tags, which here are the scene ids themselves. Nothing counts during the first
 * 300 seconds or while disabled.
 */
package dev.peldeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Themed encounters triggered by holding a context for long enough. */
final class HorrorSituations {
    record Scene(String id, String title, String description, String icon, int seconds) {}

    static final List<Scene> SCENES = List.of(
        new Scene("do_you_see_me", "Do you see me?", "You watched the night long enough for it to notice.", "ender_eye", 8),
        new Scene("not_your_breath", "That Wasn't Your Breath", "You stood still in the dark. Something did not.", "sculk_sensor", 30),
        new Scene("underneath", "Something Underneath", "The water was quiet until you stopped moving.", "water_bucket", 12),
        new Scene("leave_it_closed", "Leave It Closed", "You waited by a closed door after dark.", "oak_door", 15),
        new Scene("rain_knows", "The Rain Knows Your Name", "You waited alone in the night rain.", "glass_bottle", 20),
        new Scene("look_up", "Don't Look Up", "You searched the night sky for too long.", "phantom_membrane", 12),
        new Scene("bottom_stares", "The Bottom Stares Back", "You stared down into a dark place below the world.", "deepslate", 12),
        new Scene("last_light", "Stay Near the Last Light", "You lingered beside a light, alone after midnight.", "lantern", 25)
    );
    /**
     * Consecutive tick count per scene id, capped at that scene's seconds.
     */
    private final Map<String, Integer> held = new HashMap<>();

    List<Scene> tick(long sessionSeconds, Set<String> contexts, boolean enabled) {
        if (!enabled || sessionSeconds < 300) { held.clear(); return List.of(); }
        ArrayList<Scene> ready = new ArrayList<>();
        for (Scene scene : SCENES) {
            // Any tick without the id resets the count to 0, so holding must be continuous.
            int seconds = contexts.contains(scene.id()) ? Math.min(scene.seconds(), held.getOrDefault(scene.id(), 0) + 1) : 0;
            held.put(scene.id(), seconds);
            // The count stays at its cap, so a scene is reported again on every tick while its
            // context holds; do_you_see_me appears on the 8th consecutive tick and each one after.
            if (seconds >= scene.seconds()) ready.add(scene);
        }
        return ready;
    }

    void clear() { held.clear(); }
}
