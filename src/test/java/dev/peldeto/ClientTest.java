/*
 * Tests the client setup wizard that ClientSetup shows over the title screen or after connecting,
 * the peldeto-client.toml it writes, and the preferences the client sends to the server. Each test
 * registers ClientSetup on the Forge bus with a cleared client, runs only client ticks, and
 * presses widgets found by label. Results are read from the screen title, the client config and
 * the player's persisted peldeto tag. Through beforeLoad, the name of the test method decides
 * whether an earlier config file exists.
 */
package dev.peldeto;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;

class ClientTest extends HostTest {
    static final String WIZARD = "Horror Kit: choose your features", SAVED = "Horror Kit preferences saved.";
    final Minecraft mc = Minecraft.m_91087_();
    final String test;
    /**
     * The constructor stores the running method's name, so beforeLoad can read it.
     */
    ClientTest(TestInfo info) { test = info.getTestMethod().orElseThrow().getName(); }

    /** Some tests start from a client config written earlier: outdated, or completed for this version. */
    @Override void beforeLoad() {
        // Names starting with "outdated" get setupVersion 2.5.0, and names starting with
        // "completed" get 2.6.0, the version the wizard writes. Any other test starts with no
        // file. The written toggles false, true, false reappear as checkbox states and as the
        // stored flags.
        String version = test.startsWith("outdated") ? "2.5.0" : test.startsWith("completed") ? "2.6.0" : null;
        if (version != null) try {
            Files.writeString(config.resolve("peldeto-client.toml"), "setupVersion = \"" + version + "\"\nsetupCompleted = true\n"
                    + "randomJoinLeaveMessages = false\nquietVisitors = true\nrandomHorrorAchievements = false\n");
        } catch (Exception e) { throw new RuntimeException(e); }
    }
    /**
     * Registering per test and unregistering afterwards keeps ClientSetup off the bus for other
     * tests. Both methods also disconnect the client and pass null to m_91152_.
     */
    @BeforeEach void client() { MinecraftForge.EVENT_BUS.register(ClientSetup.class); mc.disconnect(); mc.m_91152_(null); }
    @AfterEach void noClient() { MinecraftForge.EVENT_BUS.unregister(ClientSetup.class); mc.disconnect(); mc.m_91152_(null); }

    void ticks(int n) { for (int i = 0; i < n; i++) mc.tick(); }
    String title() { return mc.f_91080_ == null ? null : mc.f_91080_.getTitle().getString(); }
    /**
     * Presses the first widget whose label starts with the text; orElseThrow fails the test when
     * none matches.
     */
    void click(String label) {
        mc.f_91080_.widgets().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow().onPress();
    }
    List<Boolean> boxes() { return mc.f_91080_.widgets().stream().filter(Checkbox.class::isInstance).map(w -> ((Checkbox) w).m_93840_()).toList(); }
    /**
     * Counts the saved reply, which the player receives once for every preferences command the
     * client sends.
     */
    long saved(ServerPlayer p) { return texts(p).stream().filter(SAVED::equals).count(); }
    /**
     * Reads the three flags under PlayerPersisted/peldeto in the order the preferences command
     * takes them: joins, bots, achievements.
     */
    List<Boolean> stored() {
        CompoundTag t = player.getPersistentData().m_128469_("PlayerPersisted").m_128469_("peldeto");
        return List.of(t.m_128471_("joins"), t.m_128471_("bots"), t.m_128471_("achievements"));
    }
    void connect() { mc.connect(new ClientPacketListener(server, player), new LocalPlayer()); }

    @Test void wizardOnTitleScreenSavesChoicesAndReturnsToIt() throws Exception {
        TitleScreen titleScreen = new TitleScreen();
        mc.m_91152_(titleScreen);
        ticks(1);
        assertEquals(WIZARD, title());
        // With no config yet all three boxes start checked. Clicking Quiet visitors unchecks that
        // one, which is why the file has quietVisitors = false.
        assertEquals(List.of(true, true, true), boxes());
        click("Quiet visitors");
        click("Save choices");
        String file = Files.readString(config.resolve("peldeto-client.toml"));
        for (String line : List.of("randomJoinLeaveMessages = true", "quietVisitors = false", "randomHorrorAchievements = true",
                "setupCompleted = true", "setupVersion = \"2.6.0\"")) assertTrue(file.contains(line), file);
        assertEquals("Horror Kit choices saved", title());
        click("Got it");
        // Got it returns to the very same TitleScreen object, and five more ticks don't reopen the
        // wizard.
        assertSame(titleScreen, mc.f_91080_);
        ticks(5);
        assertSame(titleScreen, mc.f_91080_);
    }

    @Test void outdatedSetupVersionShowsWizardAgainFromSavedToggles() {
        mc.m_91152_(new TitleScreen());
        ticks(1);
        assertEquals(WIZARD, title());
        assertEquals(List.of(false, true, false), boxes());
    }

    @Test void completedSetupSyncsSavedTogglesOncePerConnectionAndCommandsReopenWizard() throws Exception {
        connect();
        ticks(20);
        // With setup completed, connecting sends the saved toggles once and opens no screen.
        assertEquals(1, saved(player));
        assertEquals(List.of(false, true, false), stored());
        assertNull(mc.f_91080_);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
        int sent = 1;
        for (String command : List.of("horrorkitsetup", "quietvisitorsetup")) {
            dispatcher.execute(command, new CommandSourceStack(null, 0));
            ticks(1);
            assertEquals(WIZARD, title(), command);
            click("Random join");
            click("Save choices");
            assertEquals(++sent, saved(player), command);
            // Each save flips the Random join box: the first sends true (sent 2) and the second
            // sends false again (sent 3), so sent % 2 == 0 tracks the flag.
            assertEquals(List.of(sent % 2 == 0, true, false), stored(), command);
            click("Got it");
            assertNull(mc.f_91080_, command);
            ticks(5);
            assertNull(mc.f_91080_, command);
        }
        connect();
        ticks(20);
        // A fresh connection syncs once more, which makes four saved replies.
        assertEquals(sent + 1, saved(player));
    }

    @Test void unfinishedSetupSyncsAllOffAndOpensWizard() {
        connect();
        ticks(20);
        assertEquals(1, saved(player));
        // Without a finished setup the client sends all three flags off and opens the wizard.
        assertEquals(List.of(false, false, false), stored());
        assertEquals(WIZARD, title());
        click("Save choices");
        click("Got it");
        assertNull(mc.f_91080_);
    }

    @Test void serverWithoutPreferencesCommandIsSentNothing() {
        // With mod taken off the bus, the other server has no preferences command, so the client
        // sends nothing and opens no screen.
        MinecraftForge.EVENT_BUS.unregister(mod);
        MinecraftServer other = new MinecraftServer();
        ServerPlayer alex = other.login("Alex", 2);
        mc.connect(new ClientPacketListener(other, alex), new LocalPlayer());
        ticks(20);
        assertEquals(List.of(), texts(alex));
        assertNull(mc.f_91080_);
    }
}
