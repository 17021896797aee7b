/*
 * Declares the client config values behind the setup wizard and its three feature toggles, all
 * built into SPEC.
 */
package dev.peldeto;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientPreferences {
    private static final ForgeConfigSpec.Builder B = new ForgeConfigSpec.Builder();
    /** Setup version the saved choices must match; otherwise the wizard is shown again. */
    public static final String CURRENT_VERSION = "2.6.0";
    /**
     * Empty by default, so a fresh config never matches CURRENT_VERSION and the wizard appears.
     */
    public static final ForgeConfigSpec.ConfigValue<String> VERSION = B.define("setupVersion", "");
    /** True when the wizard has never been completed or was completed for a
     *  different setup version. */
    public static boolean needsSetup() {
        // Both the completed flag and a matching version are needed to skip the wizard.
        return !DONE.get() || !CURRENT_VERSION.equals(VERSION.get());
    }
    public static final ForgeConfigSpec.BooleanValue DONE = B.define("setupCompleted", false);
    public static final ForgeConfigSpec.BooleanValue JOINS = B.define("randomJoinLeaveMessages", true);
    public static final ForgeConfigSpec.BooleanValue BOTS = B.define("quietVisitors", true);
    public static final ForgeConfigSpec.BooleanValue ACHIEVEMENTS = B.define("randomHorrorAchievements", true);
    /**
     * Built after every define so all values above belong to it.
     */
    public static final ForgeConfigSpec SPEC = B.build();
}
