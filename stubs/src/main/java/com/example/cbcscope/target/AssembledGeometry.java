// Stand-in for CBC Scope.
package com.example.cbcscope.target;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

public record AssembledGeometry(BlockPos localPos, double length) {
    /** The geometry for the cannon's yaw and pitch (pitch down positive). */
    public WorldGeometry at(PitchOrientedContraptionEntity cannon, float partial) {
        double yaw = Math.toRadians(cannon.yaw), pitch = Math.toRadians(cannon.pitch);
        Vec3 forward = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        Vec3 up = new Vec3(-Math.sin(yaw) * Math.sin(pitch), Math.cos(pitch), Math.cos(yaw) * Math.sin(pitch));
        return new WorldGeometry(cannon.position(), cannon.position().add(forward.scale(length)), forward, up);
    }
}
