// Stand-in for CBC Scope.
package com.example.cbcscope.client;

import com.example.cbcscope.compat.SableCompat;
import com.example.cbcscope.control.AimAngles;
import com.example.cbcscope.network.AimPayload;
import com.example.cbcscope.target.CannonGeometryResolver;
import com.example.cbcscope.target.ScopeBinding;
import com.example.cbcscope.target.WorldGeometry;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public class ScopeViewHandler {
    private static final ScopeViewHandler INSTANCE = new ScopeViewHandler();

    private ScopeBinding activeBinding;
    private Mode mode = Mode.BARREL_TOP;
    private WorldGeometry lastWorldGeometry;
    private AimAngles desiredAim = new AimAngles(0, 0);

    public static ScopeViewHandler getInstance() { return INSTANCE; }

    public boolean isActive() { return activeBinding != null; }

    public ScopeBinding activeBinding() { return activeBinding; }

    public Mode getMode() { return mode; }

    public float getFovMultiplier() { return mode.fovMultiplier; }

    public AimAngles desiredAim() { return desiredAim; }

    public void setDesiredAim(AimAngles aim) { desiredAim = aim; }

    public void open(ScopeBinding binding, Mode mode) {
        activeBinding = binding;
        this.mode = mode;
    }

    public void close() {
        activeBinding = null;
        lastWorldGeometry = null;
    }

    public PitchOrientedContraptionEntity assembledEntity() {
        Minecraft mc = Minecraft.getInstance();
        if (activeBinding == null || activeBinding.entityId() == null || mc.level == null) return null;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof PitchOrientedContraptionEntity c && activeBinding.entityId().equals(e.getUUID())) return c;
        }
        return null;
    }

    /** The cannon's geometry in world space; kept as the last one seen. */
    public Optional<WorldGeometry> worldGeometry(Level level, float partial) {
        PitchOrientedContraptionEntity cannon = assembledEntity();
        Optional<WorldGeometry> geo = cannon == null ? Optional.empty()
                : CannonGeometryResolver.resolveAssembledModel(cannon, activeBinding.localPos())
                        .map(m -> SableCompat.toWorld(level, m.at(cannon, partial), partial));
        geo.ifPresent(g -> lastWorldGeometry = g);
        return geo;
    }

    /** The aim packet to send: the desired aim, with the geometry it was taken against. */
    public Optional<AimPayload> nextAimPayload() {
        return Optional.ofNullable(activeBinding).filter(b -> b.entityId() != null)
                .map(b -> new AimPayload(b.entityId(), desiredAim, lastWorldGeometry));
    }

    public enum Mode {
        BARREL_TOP(0.25f);

        private final float fovMultiplier;

        Mode(float fovMultiplier) { this.fovMultiplier = fovMultiplier; }
    }
}
