package com.raltezo.cbccontroller;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.raltezo.cbccontroller.crt.CrtStationRenderer;
import com.example.cbcscope.compat.SableCompat;
import com.example.cbcscope.target.AssembledGeometry;
import com.example.cbcscope.target.CannonGeometryResolver;
import com.example.cbcscope.target.ScopeBinding;
import com.example.cbcscope.target.WorldGeometry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.AbstractMountedCannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Draws a sight model on the cannons bound to loaded CRT stations. The sight is
 * fixed to the cannon: a short mount on top of the barrel carries a tube that
 * points where the barrel points. Its size is taken from the cannon's own
 * geometry, and its height is read off the structure so it clears the barrel.
 */
final class SightRenderer {

    private static final ResourceLocation METAL = ResourceLocation.withDefaultNamespace("textures/block/netherite_block.png");
    private static final ResourceLocation BRASS = ResourceLocation.fromNamespaceAndPath("create", "textures/block/brass_block.png");
    private static final ResourceLocation GLASS = ResourceLocation.withDefaultNamespace("textures/block/light_blue_stained_glass.png");

    /** How a cannon's sight sits: its height from the cannon's own dimensions,
     *  whether the mount hangs upside down, and whether the cannon already
     *  carries a sight of its own. */
    private record Fit(AssembledGeometry model, double top, boolean underslung, boolean hidden) {}

    private static final Map<UUID, Fit> FITS = new HashMap<>();

    static void register() {
        NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent e) -> {
            if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) render(e);
        });
    }

    static void clear() {
        FITS.clear();
    }

    private static void render(RenderLevelStageEvent e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || CrtStationBlockEntity.LOADED.isEmpty() || !Config.cannonSight()) return;
        double maxDistSq = (double) Config.sightRenderDistance() * (double) Config.sightRenderDistance();

        float partial = e.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = e.getCamera().getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        PoseStack pose = e.getPoseStack();
        Set<UUID> drawn = new HashSet<>();

        for (CrtStationBlockEntity crt : CrtStationBlockEntity.LOADED) {
            if (crt.getLevel() != mc.level) continue;
            ScopeBinding b = ScopeBinding.from(crt.connector()).orElse(null);
            // Several stations may be bound to the same cannon; the set keeps it to one sight per
            // cannon each frame.
            if (b == null || b.entityId() == null || !drawn.add(b.entityId())) continue;
            try {
                // A missing, dead or non-pitch-oriented cannon drops its cached fit, so a cannon
                // reassembled under the same id is measured afresh.
                if (!(CrtStationRenderer.findCannon(mc.level, b.entityId(), mc.level.getGameTime()) instanceof PitchOrientedContraptionEntity cannon) || !cannon.isAlive()) {
                    FITS.remove(b.entityId());
                    continue;
                }
                // A null from fit() is not stored by computeIfAbsent, so a cannon without a usable
                // fit is read again on the next frame rather than cached.
                Fit fit = FITS.computeIfAbsent(b.entityId(), id -> fit(cannon, b.localPos()));
                if (fit == null) {
                    FITS.remove(b.entityId());
                    continue;
                }
                if (fit.hidden()) continue;
                WorldGeometry geo = SableCompat.toWorld(mc.level, fit.model().at(cannon, partial), partial);
                if (geo.anchor().distanceToSqr(cam) > maxDistSq) continue;
                drawSight(pose, buffers, cam, geo.anchor(), geo.muzzle(), geo.forward(),
                        fit.underslung() ? geo.up().reverse() : geo.up(), fit.top(), mc);
            } catch (Throwable ignored) {
            }
        }
        // The three batches are flushed once, after every cannon has queued its boxes.
        buffers.endBatch(RenderType.entityCutoutNoCull(METAL));
        buffers.endBatch(RenderType.entityCutoutNoCull(BRASS));
        buffers.endBatch(RenderType.entityTranslucent(GLASS));
    }

    /** Reads the cannon off its contraption. Null when no assembled model is
     *  found or the contraption is not a mounted cannon. */
    private static Fit fit(PitchOrientedContraptionEntity cannon, BlockPos localPos) {
        AssembledGeometry model = CannonGeometryResolver.resolveAssembledModel(cannon, localPos).orElse(null);
        if (model == null || !(cannon.getContraption() instanceof AbstractMountedCannonContraption c)) return null;

        // lowest top surface of the barrel blocks, in block-local space, so the
        // mount starts where every barrel block ends
        Direction dir = c.initialOrientation();
        Direction up = dir.getAxis().isVertical() ? Direction.NORTH : Direction.UP;
        double top = 0.5;
        // Walks at most 63 blocks from the start position along the barrel and stops at the first
        // gap. Blocks with an empty shape are passed over.
        for (int i = 1; i < 64; i++) {
            StructureTemplate.StructureBlockInfo info = c.getBlocks().get(c.getStartPos().relative(dir, i));
            if (info == null) break;
            VoxelShape shape = info.state().getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
            if (shape.isEmpty()) continue;
            // Distance from the block centre to its top face: a full block gives 1.0 - 0.5 = 0.5,
            // and a 0.8-high shape gives 0.3.
            double t = up == Direction.UP ? shape.max(Direction.Axis.Y) - 0.5 : 0.5 - shape.min(Direction.Axis.Z);
            // Faces within 0.05 of the centre are ignored, so a flat part cannot pull the mount
            // down into the barrel.
            if (t > 0.05) top = Math.min(top, t);
        }

        boolean underslung = cannon.getController() instanceof CannonMountBlockEntity m
                && m.getBlockState().hasProperty(BlockStateProperties.VERTICAL_DIRECTION)
                && m.getBlockState().getValue(BlockStateProperties.VERTICAL_DIRECTION) == Direction.DOWN;

        // a cannon that already carries a CBC Modern Warfare sight block gets no
        // extra sight
        boolean hidden = false;
        for (StructureTemplate.StructureBlockInfo b : c.getBlocks().values()) {
            // Matched by class-name prefix, so no type from that mod is needed here.
            if (b.state().getBlock().getClass().getName().startsWith("riftyboi.cbcmodernwarfare.content.sights.")) {
                hidden = true;
                break;
            }
        }
        // top is kept in 0.1..0.5, and 0.5 (a full block) is used when no block gave a value.
        return new Fit(model, Math.max(0.1, Math.min(0.5, top)), underslung, hidden);
    }

    private static void drawSight(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 anchor,
                                  Vec3 muzzle, Vec3 forward, Vec3 upRaw, double top, Minecraft mc) {
        Vec3 f = forward.normalize();
        // When forward is parallel to up the cross product vanishes and there is no right axis, so
        // nothing is drawn.
        Vec3 r = f.cross(upRaw).normalize();
        if (r.lengthSqr() < 1.0e-6) return;
        Vec3 u = r.cross(f).normalize();

        // size the sight from the barrel length and its top height
        double barrelLen = Math.max(1.0, anchor.distanceTo(muzzle));
        // Tube half-width: top 0.5 gives 0.12, capped to 0.1; top 0.25 gives 0.06; top 0.1 gives
        // 0.024, raised to 0.045.
        double tube = Math.max(0.045, Math.min(0.1, top * 0.24));
        double legH = tube * 0.8;
        // Barrel 1 gives 0.45, raised to 0.7. Barrel 2 gives 0.9. Barrel 4 gives 1.8, capped to
        // 1.5. The start offset reaches its 0.9 cap from a barrel of 3.6.
        double len = Math.max(0.7, Math.min(1.5, barrelLen * 0.45));
        double startAlong = Math.min(barrelLen * 0.25, 0.9);

        // Lifts the tube centre by top + legH + tube, so the tube's underside sits one leg height
        // above the barrel surface.
        Vec3 axis = anchor.add(f.scale(startAlong + len / 2.0)).add(u.scale(top + legH + tube));
        int light = LevelRenderer.getLightColor(mc.level, BlockPos.containing(axis));

        pose.pushPose();
        // Vertices are built in world coordinates, and the pose is camera-relative.
        pose.translate(-cam.x, -cam.y, -cam.z);
        VertexConsumer metal = buffers.getBuffer(RenderType.entityCutoutNoCull(METAL));
        PoseStack.Pose p = pose.last();

        // tube
        box(metal, p, axis, f, u, r, len / 2.0, tube, tube, light);
        // wider cap at the front end of the tube
        box(metal, p, axis.add(f.scale(len / 2.0 + len * 0.06)), f, u, r, len * 0.08, tube * 1.45, tube * 1.45, light);
        // rear cap
        box(metal, p, axis.subtract(f.scale(len / 2.0 + len * 0.05)), f, u, r, len * 0.06, tube * 1.25, tube * 1.25, light);

        VertexConsumer brass = buffers.getBuffer(RenderType.entityCutoutNoCull(BRASS));
        // brass rims at both ends of the tube
        box(brass, p, axis.add(f.scale(len / 2.0 - len * 0.02)), f, u, r, len * 0.02, tube * 1.12, tube * 1.12, light);
        box(brass, p, axis.subtract(f.scale(len / 2.0 - len * 0.02)), f, u, r, len * 0.02, tube * 1.12, tube * 1.12, light);

        // mounting rings plus the support legs and feet down to the barrel
        for (double at : new double[]{-len * 0.28, len * 0.28}) {
            Vec3 c = axis.add(f.scale(at));
            box(brass, p, c, f, u, r, len * 0.05, tube * 1.15, tube * 1.15, light);
            box(brass, p, c.subtract(u.scale(tube + legH / 2.0)), f, u, r, len * 0.04, legH / 2.0, tube * 0.7, light);
            // The foot centre lands exactly at the barrel top (axis minus tube minus legH).
            box(brass, p, c.subtract(u.scale(tube + legH)), f, u, r, len * 0.07, tube * 0.2, tube * 1.3, light);
        }

        // elevation dial on the top
        box(brass, p, axis.add(u.scale(tube * 1.35)), f, u, r, tube * 0.55, tube * 0.4, tube * 0.55, light);
        // windage knob on the side
        box(brass, p, axis.add(r.scale(tube * 1.35)), f, u, r, tube * 0.55, tube * 0.55, tube * 0.4, light);

        VertexConsumer glass = buffers.getBuffer(RenderType.entityTranslucent(GLASS));
        // glass discs at the front and the rear
        box(glass, p, axis.add(f.scale(len / 2.0 + len * 0.14 + 0.002)), f, u, r, 0.004, tube * 1.3, tube * 1.3, light);
        box(glass, p, axis.subtract(f.scale(len / 2.0 + len * 0.11 + 0.002)), f, u, r, 0.004, tube * 1.05, tube * 1.05, light);
        pose.popPose();
    }

    private static void box(VertexConsumer vc, PoseStack.Pose p, Vec3 c,
                            Vec3 f, Vec3 u, Vec3 r, double hf, double hu, double hr, int light) {
        Vec3 F = f.scale(hf), U = u.scale(hu), R = r.scale(hr);
        // The half-extents hf, hu and hr are passed on with each face so its texture can be scaled
        // to the face size.
        quad(vc, p, c.add(F), U, R, f, light, hu, hr);
        quad(vc, p, c.subtract(F), R, U, f.reverse(), light, hr, hu);
        quad(vc, p, c.add(U), R, F, u, light, hr, hf);
        quad(vc, p, c.subtract(U), F, R, u.reverse(), light, hf, hr);
        quad(vc, p, c.add(R), F, U, r, light, hf, hu);
        quad(vc, p, c.subtract(R), U, F, r.reverse(), light, hu, hf);
    }

    /** u and v are scaled to the face's size (capped at one full texture), so
     *  the block textures are not stretched over the thin parts. */
    private static void quad(VertexConsumer vc, PoseStack.Pose p, Vec3 c, Vec3 a, Vec3 b, Vec3 n,
                             int light, double sa, double sb) {
        // sa and sb are half-extents, so doubling them gives the edge in blocks. A 0.1 tube
        // half-width maps 0.2 of the texture.
        float u1 = (float) Math.min(1.0, sa * 2.0);
        float v1 = (float) Math.min(1.0, sb * 2.0);
        vert(vc, p, c.subtract(a).subtract(b), 0, 0, n, light);
        vert(vc, p, c.add(a).subtract(b), u1, 0, n, light);
        vert(vc, p, c.add(a).add(b), u1, v1, n, light);
        vert(vc, p, c.subtract(a).add(b), 0, v1, n, light);
    }

    private static void vert(VertexConsumer vc, PoseStack.Pose p, Vec3 v, float tu, float tv,
                             Vec3 n, int light) {
        vc.addVertex(p, (float) v.x, (float) v.y, (float) v.z)
                .setColor(255, 255, 255, 255)
                .setUv(tu, tv)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(p, (float) n.x, (float) n.y, (float) n.z);
    }
}
