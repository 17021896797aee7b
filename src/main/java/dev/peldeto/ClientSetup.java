/*
 * Client side of the feature wizard. It shows SetupScreen over the title screen while setup is
 * needed. Once a server offers the peldeto preferences command, it sends the saved toggles as
 * a chat command. Per-connection flags record whether preferences were sent and whether the wizard
 * was requested, and the tick handler resets them whenever the connection object changes. Both
 * client commands only set the request flag; the tick opens the screen once no other screen is
 * open.
 */
package dev.peldeto;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = PeldeTo.ID, value = Dist.CLIENT)
public final class ClientSetup {
    /**
     * Compared by identity each tick to notice a new connection or a disconnect.
     */
    private static Object connection;
    private static boolean synced;
    private static boolean requested;

    /**
     * The command only sets the flag; the tick opens the screen once no screen is showing.
     */
    @SubscribeEvent public static void commands(RegisterClientCommandsEvent e) {
        e.getDispatcher().register(Commands.m_82127_("horrorkitsetup").executes(c -> { requested = true; return 1; }));
        // Alias that opens the same setup screen.
        e.getDispatcher().register(Commands.m_82127_("quietvisitorsetup").executes(c -> { requested = true; return 1; }));
    }

    static boolean supported() {
        ClientPacketListener c = Minecraft.m_91087_().m_91403_();
        // True only while connected and the server's command tree has a peldeto preferences
        // node, so other servers are sent nothing.
        return c != null && c.m_105146_().findNode(List.of("peldeto", "preferences")) != null;
    }

    static void send(boolean joins, boolean bots, boolean achievements) {
        // The three booleans are sent as true/false words in the order joins, bots, achievements.
        if (supported()) Minecraft.m_91087_().m_91403_().m_246623_(
                "peldeto preferences " + joins + " " + bots + " " + achievements);
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) {
        // Runs once per client tick, at its end.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // A new or lost connection clears both flags, so each server receives preferences once.
        if (connection != mc.m_91403_()) { connection = mc.m_91403_(); synced = false; requested = false; }
        // On the title screen, while setup is needed, the wizard replaces it and keeps it as
        // parent; returning here skips syncing for this tick.
        if (mc.f_91080_ instanceof TitleScreen && mc.m_91265_() == null && ClientPreferences.needsSetup()) {
            mc.m_91152_(new SetupScreen(mc.f_91080_));
            return;
        }
        // Only sync once the server offers the preferences command.
        if (mc.f_91074_ == null || !supported()) return;
        // Runs once per connection.
        if (!synced) {
            synced = true;
            // Until setup is done, send everything off and open the wizard.
            if (!ClientPreferences.needsSetup())
                send(ClientPreferences.JOINS.get(), ClientPreferences.BOTS.get(), ClientPreferences.ACHIEVEMENTS.get());
            else { send(false, false, false); requested = true; }
        }
        // Opened only when no screen is showing, with no parent, so finishing returns to the game.
        if (requested && mc.f_91080_ == null) { requested = false; mc.m_91152_(new SetupScreen(null)); }
    }

    static final class SetupScreen extends Screen {
        private Checkbox joins, bots, achievements; private final Screen parent;
        SetupScreen(Screen parent) { super(Component.m_237113_("Horror Kit: choose your features")); this.parent = parent; }
        protected void m_7856_() {
            // Checkboxes sit 30 pixels apart from a top edge at least 40 pixels down, prefilled
            // from saved values; the save button is 100 below the first.
            int x = f_96543_ / 2 - 150, y = Math.max(40, f_96544_ / 2 - 70);
            joins = m_142416_(new Checkbox(x, y, 300, 20,
                    Component.m_237113_("Random join / leave messages"), ClientPreferences.JOINS.get()));
            bots = m_142416_(new Checkbox(x, y + 30, 300, 20,
                    Component.m_237113_("Quiet visitors (message bots)"), ClientPreferences.BOTS.get()));
            achievements = m_142416_(new Checkbox(x, y + 60, 300, 20,
                    Component.m_237113_("Random horror achievements"), ClientPreferences.ACHIEVEMENTS.get()));
            m_142416_(Button.m_253074_(Component.m_237113_("Save choices"), b -> {
                // Stores the toggles, marks setup done for CURRENT_VERSION and writes the file,
                // then sends the choices, which does nothing if the server lacks the command.
                ClientPreferences.JOINS.set(joins.m_93840_()); ClientPreferences.BOTS.set(bots.m_93840_());
                ClientPreferences.ACHIEVEMENTS.set(achievements.m_93840_());
                ClientPreferences.DONE.set(true); ClientPreferences.VERSION.set(ClientPreferences.CURRENT_VERSION); ClientPreferences.SPEC.save();
                send(joins.m_93840_(), bots.m_93840_(), achievements.m_93840_());
                f_96541_.m_91152_(new SavedScreen(parent));
            }).m_252987_(f_96543_ / 2 - 75, y + 100, 150, 20).m_253136_());
        }
        @Override public boolean m_6913_() { return false; }
        @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            m_280273_(graphics);
            // Uses the same top edge as the layout so the title and hint line up with the
            // checkboxes.
            int y = Math.max(40, f_96544_ / 2 - 70);
            graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y - 28, 0xE2D4F4);
            super.m_88315_(graphics, mouseX, mouseY, delta);
            graphics.m_280137_(f_96547_, "Change later: /horrorkitsetup", f_96543_ / 2, y + 135, 0xAAAAAA);
        }
    }
    /**
     * Confirmation after saving; its button returns to the wizard's parent, which is null when the
     * wizard was opened by command.
     */
    static final class SavedScreen extends Screen {
        private final Screen parent;
        SavedScreen(Screen parent) { super(Component.m_237113_("Horror Kit choices saved")); this.parent = parent; }
        protected void m_7856_() { m_142416_(Button.m_253074_(Component.m_237113_("Got it"), b -> f_96541_.m_91152_(parent)).m_252987_(f_96543_ / 2 - 75, f_96544_ / 2 + 65, 150, 20).m_253136_()); }
        @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            m_280273_(graphics);
            graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 60, 0xE2D4F4);
            graphics.m_280137_(f_96547_, "Modpack creators: don't forget to include", f_96543_ / 2, f_96544_ / 2 - 30, 0xFFFFFF);
            graphics.m_280137_(f_96547_, "the config when exporting / importing your pack!", f_96543_ / 2, f_96544_ / 2 - 15, 0xFFFFFF);
            graphics.m_280137_(f_96547_, "config/peldeto-client.toml", f_96543_ / 2, f_96544_ / 2 + 10, 0xFFD782);
            graphics.m_280137_(f_96547_, "Your choices and setup-completed flag are saved there.", f_96543_ / 2, f_96544_ / 2 + 30, 0xAAAAAA);
            super.m_88315_(graphics, mouseX, mouseY, delta);
        }
    }
}
