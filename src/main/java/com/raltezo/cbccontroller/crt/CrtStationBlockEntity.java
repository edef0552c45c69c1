/*
 * Keeps a console's single scope-connector item, saves it and syncs it to clients, and tracks
 * loaded consoles in a static set. The server tick runs every 20 game ticks. It reads the
 * connector's ScopeBinding and replaces the stack with a revoked copy when LinkSeals rejects it.
 * If the bound entity is gone and auto-relink is on, it rebinds to the nearest live cannon
 * contraption at the stored anchor. Every change goes through swapConnector, which marks the block
 * dirty and pushes a block update so the update tag and packet carry the new stack.
 */
package com.raltezo.cbccontroller.crt;

import com.raltezo.cbccontroller.CbcController;
import com.raltezo.cbccontroller.Config;
import com.raltezo.cbccontroller.LinkSeals;
import com.example.cbcscope.target.ScopeBinding;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Console block entity. Holds the console's one input: the scope connector (it renders nothing itself).
 * Reading happens client-side in the renderer; this class (1) tracks every loaded console, and
 * (2) periodically re-locks the scope link when its gun was reassembled.
 */
public class CrtStationBlockEntity extends BlockEntity {

    /** Every loaded console. */
    public static final Set<CrtStationBlockEntity> LOADED = ConcurrentHashMap.newKeySet();

    /**
     * Empty means no connector is inserted; save skips it and load restores it when the tag lacks
     * the key.
     */
    private ItemStack connector = ItemStack.EMPTY;

    public CrtStationBlockEntity(BlockPos pos, BlockState state) {
        super(CbcController.CRT_BE.get(), pos, state);
    }

    public ItemStack connector() { return connector; }

    /**
     * Returns the previous stack so the caller can hand it back. Flag 3 in the block update makes
     * the client receive the new connector through getUpdateTag.
     */
    public ItemStack swapConnector(ItemStack next) {
        ItemStack old = this.connector;
        this.connector = next;
        this.setChanged();
        if (this.level != null) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
        return old;
    }

    /** Once a second: revoke a link whose seal is no longer valid, or re-lock a stale link to the nearest gun at its anchor. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CrtStationBlockEntity be) {
        // Adding the position's long spreads consoles over different ticks; a console whose
        // pos.asLong() is 5 runs at game times 15, 35, 55 and so on.
        if ((level.getGameTime() + pos.asLong()) % 20L != 0L || !(level instanceof ServerLevel sl)) return;
        try {
            ScopeBinding b = ScopeBinding.from(be.connector).orElse(null);
            if (b == null || b.entityId() == null) return;
            // The seal is checked before any entity lookup, so an invalid link is cut even while
            // its gun is still assembled.
            if (!LinkSeals.valid(be.connector)) { be.swapConnector(LinkSeals.revoked(be.connector)); return; } // cut

            // Entity lookup and relinking only happen when the anchor is in the console's own
            // dimension.
            if (!b.anchor().dimension().equals(sl.dimension())) return;
            Entity e = sl.getEntity(b.entityId());
            if (e != null && e.isAlive()) return;                          // still assembled — keep
            if (!Config.autoRelink()) return;

            BlockPos a = b.anchor().pos();
            if (!sl.isLoaded(a)) return;
            PitchOrientedContraptionEntity best = null;
            // The box is the anchor block grown by 1.5 on each side, a 4×4×4 volume. The closest
            // contraption by squared block distance wins, and on ties the first one found is kept.
            for (PitchOrientedContraptionEntity c : sl.getEntitiesOfClass(PitchOrientedContraptionEntity.class, new AABB(a).inflate(1.5))) {
                if (!c.isAlive()) continue;
                if (best == null || c.blockPosition().distSqr(a) < best.blockPosition().distSqr(a)) best = c;
            }
            if (best == null) return;                                      // scrapped

            // The copy is bound to the new position and UUID, keeping the old local position, so
            // the stack handed back by swapConnector is left unchanged.
            ItemStack relinked = be.connector.copy();
            ScopeBinding.bindAssembled(relinked, GlobalPos.of(sl.dimension(), best.blockPosition()), best.getUUID(), b.localPos());
            be.swapConnector(relinked);
        } catch (Throwable ignored) {
            // keep the link as it is
        }
    }

    // --- load/unload registry hooks ---
    @Override public void onLoad() { super.onLoad(); LOADED.add(this); }
    /**
     * The console leaves LOADED on both removal and chunk unload, so the set only holds live,
     * loaded consoles.
     */
    @Override public void setRemoved() { super.setRemoved(); LOADED.remove(this); }
    @Override public void onChunkUnloaded() { super.onChunkUnloaded(); LOADED.remove(this); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        if (!connector.isEmpty()) tag.put("Connector", connector.save(reg));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        connector = tag.contains("Connector") ? ItemStack.parseOptional(reg, tag.getCompound("Connector")) : ItemStack.EMPTY;
    }

    /**
     * The full saved data, connector included, is sent to the client, where the renderer reads it.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) { return saveWithoutMetadata(reg); }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
