package com.raltezo.cbccontroller;

import com.example.cbcscope.target.ScopeBinding;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Server-side link validity. Each controller anchor carries an int "seal"; a
 * connector is only honored if the seal stamped on it matches. Cutting rolls the
 * anchor's seal, which invalidates every connector stamped before.
 *
 * The seals live in world data the server owns, not in the item, so a
 * connector's own data alone cannot make it valid.
 */
public final class LinkSeals extends SavedData {
    private static final String STAMP = "cbc_controller_seal";
    public static final String CUT = "cbc_controller_cut";

    // anchor -> seal. Absent anchor = never cut = seal 0.
    private final Long2IntOpenHashMap seals = new Long2IntOpenHashMap();

    private static LinkSeals of(ServerLevel level) {
        return level.getDataStorage()
                .computeIfAbsent(new Factory<>(LinkSeals::new, LinkSeals::load, null), "cbc_controller_link_seals");
    }

    private static LinkSeals load(CompoundTag tag, HolderLookup.Provider reg) {
        LinkSeals s = new LinkSeals();
        long[] pos = tag.getLongArray("Pos");
        int[] seal = tag.getIntArray("Seal");
        for (int i = 0; i < Math.min(pos.length, seal.length); i++) {
            s.seals.put(pos[i], seal[i]);
        }
        return s;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider reg) {
        long[] pos = new long[seals.size()];
        int[] seal = new int[seals.size()];
        int i = 0;
        for (var e : seals.long2IntEntrySet()) {
            pos[i] = e.getLongKey();
            seal[i++] = e.getIntValue();
        }
        tag.putLongArray("Pos", pos);
        tag.putIntArray("Seal", seal);
        return tag;
    }

    private static ServerLevel level(GlobalPos anchor) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null && server.isSameThread() ? server.getLevel(anchor.dimension()) : null;
    }

    /** Server-side: stamp the anchor's CURRENT seal onto a connector. */
    public static void stamp(ItemStack stack, GlobalPos anchor) {
        ServerLevel level = level(anchor);
        if (level == null) return;
        int seal = of(level).seals.get(anchor.pos().asLong());
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
            t.putInt(STAMP, seal);
            t.remove(CUT); // a freshly stamped link is never cut
        });
    }

    /** True = the connector's seal still matches its anchor. A stale copy fails. */
    public static boolean valid(ItemStack stack) {
        ScopeBinding b = ScopeBinding.from(stack).orElse(null);
        if (b == null) return true; // not a linked connector; let other paths deal with it
        ServerLevel level = level(b.anchor());
        if (level == null) return true; // can't tell, so don't punish the player
        int stamped = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getInt(STAMP);
        return stamped == of(level).seals.get(b.anchor().pos().asLong());
    }

    /** Server-side: re-seals the anchor so every outstanding copy dies. */
    public static void cut(ServerLevel level, BlockPos anchor) {
        LinkSeals s = of(level);
        int old = s.seals.get(anchor.asLong());
        int fresh;
        do {
            fresh = level.random.nextInt();
        } while (fresh == 0 || fresh == old); // guarantee an actual change
        s.seals.put(anchor.asLong(), fresh);
        s.setDirty();
    }

    /** A copy of the connector with its binding cleared and marked as cut. */
    public static ItemStack revoked(ItemStack connector) {
        ItemStack out = connector.copy();
        ScopeBinding.clear(out);
        CustomData.update(DataComponents.CUSTOM_DATA, out, t -> t.putBoolean(CUT, true));
        return out;
    }

    public static boolean isCut(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getBoolean(CUT);
    }
}
