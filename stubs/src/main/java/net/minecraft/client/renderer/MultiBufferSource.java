// Stand-in for Minecraft 1.21.1; keeps what is drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Buffer> buffers = new LinkedHashMap<>();

        @Override
        public Buffer getBuffer(RenderType type) {
            buffers.values().forEach(b -> b.ended = true); // another type ends the last batch
            Buffer b = buffers.computeIfAbsent(type, t -> new Buffer());
            b.ended = false;
            return b;
        }

        /**
         * Empty here: Minecraft's endBatch draws and closes that type's batch, but here the buffer
         * stays open.
         */
        public void endBatch(RenderType type) {
        }
    }

    /** The vertex positions written. */
    class Buffer implements VertexConsumer {
        public final List<Vector3f> positions = new ArrayList<>();
        private boolean ended;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            if (ended) throw new IllegalStateException("Not building!");
            positions.add(new Vector3f(x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) { return this; }

        @Override
        public VertexConsumer setUv(float u, float v) { return this; }

        @Override
        public VertexConsumer setOverlay(int overlay) { return this; }

        @Override
        public VertexConsumer setLight(int light) { return this; }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
