/*
 * Checks when the mod hands out its horror advancements, using the inherited server, player and
 * seconds() clock and posting Forge events by hand. Action advancements follow posted events such
 * as opening a chest or crafting, and must pass the login grace, the cooldown, the chance, the
 * player's preference, the server setting and the fake-player exclusion. Situation advancements
 * need a world condition held for consecutive seconds. The last tests check the ids built from
 * GameplayReactions.Action and HorrorSituations.SCENES, and drive HorrorSituations.tick directly
 * with chosen times.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

class AdvancementTest extends HostTest {
    /** Ids (without "horror/") of the advancements awarded to p, in order. */
    static List<String> awarded(ServerPlayer p) { return titled(p).stream().map(a -> a.id().path().substring(7)).toList(); }
    /**
     * Keeps only the Advancement objects, in arrival order, out of everything the player received;
     * awarded maps these to ids.
     */
    static List<Advancement> titled(ServerPlayer p) { return p.received.stream().filter(Advancement.class::isInstance).map(Advancement.class::cast).toList(); }
    /**
     * Posts a container-open event with a ChestMenu, which triggers the chest action.
     */
    static void chest(ServerPlayer p) { MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(p, new ChestMenu())); }

    @Test void actionGrantsRootAndOneVariantAfterGraceThenWaitsForCooldown() {
        // A chance of 1.0 makes every allowed action award something, leaving only which of the
        // two variants comes.
        Settings.ACHIEVEMENT_CHANCE.set(1.0); Settings.ACHIEVEMENT_COOLDOWN.set(60);
        seconds(179); chest(player); // login grace: the default 180 s
        assertEquals(List.of(), awarded(player), "still in the login grace");
        // One more second makes 180 in all, which ends the grace, so this chest gives root and a
        // chest variant.
        seconds(1); chest(player);
        List<String> got = awarded(player);
        assertTrue(got.equals(List.of("root", "chest_0")) || got.equals(List.of("root", "chest_1")), got.toString());
        assertEquals("Horror Kit", titled(player).get(0).title());
        // 20 s after the award the 60 s cooldown is still running, so crafting gives nothing. 40 s
        // later it has passed, and craft_0 or craft_1 is added as the third entry.
        seconds(20); MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player));
        assertEquals(got, awarded(player), "cooldown of 60 s still running");
        seconds(40); MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player));
        List<String> later = awarded(player); // root is not awarded twice
        assertTrue(later.size() == 3 && later.get(2).matches("craft_[01]"), later.toString());
    }

    @Test void preferenceSettingChanceAndFakePlayersBlockActionAdvancements() {
        Settings.GRACE.set(30); Settings.ACHIEVEMENT_CHANCE.set(1.0);
        // A FakePlayer with its own login event shows that fake players get nothing even when
        // every other gate is open.
        FakePlayer fake = new FakePlayer(server.overworld, new GameProfile(UUID.randomUUID(), "[Quarry]"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(fake));
        seconds(180);
        // The command returns 1 when all three flags are accepted; the third flag, false, turns
        // this player's achievements off.
        assertEquals(1, server.runCommand(player, "peldeto preferences true true false")); // grace now 30 s
        seconds(31); chest(player); chest(fake);
        assertEquals(List.of(), awarded(player), "player turned achievements off");
        assertEquals(List.of(), awarded(fake), "fake players never get one");
        assertEquals(1, server.runCommand(player, "peldeto preferences true true true"));
        Settings.HORROR_ACHIEVEMENTS.set(false);
        // With the player's flag back on, HORROR_ACHIEVEMENTS switched off on the server blocks
        // the award by itself.
        seconds(31); chest(player);
        assertEquals(List.of(), awarded(player), "server turned achievements off");
        Settings.HORROR_ACHIEVEMENTS.set(true); Settings.ACHIEVEMENT_CHANCE.set(0.0);
        chest(player);
        assertEquals(List.of(), awarded(player), "chance 0");
        Settings.ACHIEVEMENT_CHANCE.set(1.0);
        seconds(15); chest(player);
        // The two entries are root plus one chest variant.
        assertEquals(2, awarded(player).size(), "all gates open again: " + awarded(player));
    }

    @Test void watchingTheNightSkyGrantsDoYouSeeMeOnlyAfterTheFirst300Seconds() {
        Settings.SITUATION_CHANCE.set(1.0);
        // dayTime 18000 and a rotation of 0, 0 set up the night sky scene with a fixed view.
        server.overworld.dayTime = 18000; player.setRot(0, 0);
        seconds(306);
        assertEquals(List.of(), awarded(player), "held only 7 s after the first 300");
        // Two more seconds reach the eighth held second after 300, the same count the direct tick
        // test below needs.
        seconds(2);
        assertEquals(List.of("root", "do_you_see_me"), awarded(player));
        assertEquals("Do you see me?", titled(player).get(1).title());
        seconds(40); // not_your_breath (30 s in the dark) is ready by now, but the cooldown holds it
        assertEquals(List.of("root", "do_you_see_me"), awarded(player));
    }

    @Test void waitingByAClosedDoorAtNightGrantsLeaveItClosed() {
        Settings.SITUATION_CHANCE.set(1.0);
        server.overworld.dayTime = 14000; player.setRot(0, 0); // facing +z, straight at the door
        BlockPos door = new BlockPos(0, 64, 1);
        Blocks.OAK_DOOR.place(server.overworld, door);
        // The new door is opened first (true), so the long wait shows that an open door never
        // counts.
        Blocks.OAK_DOOR.m_153165_(player, server.overworld, server.overworld.m_8055_(door), door, true);
        server.overworld.setBlockLight(new BlockPos(0, 64, 0), 5); // not dark, not lit enough for last_light
        seconds(330);
        assertEquals(List.of(), awarded(player), "the door stood open");
        // Closing the door starts the count; 16 s later leave_it_closed is the first award after
        // root.
        Blocks.OAK_DOOR.m_153165_(player, server.overworld, server.overworld.m_8055_(door), door, false);
        seconds(16);
        assertEquals(List.of("root", "leave_it_closed"), awarded(player));
    }

    @Test void everyIdTheModLooksUpResolvesToASeenAdvancementUnderRoot() {
        // Builds the expected ids: root, two variants for each Action (CHEST gives chest_0 and
        // chest_1), and every scene id.
        List<String> ids = new ArrayList<>(List.of("root"));
        for (GameplayReactions.Action a : GameplayReactions.Action.values())
            for (int v = 0; v < 2; v++) ids.add(a.name().toLowerCase() + "_" + v);
        for (HorrorSituations.Scene s : HorrorSituations.SCENES) ids.add(s.id());
        ResourceLocation root = new ResourceLocation("peldeto", "horror/root");
        for (String id : ids) {
            Advancement a = server.m_129889_().m_136041_(new ResourceLocation("peldeto", "horror/" + id));
            assertNotNull(a, id);
            // Each advancement has only the criterion "seen", and every id except root sits
            // directly under horror/root.
            assertEquals(Set.of("seen"), a.criteria(), id);
            assertEquals(id.equals("root") ? null : root, a.parent(), id);
        }
    }

    @Test void situationsNeedContinuousHoldingAfter300SecondsWhileEnabled() {
        // tick(t, held ids, enabled) returns the scenes ready at second t. Seconds below 300 don't
        // count, a second without a scene ends that scene's run, and a disabled second returns
        // nothing and restarts every count.
        HorrorSituations h = new HorrorSituations();
        Set<String> eye = Set.of("do_you_see_me"), both = Set.of("do_you_see_me", "underneath");
        // All of 290 to 306 are held, but only 300 to 306 count, seven seconds, one short of the
        // eight needed.
        for (int t = 290; t < 307; t++) assertEquals(List.of(), h.tick(t, eye, true), "held at " + t + ", counted from 300");
        assertEquals(List.of(), h.tick(307, Set.of(), true), "gap");
        for (int t = 308; t < 315; t++) assertEquals(List.of(), h.tick(t, eye, true), "held again at " + t);
        // 308 to 315 is the eighth second in a row. underneath starts counting at 315 as well.
        assertEquals(List.of("do_you_see_me"), ids(h.tick(315, both, true)), "8th second in a row");
        for (int t = 316; t < 326; t++) assertEquals(List.of("do_you_see_me"), ids(h.tick(t, both, true)), "stays ready");
        // 315 to 326 makes twelve seconds of underneath, while do_you_see_me keeps being returned
        // on every tick.
        assertEquals(List.of("do_you_see_me", "underneath"), ids(h.tick(326, both, true)), "12 s underneath");
        for (int t = 327; t < 347; t++) assertEquals(List.of(), h.tick(t, both, false), "disabled");
        // After the disabled stretch every count starts over: 347 to 354 is eight seconds, and
        // underneath, restarted too, isn't ready.
        for (int t = 347; t < 354; t++) assertEquals(List.of(), h.tick(t, both, true), "counting again at " + t);
        assertEquals(List.of("do_you_see_me"), ids(h.tick(354, both, true)));
    }
    static List<String> ids(List<HorrorSituations.Scene> scenes) { return scenes.stream().map(HorrorSituations.Scene::id).toList(); }
}
