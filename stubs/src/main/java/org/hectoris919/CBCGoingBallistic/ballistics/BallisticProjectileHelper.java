// Stand-in for CBC Going Ballistic.
package org.hectoris919.CBCGoingBallistic.ballistics;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;

public final class BallisticProjectileHelper {
    private record ShotData(double massKg, double diameterM) {}

    /** The standard autocannon shell; keyed by the round's entity type id path otherwise. */
    private static final ShotData SHELL = new ShotData(0.65, 0.037), NONE = new ShotData(Double.NaN, Double.NaN);
    private static final Map<String, ShotData> ROUNDS = Map.of(
            "machine_gun_bullet", new ShotData(0.045, 0.0127),
            "apfsds_autocannon", new ShotData(0.3, 0.02));
    private static final Map<Entity, ShotData> SHOT_DATA = new WeakHashMap<>();

    public static void attachShotDataFromAutocannonAmmoStack(Entity round, ItemStack ammo, RegistryAccess registries) {
        ResourceLocation id = ammo.getItem() instanceof AutocannonAmmoItem item ? BuiltInRegistries.ENTITY_TYPE.getKey(item.getEntityType(ammo)) : null;
        SHOT_DATA.put(round, id == null ? SHELL : ROUNDS.getOrDefault(id.getPath(), SHELL));
    }

    /**
     * CBC's speed is what the standard shell leaves at; the same charge energy (½mv²) drives this round, so it leaves
     * at cbcSpeed·√(shell mass / its mass). The contraption's barrels are already counted in CBC's speed.
     */
    public static double calculateAutocannonLaunchVelocityBlocksPerTick(Entity round, float cbcSpeed, MountedAutocannonContraption mac) {
        return cbcSpeed * Math.sqrt(SHELL.massKg() / getProjectileMassKg(round));
    }

    /** NaN for a round with no shot data attached. */
    public static double getProjectileMassKg(Entity round) { return SHOT_DATA.getOrDefault(round, NONE).massKg(); }

    static double getProjectileDiameterM(Entity round) { return SHOT_DATA.getOrDefault(round, NONE).diameterM(); }
}
