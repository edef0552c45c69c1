// Stand-in for Minecraft 1.21.1; keeps what it drew, so a screen can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

public class Font {
    public final List<Drawn> drawn = new ArrayList<>();

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        if (buffers != null) buffers.getBuffer(new RenderType("text", null));
        drawn.add(new Drawn(text, x, y, color));
        // Six pixels per character here; Minecraft sums each glyph's own advance.
        return (int) x + 6 * text.length();
    }

    public record Drawn(String text, float x, float y, int color) {
    }

    public enum DisplayMode { NORMAL }
}
