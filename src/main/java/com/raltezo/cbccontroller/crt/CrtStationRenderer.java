/*
 * Draws a green monitor face on each console block showing the state of the gun linked through the
 * console's connector item. Each frame, render orients and scales the pose onto the block face and
 * draws the glass backdrop. Within 32 blocks it also draws that console's cached Frame, which
 * buildFrame rebuilds once per game tick from the scope binding and the gun entity. Gun entities
 * are found by UUID through a cache that rescans the client level at most once per second per
 * UUID. Noise, scanlines and the backdrop are flat coloured quads, and text goes through the font.
 */
package com.raltezo.cbccontroller.crt;

import com.raltezo.cbccontroller.Ballistics;
import com.raltezo.cbccontroller.Config;
import com.raltezo.cbccontroller.LinkSeals;
import com.raltezo.cbccontroller.SableBridge;
import com.raltezo.cbccontroller.ScopeStations;
import com.raltezo.cbccontroller.ShotLearner;
import com.example.cbcscope.target.ScopeBinding;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

/**
 * Renders every console, with live data on screen: gun name, live azimuth/elevation, autocannon round +
 * ammo, or the ranging prompt for other guns, and the READY/MANNED/OUT OF RANGE status.
 * Scope missing -> insert prompt; gun not found -> no signal.
 *
 * Everything is read client-side from the local contraption. This draws only the glass backdrop, text,
 * static noise and scanlines.
 */
@SuppressWarnings("deprecation")
public class CrtStationRenderer implements BlockEntityRenderer<CrtStationBlockEntity> {

    /**
     * Packed full-bright light used for every vertex and glyph, so the screen glows regardless of
     * world lighting.
     */
    private static final int LIGHT = 0xF000F0;
    private static final int GREEN = 0xFF39FF7A, DIM = 0xFF1C7F40, AMBER = 0xFFFFB020, GLASS = 0xFF06140A;
    private static final float W = 120f;
    /**
     * Block units per screen unit: the -60..60 screen spans 120 * 0.00625 = 0.75 of a block.
     */
    private static final float S = 0.00625f;

    /** Client caches for gun lookups by UUID. */
    private static final Map<UUID, Entity> CANNONS = new HashMap<>();
    /**
     * Game tick of the last full level scan per gun UUID, used to throttle scans for guns not
     * currently found.
     */
    private static final Map<UUID, Long> LAST_SCAN = new HashMap<>();

    private final Font font;

    public CrtStationRenderer(BlockEntityRendererProvider.Context ctx) {
        this.font = ctx.getFont();
    }

    /**
     * Always true, so no console is skipped by the renderer's own visibility check.
     */
    @Override
    public boolean shouldRender(CrtStationBlockEntity be, Vec3 camera) {
        return true; // render every loaded screen
    }

    @Override
    public void render(CrtStationBlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        Level level = be.getLevel();
        if (level == null) return;
        // The screen is oriented by the block's FACING property; NORTH falls to the default branch
        // and needs no turn.
        Direction f = be.getBlockState().getValue(DirectionalBlock.FACING);

        pose.pushPose();
        pose.translate(0.5, 0.5, 0.5);
        switch (f) { // turn the screen toward the block's facing
            case EAST -> pose.mulPose(Axis.YP.rotationDegrees(-90f));
            case SOUTH -> pose.mulPose(Axis.YP.rotationDegrees(-180f));
            case WEST -> pose.mulPose(Axis.YP.rotationDegrees(-270f));
            case UP -> pose.mulPose(Axis.XP.rotationDegrees(-270f));
            case DOWN -> pose.mulPose(Axis.XP.rotationDegrees(-90f));
            default -> {}
        }
        // Moves out to the screen plane, 0.4275 blocks from the block centre along the turned
        // axis.
        pose.translate(0f, 0f, 0.4275f);
        // The 180 degree turn and the negative Y scale make text read left to right and top down,
        // since the font draws with y increasing downward.
        pose.mulPose(Axis.YP.rotationDegrees(180f));
        pose.scale(S, -S, S);

        long time = level.getGameTime();
        // Two sines of different periods give an irregular brightness between 0.84 and 1.0 that is
        // applied to text alpha.
        float flicker = 0.92f + 0.08f * Mth.sin((time + partial) * 0.9f) * Mth.sin((time + partial) * 0.37f);

        VertexConsumer quads = buffers.getBuffer(RenderType.textBackground());
        Matrix4f m = pose.last().pose();

        // always: glass backdrop (drawn even when the data is culled by distance)
        quad(quads, m, -60f, -60f, 60f, 60f, -0.6f, GLASS);
        // Camera and console centre are compared as squared distance: 1024 is 32 blocks for the
        // data, 256 is 16 blocks for scanlines.
        double distSq = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .distanceToSqr(SableBridge.toWorld(level, be.getBlockPos().getCenter()));
        if (distSq < 1024.0) {
            // data is cached per console and rebuilt once per tick — not per frame
            Frame fr = FRAMES.get(be);
            // A missing entry or one from an earlier tick triggers a rebuild, so several frames in
            // the same tick share one Frame.
            if (fr == null || fr.tick() != time) FRAMES.put(be, fr = buildFrame(be, time));

            // Depth order on the screen: glass at -0.6, underline at 0.1, noise at 0.2, scanlines
            // at 0.4.
            if (fr.underline()) quad(quads, m, -56f, -44f, 56f, -43.4f, 0.1f, DIM);
            if (fr.noise() > 0) noise(quads, m, time, fr.noise());

            for (Line l : fr.lines()) text(pose, buffers, l.text(), l.x(), l.y(), l.color(), flicker);

            if (distSq < 256.0) { // 16m: real CRT scanlines
                quads = buffers.getBuffer(RenderType.textBackground()); // the text ended the backdrop's batch
                // Sixty dark stripes 0.7 units tall every 2 units, from y -60 up to 58.
                for (float y = -60f; y < 60f; y += 2f) quad(quads, m, -60f, y, 60f, y + 0.7f, 0.4f, 0x55000000);
            }
        }

        pose.popPose();
    }

    /** Per console per tick -> one small record; every frame then just draws it (or nothing). */
    private record Frame(long tick, List<Line> lines, int noise, boolean underline) {}
    /**
     * Weak keys let unloaded console block entities drop their frames without explicit removal.
     */
    private static final Map<CrtStationBlockEntity, Frame> FRAMES = new WeakHashMap<>();

    /**
     * Yields one of three frames: no scope (25 noise specks, no underline), a live gun (no noise,
     * underline), or a bound gun not found (60 specks).
     */
    private static Frame buildFrame(CrtStationBlockEntity be, long time) {
        ArrayList<Line> lines = new ArrayList<>();
        // Example: tick 15 gives 15 / 10 = 1, which is odd, so blinking text is hidden for ticks
        // 10 to 19.
        boolean blink = (time / 10) % 2 == 0; // 10 ticks on, 10 off
        Optional<ScopeBinding> binding = ScopeBinding.from(be.connector());
        if (binding.isEmpty()) {
            if (LinkSeals.isCut(be.connector())) lines.add(new Line("LINK CUT", -24f, -4f, 0xFFFF3B3B)); // revoked gun card
            else if (blink) lines.add(new Line("INSERT SCOPE", -36f, -4f, AMBER));
            return new Frame(time, lines, 25, false);
        }

        ScopeBinding b = binding.get();
        // A custom item name wins; otherwise the label is "GUN " plus the first four UUID
        // characters in upper case, or "GUN STATIC" when the binding has no entity id.
        String name = be.connector().has(DataComponents.CUSTOM_NAME)
                ? be.connector().getHoverName().getString()
                : "GUN " + (b.entityId() == null ? "STATIC"
                    : b.entityId().toString().substring(0, 4).toUpperCase());
        lines.add(new Line("[ " + trim(name, 14) + " ]", -56f, -55f, GREEN));

        // The cast relies on this running only on the client level.
        Entity e = b.entityId() == null ? null : cannon((ClientLevel) be.getLevel(), b.entityId(), time);
        if (e instanceof PitchOrientedContraptionEntity cannon && cannon.isAlive()) {
            float az = Mth.wrapDegrees(cannon.yaw);
            // Elevation comes from the mount's display pitch when the controller is a cannon
            // mount, else the negated contraption pitch.
            float el = cannon.getController() instanceof CannonMountBlockEntity mount
                    ? mount.getDisplayPitch() : -cannon.pitch;
            lines.add(new Line(String.format("AZ %7.1f°", az), -56f, -38f, GREEN));
            lines.add(new Line(String.format("EL %7.1f°", el), -56f, -26f, GREEN));

            if (cannon.getContraption() instanceof MountedAutocannonContraption mac) {
                Ballistics.Loaded ld = Ballistics.loaded(mac);
                // Strips suffixes and underscores from the round key; for example "ap_autocannon"
                // becomes "AP".
                String rnd = ld.key().replace("_autocannon", "").replace("_bullet", "").replace('_', ' ').toUpperCase();
                lines.add(new Line("RND " + trim(rnd, 10) + (ld.highVelocity() ? " HV" : ""), -56f, -14f, GREEN));
                lines.add(new Line("AMMO " + ld.ammo(), -56f, -2f, ld.ammo() > 0 ? GREEN : AMBER));
            } else {
                lines.add(new Line(cannonType(cannon), -56f, -14f, GREEN));
                ShotLearner.Learned learned = ShotLearner.get(cannon);
                // No learned shot for this gun yet, so the prompt asks for a first ranging shot.
                if (learned == null) lines.add(new Line("RANGING: FIRE 1", -56f, -2f, AMBER));
                else lines.add(new Line("RND " + trim(learned.round().replace("_mediumshell", "").replace('_', ' ').toUpperCase(), 10), -56f, -2f, GREEN));
            }

            Vec3 gun = SableBridge.toWorld(be.getLevel(), cannon.position());
            Vec3 hub = SableBridge.toWorld(be.getLevel(), be.getBlockPos().getCenter());
            lines.add(new Line(String.format("DIST %.0fm", gun.distanceTo(hub)), -56f, 10f, DIM));

            // Status priority: out of range beats manned, and manned shows only when the config
            // gives a seated gunner control; the underscore blinks as a cursor.
            if (!ScopeStations.inCannonRange(be, cannon)) lines.add(new Line(blink ? "> OUT OF RANGE_" : "> OUT OF RANGE", -56f, 44f, 0xFFFF3B3B));
            else if (cannon.getControllingPassenger() != null && Config.seatedGunnerHasControl())
                lines.add(new Line(blink ? "> MANNED_" : "> MANNED", -56f, 44f, AMBER));
            else lines.add(new Line(blink ? "> READY_" : "> READY", -56f, 44f, GREEN));
            return new Frame(time, lines, 0, true);
        }

        if (blink) lines.add(new Line("NO SIGNAL", -27f, -4f, AMBER));
        return new Frame(time, lines, 60, true);
    }

    private static String cannonType(PitchOrientedContraptionEntity c) {
        // Matches on the contraption's lower-cased class name in a fixed order, so a name
        // containing "bigcannon" never reaches the later checks; a null contraption gives "" and
        // falls through to "CANNON".
        String n = c.getContraption() == null ? "" : c.getContraption().getClass().getSimpleName().toLowerCase();
        if (n.contains("bigcannon")) return "BIG CANNON";
        if (n.contains("medium")) return "MEDIUM CANNON";
        if (n.contains("rotary")) return "ROTARY CANNON";
        if (n.contains("launcher")) return "LAUNCHER";
        if (n.contains("autocannon")) return "AUTOCANNON";
        return "CANNON";
    }

    /** Clears the cached gun lookups and frames. */
    public static void clearCaches() { CANNONS.clear(); LAST_SCAN.clear(); FRAMES.clear(); }

    /** Cached lookup of a gun entity by UUID, for use by other client code. */
    public static Entity findCannon(ClientLevel level, UUID id, long time) { return cannon(level, id, time); }

    /**
     * A cached entity is returned at once while it is not removed and is still in this level.
     * Otherwise a scan runs unless one ran under 20 ticks ago: a failed scan at tick 100 makes
     * calls at ticks 101 to 119 return null and lets tick 120 rescan.
     */
    private static Entity cannon(ClientLevel level, UUID id, long time) {
        Entity e = CANNONS.get(id);
        if (e != null && !e.isRemoved() && e.level() == level) return e;
        Long last = LAST_SCAN.get(id);
        if (last != null && time - last < 20) return null; // not-yet-loaded: re-check once a second
        LAST_SCAN.put(id, time);
        for (Entity c : level.entitiesForRendering()) {
            if (id.equals(c.getUUID())) { CANNONS.put(id, c); return c; }
        }
        // A failed scan drops any stale cached entity for this UUID.
        CANNONS.remove(id);
        return null;
    }

    private void text(PoseStack pose, MultiBufferSource buf, String s, float x, float y, int argb, float fl) {
        // Only alpha is scaled by flicker; for example GREEN's 255 at flicker 0.84 becomes 214.
        int a = (int) ((argb >>> 24 & 0xFF) * fl);
        font.drawInBatch(s, x, y, (a << 24) | (argb & 0xFFFFFF), false, pose.last().pose(), buf, Font.DisplayMode.NORMAL, 0, LIGHT);
    }

    private static final Random RNG = new Random();

    /** Game-time-seeded static: changes once per tick, not every frame. */
    private static void noise(VertexConsumer q, Matrix4f m, long time, int n) {
        // One shared generator is reseeded from the game time, so every console draws the same
        // speck pattern within a tick.
        Random r = RNG;
        r.setSeed(time * 31L);
        for (int i = 0; i < n; i++) {
            // X stays within -60..58 and Y within -60..59, so the 1.5 by 0.8 specks stay inside
            // the 120-unit glass.
            float x = -60f + r.nextFloat() * 118f, y = -60f + r.nextFloat() * 119f;
            quad(q, m, x, y, x + 1.5f, y + 0.8f, 0.2f, r.nextBoolean() ? 0x6639FF7A : 0x44FFFFFF);
        }
    }

    private static void quad(VertexConsumer q, Matrix4f m, float x0, float y0, float x1, float y1, float z, int argb) {
        // Unpacks the ARGB int into channels; the unsigned shift keeps alpha from sign-extending.
        int a = argb >>> 24 & 0xFF, r = argb >> 16 & 0xFF, g = argb >> 8 & 0xFF, b = argb & 0xFF;
        q.addVertex(m, x0, y0, z).setColor(r, g, b, a).setLight(LIGHT);
        q.addVertex(m, x0, y1, z).setColor(r, g, b, a).setLight(LIGHT);
        q.addVertex(m, x1, y1, z).setColor(r, g, b, a).setLight(LIGHT);
        q.addVertex(m, x1, y0, z).setColor(r, g, b, a).setLight(LIGHT);
        // The second four vertices repeat the rectangle in reverse winding, so it is drawn from
        // both sides whichever way culling treats the flipped pose.
        q.addVertex(m, x1, y0, z).setColor(r, g, b, a).setLight(LIGHT);
        q.addVertex(m, x1, y1, z).setColor(r, g, b, a).setLight(LIGHT);
        q.addVertex(m, x0, y1, z).setColor(r, g, b, a).setLight(LIGHT);
        q.addVertex(m, x0, y0, z).setColor(r, g, b, a).setLight(LIGHT);
    }

    /**
     * Cuts to at most n characters with no ellipsis.
     */
    private static String trim(String s, int n) { return s.length() <= n ? s : s.substring(0, n); }

    /**
     * One text line in screen units, with x and y giving where the font starts drawing.
     */
    private record Line(String text, float x, float y, int color) {}
}
