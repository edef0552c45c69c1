package com.raltezo.cbccontroller;

import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.target.WorldGeometry;

import java.util.Map;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.IAutocannonBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AbstractAutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterial;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterialProperties;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerItem;

/**
 * CLIENT ONLY. Best-effort trajectory prediction for the scope view's landing marker.
 *
 * The marker is a guide for aiming rather than exact shell physics. Two layers:
 *   1. a formula prior built from the mounted autocannon (via Going Ballistic when present).
 *   2. values learned from observed shots by {@link ShotLearner}, which replace the prior's numbers
 *      when they match the loaded round.
 */
public final class Ballistics {
    /** Where the round will go, and whether it is heading to a surface or off into nothing. */
    public record Landing(Vec3 point, boolean hit, String label) {}

    /**
     * Gravity and drag per CBC autocannon projectile type.
     * {@code key -> { gravity, drag }}.
     */
    private static final Map<String, double[]> ROUNDS = Map.ofEntries(
            Map.entry("ap_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("flak_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("machine_gun_bullet", new double[]{-0.025, 0.01}),
            Map.entry("apfsds_autocannon", new double[]{-0.005, 0.001}),
            Map.entry("aphe_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("sap_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("heavy_explosive_autocannon", new double[]{-0.025, 0.005}),
            Map.entry("multipurpose_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("shrapnel_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("thermite_autocannon", new double[]{-0.025, 0.01}),
            Map.entry("smoke_autocannon", new double[]{-0.02, 0.01}),
            Map.entry("frag_grenade", new double[]{-0.05, 0.02}));
    /**
     * This is used for any round key not listed in ROUNDS.
     */
    private static final double[] DEFAULT = {-0.025, 0.01};

    // Going Ballistic's dummy projectile and launch speed for the round in the breech,
    // cached against the scope entity/round item/barrels/cbcSpeed.
    private static String gbKey;
    private static Entity gbDummy;
    /**
     * NaN marks that no launch speed is cached.
     */
    private static double gbSpeed = Double.NaN;

    /** Drop the cached Going Ballistic dummy/speed. */
    public static void clearCache() {
        gbKey = null;
        gbDummy = null;
        gbSpeed = Double.NaN;
    }

    /** Everything the predictor needs about a mounted autocannon's currently-loaded round. */
    public record Loaded(String key, boolean highVelocity, int ammo, ItemStack round) {}

    /** The projectile type key, high-velocity flag and ammo count of whatever is loaded into the breech. */
    public static Loaded loaded(MountedAutocannonContraption mac) {
        ItemStack round = ItemStack.EMPTY;
        int ammo = 0;
        // The breech is expected at the start position. The ammo count sums every input-buffer
        // stack plus the magazine total. The shown round is the first buffer stack, or the
        // magazine's main stack when the buffer is empty.
        if (mac.presentBlockEntities.get(mac.getStartPos()) instanceof AbstractAutocannonBreechBlockEntity breech) {
            for (ItemStack s : breech.getInputBuffer()) {
                ammo += s.getCount();
            }
            ItemStack next = breech.getInputBuffer().peekFirst();
            if (next != null && !next.isEmpty()) {
                round = next;
            }
            // Rounds may also be held in the magazine item.
            if (!breech.getMagazine().isEmpty()) {
                ammo += AutocannonAmmoContainerItem.getTotalAmmoCount(breech.getMagazine());
                if (round.isEmpty()) {
                    round = AutocannonAmmoContainerItem.getMainAmmoStack(breech.getMagazine());
                }
            }
        }
        // Defaults to the generic AP round when nothing recognisable is loaded.
        String key = "ap_autocannon";
        boolean hv = false;
        if (round.getItem() instanceof AutocannonAmmoItem ammoItem) {
            EntityType<?> type = ammoItem.getEntityType(round);
            if (type != null) {
                // Only the registry path is kept, without the namespace, so it lines up with the
                // ROUNDS keys.
                key = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
            }
            // High velocity is inferred solely from the item id path containing "high_velocity".
            hv = BuiltInRegistries.ITEM.getKey(round.getItem()).getPath().contains("high_velocity");
        }
        return new Loaded(key, hv, ammo, round);
    }

    /** A per-round ballistic model for the prediction: launch speed + gravity + a speed-dependent drag law + lifetime. */
    private record Model(double speed, double gravity, DoubleUnaryOperator drag, int lifetime,
                         String key, boolean exact, boolean apfsdsBoost) {}

    /**
     * Predict the landing for the loaded cannon, using Going Ballistic's per-round physics when present and
     * the formula prior otherwise. Null when there is no cannon, scope geometry or usable model.
     */
    public static Landing predict(Minecraft mc, ScopeViewHandler handler, float partial) {
        PitchOrientedContraptionEntity entity = handler.assembledEntity();
        if (entity == null || mc.level == null) {
            return null;
        }

        // Scope geometry
        WorldGeometry geo = handler.worldGeometry(mc.level, partial).orElse(null);
        if (geo == null) {
            return null;
        }

        // Choose a model. The formula prior is built first (via Going Ballistic if present). Then, if Learn-from-Shots
        // has observed this round and the prior is not exact, the learned numbers replace it.
        Model formula = entity.getContraption() instanceof MountedAutocannonContraption mac
                ? autocannonModel(mc, entity, mac) : null;
        ShotLearner.Learned learned = Config.learnFromShots() ? ShotLearner.get(entity) : null;
        Model model = formula;
        // Learned numbers win only when there is no formula prior, or when the prior is not exact
        // and was built for the same round key. A Going Ballistic model is exact, so it is never
        // replaced.
        if (learned != null && (formula == null || !formula.exact() && learned.round().equals(formula.key()))) {
            // Learned drag, linear or quadratic in speed, never more than the speed itself.
            double k = learned.dragK();
            boolean q = learned.quadratic();
            model = new Model(learned.speed(), learned.gravity(),
                    s -> Math.min(q ? k * s * s : k * s, s), formula != null ? formula.lifetime() : 20 * 60,
                    learned.round(), false, false);
        }
        if (model == null) {
            return null;
        }

        Object ownShip = SableBridge.shipOf(entity);
        Vec3 shipVel = SableBridge.velocityAt(mc.level, ownShip, geo.muzzle());
        Vec3 pos = geo.muzzle();
        // The shell starts with the muzzle's ship velocity added, so it inherits the motion of
        // what it is mounted on.
        Vec3 vel = geo.forward().normalize().scale(model.speed()).add(shipVel);
        boolean hit = false;
        int floor = mc.level.getMinBuildHeight();
        // Stepping stops at the model's lifetime or once the round falls below the level's minimum
        // build height. If neither stop produces a hit, the last position is reported with
        // hit=false.
        for (int t = 0; t < model.lifetime() && !(pos.y < floor); t++) {
            // APFSDS doubles its speed after the first tick.
            if (t == 1 && model.apfsdsBoost()) {
                vel = vel.scale(2.0);
            }
            // Cast this tick's segment.
            Vec3 next = pos.add(vel);
            BlockHitResult res = mc.level.clip(new ClipContext(pos, next, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, CollisionContext.empty()));
            if (res.getType() != HitResult.Type.MISS) {
                Vec3 at = res.getLocation();
                Object ship = SableBridge.shipAt(mc.level, at);
                // A hit on a ship is converted to world coordinates before the distance check and
                // before it becomes the landing point.
                Vec3 world = ship != null ? SableBridge.toWorld(mc.level, at) : at;
                // Ignore our own ship, and the muzzle's own air gap
                if ((ship == null || ship != ownShip) && world.distanceTo(geo.muzzle()) > 1.5) {
                    pos = world;
                    hit = true;
                    break;
                }
            }
            pos = next;
            // Drag, then gravity.
            double sp = vel.length();
            if (sp > 1.0e-9) {
                // This removes the drag amount along the direction of travel. For example, at
                // speed 4 with linear drag 0.01, 0.04 is removed and the speed becomes 3.96. The
                // guard above avoids dividing by a zero speed.
                vel = vel.subtract(vel.scale(model.drag().applyAsDouble(sp) / sp));
            }
            vel = vel.add(0, model.gravity(), 0);
        }
        // Summary
        String label = String.format("%.0fm %s", pos.distanceTo(geo.muzzle()),
                model.key().replace("_autocannon", "").replace("_mediumshell", "").replace('_', ' ')
                        + (hit ? "" : " (no hit)"));
        return new Landing(pos, hit, label);
    }

    /** The formula prior for a mounted autocannon, backed by Going Ballistic's per-round physics when present
     *  and not disabled — else the embedded {@link #ROUNDS} numbers. */
    private static Model autocannonModel(Minecraft mc, Entity entity, MountedAutocannonContraption mac) {
        BlockPos start = mac.getStartPos();
        Direction dir = mac.initialOrientation();
        StructureTemplate.StructureBlockInfo info = mac.getBlocks().get(start);
        if (info == null || !(info.state().getBlock() instanceof AutocannonBlock ab)) {
            return null;
        }
        // Fall back to the material's defaults if its properties can't be read.
        AutocannonMaterial material = ab.getAutocannonMaterial();
        AutocannonMaterialProperties props;
        try {
            props = material.properties();
        } catch (Throwable e) {
            props = null;
        }
        // If the properties cannot be read or come back null, the material's defaults are used
        // instead.
        if (props == null) {
            props = material.defaultProperties();
        }
        int barrels = 0;
        while (true) {
            // This counts consecutive autocannon blocks ahead of the start position along the
            // initial orientation and stops at the first gap. The start block itself is not
            // counted.
            BlockPos p = start.relative(dir, barrels + 1);
            StructureTemplate.StructureBlockInfo b = mac.getBlocks().get(p);
            if (mac.presentBlockEntities.get(p) instanceof IAutocannonBlockEntity
                    || (b != null && b.state().getBlock() instanceof AutocannonBlock)) {
                barrels++;
            } else {
                break;
            }
        }
        // The barrel bonus is capped. For example, base 1.0, +0.5 per barrel, 3 barrels and a cap
        // of 2 give 1.0 + 0.5 * 2 = 2.0.
        double cbcSpeed = props.baseSpeed() + props.speedIncreasePerBarrel() * Math.min(barrels, props.maxSpeedIncreases());
        Loaded loaded = loaded(mac);
        String key = loaded.key();
        // The HV modifier: a high-velocity round leaves at twice the speed.
        if (loaded.highVelocity()) {
            cbcSpeed *= 2.0;
        }
        // Fallback prior, overridden below by Going Ballistic when it is installed + enabled.
        double[] gravityDrag = ROUNDS.getOrDefault(key, DEFAULT);
        int life = props.projectileLifetime();

        // Going Ballistic: build a dummy projectile for this round, take its launch speed, gravity and drag from
        // Going Ballistic's own helpers.
        if (GoingBallisticBridge.PRESENT && loaded.round().getItem() instanceof AutocannonAmmoItem ammo) {
            String ck = entity.getUUID() + "|" + BuiltInRegistries.ITEM.getKey(loaded.round().getItem()) + "|" + barrels + "|" + cbcSpeed;
            // The key is set before the attempt, so a failed build stays cached as a null dummy or
            // NaN speed. It is retried only when the entity, round item, barrel count or speed
            // changes.
            if (!ck.equals(gbKey)) {
                gbKey = ck;
                gbDummy = null;
                gbSpeed = Double.NaN;
                try {
                    gbDummy = ammo.getAutocannonProjectile(loaded.round(), mc.level);
                    if (gbDummy != null) {
                        gbSpeed = GoingBallisticBridge.launchSpeed(gbDummy, loaded.round(), (float) cbcSpeed, mac, mc.level);
                    }
                } catch (Throwable t) {
                    gbDummy = null;
                    gbSpeed = Double.NaN;
                }
            }
            if (gbDummy != null && !Double.isNaN(gbSpeed)) {
                Entity dummy = gbDummy;
                double g = gravityDrag[0];
                try {
                    double gg = GoingBallisticBridge.gravity();
                    // The table gravity stays in place unless the helper returns a real number.
                    if (!Double.isNaN(gg)) {
                        g = gg;
                    }
                } catch (Throwable ignored) {
                }
                double cbcDrag = gravityDrag[1];
                // Fall back to CBC's rough law if the helper fails or its drag is disabled.
                return new Model(gbSpeed, g, s -> {
                    double d = Double.NaN;
                    try {
                        d = GoingBallisticBridge.drag(dummy, s);
                    } catch (Throwable ignored) {
                    }
                    // A NaN from the helper, or an exception, falls back to the linear drag from
                    // the table.
                    return Double.isNaN(d) ? cbcDrag * s : d;
                }, life, key, true, false);
            }
        }

        double cbcDrag = gravityDrag[1];
        return new Model(cbcSpeed, gravityDrag[0], s -> cbcDrag * s, life, key, false, key.equals("apfsds_autocannon"));
    }
}
