// Stand-in for Minecraft 1.21.1.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final Random random = new Random();
    /** Sounds played, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }

    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    /**
     * Fixed for every dimension; Minecraft reads it from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }

    public boolean isLoaded(BlockPos pos) { return true; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * Flags are ignored, neighbours are not updated and the result is always true; Minecraft
     * returns false when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        // onRemove runs only when the block changes, and on both sides; Minecraft's server calls
        // it for any state change.
        if (!old.is(state.getBlock())) old.onRemove(this, pos, state, false);
        if (state.getBlock() instanceof EntityBlock eb && getBlockEntity(pos) == null) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public void setBlockEntity(BlockEntity be) {
        removeBlockEntity(be.getBlockPos());
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(be.getBlockPos(), be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    /**
     * The entity is added before the event is posted, so cancelling the event has no effect;
     * NeoForge keeps an entity out when its join event is cancelled.
     */
    public boolean addFreshEntity(Entity e) {
        entities.add(e);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this));
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && box.contains(e.position())) out.add(type.cast(e));
        }
        return out;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** One game tick: time moves on, block entities and entities tick, removed entities leave. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            BlockEntityTicker ticker = be.getBlockState().getTicker(this, be.getType());
            if (ticker != null && !be.isRemoved()) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        for (Entity e : List.copyOf(entities)) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    /** The first block the segment strikes, checked over every block that lies along it. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        AABB span = new AABB(from.x, from.y, from.z, to.x, to.y, to.z).inflate(1);
        // The reported face is always the one pointing back along the ray, for example WEST for a
        // ray toward +x, not the face struck as in Minecraft's clip.
        Direction face = Direction.getNearest(from.subtract(to));
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            if (!span.contains(e.getKey().getCenter())) continue;
            VoxelShape shape = e.getValue().getShape(this, e.getKey());
            if (shape.isEmpty()) continue;
            Optional<Vec3> at = shape.bounds().move(e.getKey()).clip(from, to);
            if (at.isPresent() && at.get().distanceToSqr(from) < bestDist) {
                bestDist = at.get().distanceToSqr(from);
                best = new BlockHitResult(at.get(), face, e.getKey(), false);
            }
        }
        return best != null ? best : BlockHitResult.miss(to, face, BlockPos.containing(to));
    }
}
