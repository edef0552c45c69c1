// Stand-in for Minecraft 1.21.1; keeps fills, and draws text with the font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public class GuiGraphics {
    /** Each fill as {x0, y0, x1, y1, argb}. */
    public final List<int[]> fills = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) { fills.add(new int[]{x0, y0, x1, y1, color}); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // This passes null buffers, while Minecraft passes its own buffer source.
        return font.drawInBatch(text, x, y, color, shadow, new Matrix4f(), null, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
