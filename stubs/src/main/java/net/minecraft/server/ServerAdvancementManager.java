// Stand-in for the host (Minecraft/Forge/brigadier/authlib), not part of the mod.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/** Reads advancements from data/<namespace>/advancements/<path>.json on the classpath. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> loaded = new HashMap<>();

    /**
     * Advancements are read lazily from the classpath on first request, and misses are cached as
     * empty, unlike Minecraft, which loads every advancement from data packs at reload.
     */
    public Advancement m_136041_(ResourceLocation id) { return loaded.computeIfAbsent(id, this::read).orElse(null); }

    private Optional<Advancement> read(ResourceLocation id) {
        String name = "data/" + id.namespace() + "/advancements/" + id.path() + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement title = json.has("display") ? json.getAsJsonObject("display").get("title") : null;
            return Optional.of(new Advancement(id, json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null,
                    title == null ? id.toString() : title.isJsonObject() ? title.getAsJsonObject().get("text").getAsString() : title.getAsString(),
                    json.getAsJsonObject("criteria").keySet()));
        } catch (IOException e) { throw new IllegalStateException("Cannot read " + name, e); }
    }
}
