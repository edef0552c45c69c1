/*
 * Defines the mod's settings as a ModConfigSpec, built once in a static initializer, and exposes
 * each setting through a static getter. The builder defines the entries in order, attaching the
 * comment lines shown in the config file and screen, and build() turns them into SPEC.
 * CbcController registers SPEC as a common config. Each getter reads the live value once the spec
 * is loaded and the declared default before that, so it can be called at any time.
 */
package com.raltezo.cbccontroller;

import net.neoforged.neoforge.common.ModConfigSpec;

/** User settings, also editable from the in-game config screen. */
public final class Config {
    /**
     * SPEC is assigned only at the end of the static block, after every value below has been
     * defined on the same builder.
     */
    static final ModConfigSpec SPEC;

    private static final ModConfigSpec.IntValue REACH;
    private static final ModConfigSpec.IntValue MAX_RANGE;
    private static final ModConfigSpec.BooleanValue CUTTING;
    private static final ModConfigSpec.BooleanValue MANNED;
    private static final ModConfigSpec.BooleanValue RELINK;
    private static final ModConfigSpec.BooleanValue MARKER;
    private static final ModConfigSpec.BooleanValue LEARN;
    private static final ModConfigSpec.BooleanValue SIGHT;
    private static final ModConfigSpec.IntValue SIGHT_DIST;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // The default is 8 blocks, and the allowed range is 1 to 32.
        REACH = b.comment("How close (in blocks) you must be to a CRT Gunnery Station to look through"
                        + " and control its cannon.")
                .defineInRange("stationReach", 8, 1, 32);
        // The default of 0 means no limit, and the upper bound is 100000 blocks.
        MAX_RANGE = b.comment(
                        "Furthest a cannon can be from its CRT screen and still be controlled, in blocks.",
                        "Further than this the screen shows OUT OF RANGE. 0 = no limit (the cannon only"
                                + " has to be loaded).")
                .defineInRange("maxCannonRange", 0, 0, 100000);
        // All six boolean settings defined from here on default to true.
        CUTTING = b.comment(
                        "Sneak + right-click a cannon's barrel with an empty hand to cut every scope link"
                                + " to it",
                        "(every connector and screen linked to it stops working until re-linked).")
                .define("allowLinkCutting", true);
        MANNED = b.comment(
                        "A player seated on a cannon keeps control; CRT screens linked to it become view-only.")
                .define("seatedGunnerHasControl", true);
        RELINK = b.comment(
                        "After a linked cannon is disassembled and reassembled on the same mount, screens"
                                + " re-link to it automatically.")
                .define("autoRelink", true);
        MARKER = b.comment("Show the landing marker (where the loaded round will hit) in the scope view.")
                .define("landingMarker", true);
        LEARN = b.comment(
                        "Learn each cannon's real muzzle speed, drop and drag from its first shot",
                        "(needed for the landing marker on big, medium and rotary cannons).")
                .define("learnFromShots", true);
        SIGHT = b.comment("Draw a cosmetic telescopic sight on every cannon linked to a CRT screen.")
                .define("cannonSight", true);
        // The default is 96 blocks, and the allowed range is 16 to 512.
        SIGHT_DIST = b.comment("Sights are drawn on cannons within this many blocks of you.")
                .defineInRange("sightRenderDistance", 96, 16, 512);
        SPEC = b.build();
    }

    // Each getter falls back to the built-in default while the spec is not loaded.
    private static int intValue(ModConfigSpec.IntValue v) {
        // Before loading, the declared default is used instead of the live value. For example,
        // stationReach() gives 8 and maxCannonRange() gives 0 until the config file is read.
        return SPEC.isLoaded() ? v.get() : v.getDefault();
    }

    private static boolean boolValue(ModConfigSpec.BooleanValue v) {
        // This works the same way as intValue. Before the spec loads, every boolean getter returns
        // true, because each boolean entry is defined with a default of true.
        return SPEC.isLoaded() ? v.get() : v.getDefault();
    }

    public static int stationReach() {
        return intValue(REACH);
    }

    /** 0 = no limit. */
    public static int maxCannonRange() {
        // A caller has to treat 0 as a special case before comparing distances, or every cannon
        // would count as out of range.
        return intValue(MAX_RANGE);
    }

    public static boolean linkCutting() {
        return boolValue(CUTTING);
    }

    public static boolean seatedGunnerHasControl() {
        return boolValue(MANNED);
    }

    public static boolean autoRelink() {
        return boolValue(RELINK);
    }

    public static boolean landingMarker() {
        return boolValue(MARKER);
    }

    public static boolean learnFromShots() {
        return boolValue(LEARN);
    }

    public static boolean cannonSight() {
        return boolValue(SIGHT);
    }

    public static int sightRenderDistance() {
        return intValue(SIGHT_DIST);
    }
}
