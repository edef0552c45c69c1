/*
 * Redirects the read of `lastWorldGeometry` inside a lambda of `nextAimPayload` to a per-instance
 * geometry recomputed only when the game tick changes.
 */
package com.raltezo.cbccontroller.mixin;

import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.target.WorldGeometry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Caches the world geometry once per game tick for `nextAimPayload`, so the
 * aim packets built within one tick share the same snapshot. Falls back to
 * `lastWorldGeometry` when no level is loaded or the recompute yields nothing.
 */
@Mixin(value = ScopeViewHandler.class, remap = false)
public abstract class ScopeViewHandlerMixin {

    @Shadow
    private WorldGeometry lastWorldGeometry;

    @Unique private WorldGeometry cbccontroller$tickGeo;
    /**
     * `Long.MIN_VALUE` forces a compute on the first read.
     */
    @Unique private long cbccontroller$tickGeoTime = Long.MIN_VALUE;

    @Redirect(
            method = "lambda$nextAimPayload$3",
            remap = false,
            at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
                     target = "Lcom/example/cbcscope/client/ScopeViewHandler;lastWorldGeometry:Lcom/example/cbcscope/target/WorldGeometry;")
    )
    private WorldGeometry cbccontroller$tickGeometry(ScopeViewHandler self) {
        try {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null) return lastWorldGeometry;
            long t = level.getGameTime();
            // A `null` cache also triggers a recompute, so a failed result is retried on the next
            // read within the same tick.
            if (t != cbccontroller$tickGeoTime || cbccontroller$tickGeo == null) {
                // Computed at partial tick 1.0, the end of the tick.
                cbccontroller$tickGeo = self.worldGeometry(level, 1.0f).orElse(null);
                cbccontroller$tickGeoTime = t;
            }
            return cbccontroller$tickGeo != null ? cbccontroller$tickGeo : lastWorldGeometry;
        } catch (Throwable ignored) {
            // Any exception falls back to the handler's own stored geometry.
            return lastWorldGeometry;
        }
    }
}
