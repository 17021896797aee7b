/*
 * Does the host's part for the mod on the stand-in host: loads it as Forge would, shows the
 * client's title screen (with the setup wizard over it while setup is needed), then runs a server
 * with one player and reads typed lines: /commands, "wait N", "do X", "click LABEL", "join NAME",
 * "restart", "quit", and anything else as chat. It prints what reaches the player and each screen as
 * it opens. Arguments after the player's name are ids of other mods, loaded before this one.
 */
package dev.peldeto.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.peldeto.ClientSetup;
import dev.peldeto.PeldeTo;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;

/**
 * Keeps one host server and one client side by side and advances both only in second(), so after
 * each typed line both sides have ticked at least twenty times before anything is printed.
 */
public final class Example {
    /**
     * Both spots sit one block above the stone floor that startServer lays at y 63. show watches
     * the door at DOOR, and act's door and bed actions right-click these two positions.
     */
    private static final BlockPos DOOR = new BlockPos(3, 64, 0), BED = new BlockPos(-3, 64, 0);
    private final Minecraft mc = Minecraft.m_91087_();
    /**
     * Filled once in run by posting RegisterClientCommandsEvent. command() checks it first and
     * hands only the lines it doesn't know to the server.
     */
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    /**
     * server and player are replaced by each startServer and stay null until the first one, which
     * is why second() and show() check for null before touching them.
     */
    private MinecraftServer server;
    private ServerPlayer player;
    /**
     * The last screen show printed, compared by identity, so a screen is printed only when a
     * different one becomes current.
     */
    private Screen shown;
    /**
     * The door state show last reported. startServer resets it to false, so each new world is
     * compared starting from closed.
     */
    private boolean doorOpen;

    /**
     * args[0] names the player (default "Player"), and every later argument is added to ModList
     * before run loads the mod, so the mod sees those ids as present. For example, "Alex
     * scarymessages" logs in Alex with scarymessages listed, which is the case ConflictTest
     * covers.
     */
    public static void main(String[] args) throws IOException {
        for (int i = 1; i < args.length; i++) ModList.get().add(args[i]);
        new Example().run(args.length > 0 ? args[0] : "Player");
    }

    /**
     * The setup phase comes before the world phase: the server starts only once the loop below
     * sees a TitleScreen as mc.f_91080_ again, so the world can't be reached while any other
     * screen is current.
     */
    private void run(String name) throws IOException {
        // ClientSetup must be registered before RegisterClientCommandsEvent is posted, otherwise
        // its handlers would miss that single post and clientCommands would stay empty.
        ModList.get().load(PeldeTo.class);
        MinecraftForge.EVENT_BUS.register(ClientSetup.class);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        mc.m_91152_(new TitleScreen());
        // server is still null here, so this second ticks only the client, which gives ClientSetup
        // its chance to put the wizard over the title screen.
        second();
        String line;
        while (!(mc.f_91080_ instanceof TitleScreen)) {
            // End of input or "quit" during setup returns before any server exists, so nothing
            // needs stopping.
            if ((line = in.readLine()) == null || line.equals("quit")) return;
            if (line.startsWith("click ")) click(line.substring(6)); else System.out.println("(click a button first)");
            second();
        }
        // An empty map starts the first world with no saved player files.
        startServer(name, new HashMap<>());
        second();
        // The prefixes "wait ", "do ", "click " and "join " are checked before "/", and any line
        // left unmatched is sent as chat. "restart" disconnects the client, stops the server,
        // prints what was left, then rebuilds the world with server.playerFiles() so saved player
        // data carries over.
        while ((line = in.readLine()) != null && !line.equals("quit")) {
            if (line.isBlank()) continue;
            // The loop runs N-1 times because the second() after the branch adds one more: "wait
            // 5" gives 4 + 1 = 5 seconds, while "wait 1" or "wait 0" give only that final one. A
            // non-numeric N throws NumberFormatException out of run.
            if (line.startsWith("wait ")) { for (int i = Integer.parseInt(line.substring(5).trim()); i > 1; i--) second(); }
            else if (line.startsWith("do ")) act(line.substring(3).trim());
            else if (line.startsWith("click ")) click(line.substring(6));
            else if (line.startsWith("join ")) join(line.substring(5).trim());
            else if (line.equals("restart")) { mc.disconnect(); server.stop(); show(); startServer(name, server.playerFiles()); }
            else if (line.startsWith("/")) command(line.substring(1));
            else server.chat(player, line);
            // Every non-blank line costs one second, even one that did nothing, so whatever it set
            // off gets ticked and printed right away.
            second();
        }
        // At quit the player is logged out while the server still runs. Then the client and server
        // go down, and a last show prints whatever arrived meanwhile.
        server.logout(player);
        mc.disconnect();
        server.stop();
        show();
    }

    /**
     * Builds a fresh world each time: a 17 by 17 stone floor from -8 to 8 on x and z at y 63 (289
     * blocks), then the door and bed and a fixed day time. It then logs the player in and connects
     * the client last, once the player exists.
     */
    private void startServer(String name, Map<UUID, CompoundTag> playerFiles) {
        server = new MinecraftServer(playerFiles);
        doorOpen = false;
        ServerLevel level = server.overworld;
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(-8, 63, -8), new BlockPos(8, 63, 8))) level.setBlock(pos, Blocks.STONE.defaultState());
        Blocks.OAK_DOOR.place(level, DOOR);
        level.setBlock(BED, Blocks.RED_BED.defaultState());
        level.dayTime = 1000;
        // The player logs in with 2 as the second argument, while join uses 0; CommandTest shows
        // that a login with 0 is refused the operator-only /peldeto commands.
        player = server.login(name, 2);
        // 0.5, 64, 0.5 centres the player on block 0 64 0, standing on the floor, three blocks
        // from the door on +x and from the bed on -x.
        player.setPos(0.5, 64, 0.5);
        System.out.println("== " + name + " joined a world: flat stone at y 63, a door at 3 64 0, a bed at -3 64 0 ==");
        mc.connect(new ClientPacketListener(server, player), new LocalPlayer());
    }

    /** Another player logs in far from the first one and stays online. */
    private void join(String other) {
        // Logs in with 0 as the second argument, like the refused guest in CommandTest, so this
        // player can't run the operator-only commands.
        server.login(other, 0).setPos(200.5, 64, 0.5);
        System.out.println("(" + other + " joined, at 200 64 0)");
    }

    /** One second: 20 server and client ticks, then what reached the player and any new screen. */
    private void second() {
        // Within each of the twenty steps the server ticks before the client. During setup server
        // is null, so only the client ticks.
        for (int i = 0; i < 20; i++) {
            if (server != null) server.tick();
            mc.tick();
        }
        show();
    }

    /**
     * Clearing received after printing makes each message, sound or advancement print exactly
     * once.
     */
    private void show() {
        if (player != null) {
            for (Object o : player.received) System.out.println(describe(o));
            player.received.clear();
            // f_52727_ of the block at DOOR is compared with doorOpen, and the assignment inside
            // the message flips doorOpen. Each change therefore prints once, whether act or the
            // mod moved the door.
            if (server.overworld.m_8055_(DOOR).m_61143_(DoorBlock.f_52727_) != doorOpen)
                System.out.println("(the door at 3 64 0 is now " + ((doorOpen = !doorOpen) ? "open" : "closed") + ")");
        }
        // The assignment updates shown even to null, so nothing prints while no screen is open. A
        // screen that becomes current again after another one, like the title screen after the
        // wizard closes, prints again.
        if (mc.f_91080_ != shown && (shown = mc.f_91080_) != null) {
            // The screen is rendered into a GuiGraphics that collects text lines, which are then
            // printed indented under the title.
            GuiGraphics g = new GuiGraphics();
            shown.m_88315_(g, 0, 0, 0);
            System.out.println("== Screen: " + shown.getTitle().getString() + " ==");
            g.lines.forEach(l -> System.out.println("  " + l));
        }
    }

    /**
     * Turns each received object into one line. Chat components print as their text, sounds with
     * their position to one decimal and their volume to two (0.5 prints as 0.50), game events with
     * their value, advancements with their title, and anything else through String.valueOf.
     */
    private static String describe(Object o) {
        if (o instanceof Component c) return c.getString();
        if (o instanceof ClientboundSoundPacket s) return String.format("[sound] %s (%s) at %.1f %.1f %.1f, volume %.2f",
                s.sound().m_203334_().name(), s.source().name().toLowerCase(), s.x(), s.y(), s.z(), s.volume());
        if (o instanceof ClientboundGameEventPacket e) return String.format("[game event] %s %.2f", e.type().name(), e.value());
        if (o instanceof Advancement a) return "[advancement made] " + a.title();
        return String.valueOf(o);
    }

    /**
     * Matches the whole trimmed label ignoring case, not a prefix, and presses only the first
     * match. With no screen open the list is empty and the miss is reported.
     */
    private void click(String label) {
        List<AbstractWidget> hits = mc.f_91080_ == null ? List.of()
                : mc.f_91080_.widgets().stream().filter(w -> w.getMessage().getString().equalsIgnoreCase(label.trim())).toList();
        if (hits.isEmpty()) System.out.println("(no \"" + label + "\" on this screen)"); else hits.get(0).onPress();
    }

    private void command(String command) {
        // Only the first space-separated word is looked up, so a client command with arguments
        // still routes here. Unknown roots run on the server as the player.
        if (clientCommands.findNode(List.of(command.split(" ")[0])) == null) { server.runCommand(player, command); return; }
        // Client commands run with a CommandSourceStack built from null and 0. A syntax error
        // prints Brigadier's message instead of throwing out of the loop.
        try { clientCommands.execute(command, new CommandSourceStack(null, 0)); }
        catch (CommandSyntaxException e) { System.out.println(e.getMessage()); }
    }

    /**
     * Posts on the bus the Forge event matching each action, so the mod's listeners react without
     * any real gameplay. The level comes from player.m_284548_().
     */
    private void act(String action) {
        String[] words = action.split(" ");
        ServerLevel level = player.m_284548_();
        switch (words[0]) {
            case "chest" -> post(new PlayerContainerEvent.Open(player, new ChestMenu()));
            case "craft" -> post(new PlayerEvent.ItemCraftedEvent(player));
            case "smelt" -> post(new PlayerEvent.ItemSmeltedEvent(player));
            case "eat" -> post(new LivingEntityUseItemEvent.Finish(player, new ItemStack("bread", true)));
            case "hurt" -> hurt(words.length > 1 ? Float.parseFloat(words[1]) : 2);
            case "kill" -> post(new LivingDeathEvent(new Mob(level), new DamageSource(player)));
            // Both mining actions report the block one below player.m_20183_(), which is 0 63 0 at
            // the start spot, as stone or as diamond ore, whatever the floor really holds there.
            case "mine" -> post(new BlockEvent.BreakEvent(level, player.m_20183_().m_7918_(0, -1, 0), Blocks.STONE.defaultState(), player));
            case "diamond" -> post(new BlockEvent.BreakEvent(level, player.m_20183_().m_7918_(0, -1, 0), Blocks.DIAMOND_ORE.defaultState(), player));
            case "door", "bed" -> use(level, words[0].equals("door") ? DOOR : BED);
            // Each toggle flips a player field and passes the new value, so the printout reads
            // "now" or "no longer".
            case "swim" -> toggle("in water", player.inWater = !player.inWater);
            case "sleep" -> toggle("sleeping", player.sleeping = !player.sleeping);
            case "sneak" -> toggle("sneaking", player.sneaking = !player.sneaking);
            case "sprint" -> toggle("sprinting", player.sprinting = !player.sprinting);
            // Swaps between y 64 and y -30, keeping x 0.5 and z 0.5: from 64 it goes to -30, and
            // from any negative y it goes back to 64.
            case "down" -> { player.setPos(0.5, player.m_20186_() < 0 ? 64 : -30, 0.5); System.out.println("(now at y " + (int) player.m_20186_() + ")"); }
            default -> System.out.println("(do chest|craft|smelt|eat|hurt N|kill|mine|diamond|door|bed|swim|sleep|sneak|sprint|down)");
        }
    }

    /**
     * Returns EVENT_BUS.post's result, which is true when a listener cancelled the event; hurt and
     * use stop on true.
     */
    private static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }
    private static void toggle(String what, boolean on) { System.out.println("(" + (on ? "now " : "no longer ") + what + ")"); }

    /**
     * A cancelled damage event leaves health untouched and prints nothing. Otherwise the amount is
     * read back from the event, so a listener's change to it is what gets subtracted.
     */
    private void hurt(float amount) {
        LivingDamageEvent event = new LivingDamageEvent(player, new DamageSource(null), amount);
        if (post(event)) return;
        player.health -= event.getAmount();
        // Health of 0 or below counts as death: for example, health 20 and "do hurt 25" give -5,
        // so health resets to 20 and PlayerEvent.Clone fires with the same player as both old and
        // new.
        if (player.health <= 0) {
            System.out.println("(you died and respawned)");
            player.health = 20;
            post(new PlayerEvent.Clone(player, player));
        }
        System.out.println("(health " + player.health + ")");
    }

    /**
     * Posts the right-click with a hit at the block's centre from Vec3.m_82512_. If the event is
     * cancelled or denies block use, nothing changes. Otherwise a door is set to the opposite of
     * its f_52727_ value, while the bed gets only the event.
     */
    private void use(ServerLevel level, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos,
                new BlockHitResult(Vec3.m_82512_(pos), player.m_6350_(), pos, false));
        if (post(click) || click.getUseBlock() == Event.Result.DENY) return;
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof DoorBlock door) door.m_153165_(player, level, state, pos, !state.m_61143_(DoorBlock.f_52727_));
    }
}
