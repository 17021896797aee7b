/*
 * Remembers one player's replay state: a story position, two counters, a bounded queue of recently
 * used "topic:index" keys and the stories already finished. pick draws from the key queue so that
 * lines don't repeat until a topic runs out. copy and restore duplicate the whole state, and
 * encode and decode turn it into one semicolon-separated string and back, clamping or discarding
 * whatever they read.
 */
package dev.peldeto;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public final class ReplayMemory {
    /**
     * story -1 means no story is in progress; decode accepts beat 0 to 3 and choice 0 to 2.
     */
    public int story = -1, beat, choice, completed, visits;
    /**
     * Oldest key first; pick and decode both cap it at 192 keys by dropping from the front.
     */
    public final Deque<String> heard = new ArrayDeque<>();
    public final Deque<Integer> finished = new ArrayDeque<>();

    /**
     * size must be positive, since random.nextInt(0) throws. Once every index of the topic has
     * been heard, all of its keys except the newest are dropped, and the newest stays excluded:
     * heard holding t:0, t:1, t:2 in that order keeps t:2 and picks from 0 or 1. A one-entry topic
     * always returns 0.
     */
    public int pick(String topic, int size, Random random) {
        List<Integer> fresh = new ArrayList<>();
        for (int i = 0; i < size; i++) if (!heard.contains(topic + ":" + i)) fresh.add(i);
        if (fresh.isEmpty()) {
            String last = null;
            for (String id : heard) if (id.startsWith(topic + ":")) last = id;
            final String retain = last;
            heard.removeIf(id -> id.startsWith(topic + ":") && !id.equals(retain));
            for (int i = 0; i < size; i++) if (size == 1 || !heard.contains(topic + ":" + i)) fresh.add(i);
        }
        int result = fresh.get(random.nextInt(fresh.size()));
        String key = topic + ":" + result;
        // Removing first moves a repeated key to the newest end instead of storing it twice.
        heard.remove(key);
        heard.addLast(key);
        while (heard.size() > 192) heard.removeFirst();
        return result;
    }

    public ReplayMemory copy() {
        ReplayMemory m = new ReplayMemory();
        m.restore(this);
        return m;
    }

    public void restore(ReplayMemory m) {
        story = m.story;
        beat = m.beat;
        choice = m.choice;
        completed = m.completed;
        visits = m.visits;
        heard.clear();
        heard.addAll(m.heard);
        finished.clear();
        finished.addAll(m.finished);
    }

    public String encode() {
        return story + ";" + beat + ";" + choice + ";" + completed + ";" + visits + ";"
                + String.join(",", heard) + ";" + finished.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    public static ReplayMemory decode(String encoded) {
        ReplayMemory m = new ReplayMemory();
        // Null or oversized input, a wrong field count or any parse failure yields a blank memory.
        if (encoded == null || encoded.length() > 10000) return m;
        try {
            // The -1 limit keeps trailing empty fields, so an empty finished list still yields
            // seven parts.
            String[] p = encoded.split(";", -1);
            if (p.length != 7) return m;
            m.story = Integer.parseInt(p[0]);
            m.beat = Integer.parseInt(p[1]);
            m.choice = Integer.parseInt(p[2]);
            m.completed = Math.max(0, Math.min(1_000_000, Integer.parseInt(p[3])));
            m.visits = Math.max(0, Math.min(1_000_000, Integer.parseInt(p[4])));
            // An out-of-range position resets story, beat and choice together rather than keeping
            // part of it.
            if (m.story < -1 || m.story >= StoryBook.STORIES.size() || m.beat < 0 || m.beat > 3 || m.choice < 0 || m.choice > 2) {
                m.story = -1;
                m.beat = 0;
                m.choice = 0;
            }
            for (String id : p[5].split(",")) if (id.matches("[a-z_]+:[0-9]{1,3}")) {
                m.heard.remove(id);
                m.heard.addLast(id);
                while (m.heard.size() > 192) m.heard.removeFirst();
            }
            // Only one- or two-digit indices below the story count are kept, each once, and the
            // list is then trimmed from the front to STORIES.size() - 1 entries, so the newest
            // survive.
            for (String id : p[6].split(",")) if (id.matches("[0-9]{1,2}")) {
                int n = Integer.parseInt(id);
                if (n < StoryBook.STORIES.size() && !m.finished.contains(n)) m.finished.add(n);
            }
            while (m.finished.size() > StoryBook.STORIES.size() - 1) m.finished.removeFirst();
        } catch (RuntimeException ignored) { return new ReplayMemory(); }
        return m;
    }
}
