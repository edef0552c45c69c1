/*
 * Builds the worlds the tests run in. The static fields register a connector item, two autocannon
 * projectile types with a round item for each, and a steel barrel block. Static initialisers run
 * in textual order, so all of these registrations happen before the static block calls
 * ModLoader.load(). Tests chain the helpers: server() or client() gives a level, cannon() places a
 * mounted contraption, connector() binds an item to that cannon, and station() places a CRT
 * station holding the item. Several helpers write global state (the client's level and player, the
 * config spec, the loaded-station set, the scope view), so every test class calls reset() after
 * each test.
 */
package com.raltezo.cbccontroller;

import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.example.cbcscope.client.ScopeViewHandler;
import com.example.cbcscope.target.ScopeBinding;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.MountedAutocannonContraption;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.AutocannonBlock;
import rbasamoyai.createbigcannons.cannons.autocannon.breech.AbstractAutocannonBreechBlockEntity;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterial;
import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterialProperties;
import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;

/** The loaded mod, and builders for the worlds the tests play in. */
final class Fixture {
    /**
     * Registered under the cbcscope namespace; connector() makes its stacks and binds them to a
     * cannon.
     */
    static final Item CONNECTOR = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("cbcscope", "scope_connector"), new Item(new Item.Properties()));
    /**
     * Shared by every Barrel through getAutocannonMaterial().
     */
    static final AutocannonMaterial STEEL = new AutocannonMaterial(ResourceLocation.fromNamespaceAndPath("createbigcannons", "steel"),
            new AutocannonMaterialProperties(2, 0.5f, 1, 60));
    static final Block BARREL = new Barrel();
    /**
     * Each of these types is fired by one round item below, so a test can tell which round was
     * loaded from the projectile type.
     */
    static final EntityType<?> AP = type("ap_autocannon"), APFSDS = type("apfsds_autocannon");
    static final Item HV_ROUND = round("high_velocity_ap_autocannon_round", AP), APFSDS_ROUND = round("apfsds_round", APFSDS);

    static {
        // Runs after every field above. A failure is rethrown unchecked, so class initialisation
        // fails and each test that touches Fixture errors.
        try {
            ModLoader.load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used both as the cannon's blocks and as plain world blocks that tests stack into walls.
     */
    static final class Barrel extends Block implements AutocannonBlock {
        Barrel() { super(Properties.of()); }

        @Override
        public AutocannonMaterial getAutocannonMaterial() { return STEEL; }
    }

    static EntityType<?> type(String id) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("createbigcannons", id), new EntityType<>());
    }

    static Item round(String id, EntityType<?> type) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("createbigcannons", id), new Round(type));
    }

    /**
     * Each round fires a bare anonymous projectile of its own type, so two rounds differ only by
     * that type.
     */
    static final class Round extends Item implements AutocannonAmmoItem {
        private final EntityType<?> type;

        Round(EntityType<?> type) {
            super(new Properties());
            this.type = type;
        }

        @Override
        public EntityType<?> getEntityType(ItemStack stack) { return type; }

        @Override
        public AbstractCannonProjectile getAutocannonProjectile(ItemStack stack, Level level) { return new AbstractCannonProjectile(type, level) {}; }
    }

    /** A mount that counts what it sends to clients. */
    static final class Mount extends CannonMountBlockEntity {
        /**
         * Incremented in place of a real send, so RemoteControlTest can count how many updates an
         * aim produced.
         */
        int sent;

        /**
         * The block entity type is null and the position is the origin; the state is a Barrel's
         * default.
         */
        Mount() { super(null, BlockPos.ZERO, BARREL.defaultBlockState()); }

        @Override
        public void sendData() { sent++; }
    }

    /** A started server with an overworld saved into the given folder. */
    static ServerLevel server(Map<String, CompoundTag> folder) {
        // A later server() call given the same map gives a level that reads what this one saved;
        // LinkSealsTest relies on this.
        return new ServerLevel(new MinecraftServer(), Level.OVERWORLD, new DimensionDataStorage(folder));
    }

    /**
     * A fresh map each call, so nothing saved carries over to another level.
     */
    static ServerLevel server() { return server(new HashMap<>()); }

    /** A mounted cannon at the point. */
    static PitchOrientedContraptionEntity cannon(Level level, double x, double y, double z, Contraption c) {
        // Each cannon gets its own Mount, with the level set before the entity is built from it.
        Mount mount = new Mount();
        mount.setLevel(level);
        PitchOrientedContraptionEntity e = new PitchOrientedContraptionEntity(level, c, mount);
        e.setPos(x, y, z);
        // Added after setPos, so the entity joins the level already at the requested point.
        level.addFreshEntity(e);
        return e;
    }

    /** A mounted autocannon facing south at the point: a breech and two barrels. */
    static PitchOrientedContraptionEntity cannon(Level level, double x, double y, double z) {
        // Three Barrel blocks go at z 0, 1 and 2. The block at the origin also gets an anonymous
        // breech block entity, which breech() reads back, so the breech sits at the origin and two
        // barrels follow it.
        MountedAutocannonContraption c = new MountedAutocannonContraption(Direction.SOUTH, BlockPos.ZERO);
        for (int i = 0; i < 3; i++) c.getBlocks().put(new BlockPos(0, 0, i), new StructureBlockInfo(new BlockPos(0, 0, i), BARREL.defaultBlockState(), null));
        c.presentBlockEntities.put(BlockPos.ZERO, new AbstractAutocannonBreechBlockEntity(null, BlockPos.ZERO, BARREL.defaultBlockState()) {});
        return cannon(level, x, y, z, c);
    }

    static AbstractAutocannonBreechBlockEntity breech(PitchOrientedContraptionEntity cannon) {
        // The cast holds only for cannons built by the four-argument cannon(), which puts a breech
        // at the origin.
        return (AbstractAutocannonBreechBlockEntity) cannon.getContraption().presentBlockEntities.get(BlockPos.ZERO);
    }

    static ItemStack connector(Entity cannon) {
        ItemStack s = new ItemStack(CONNECTOR);
        // Binds to the cannon's dimension and block position, its UUID, and BlockPos.ZERO.
        ScopeBinding.bindAssembled(s, GlobalPos.of(cannon.level().dimension(), cannon.blockPosition()), cannon.getUUID(), BlockPos.ZERO);
        return s;
    }

    static CrtStationBlockEntity station(Level level, BlockPos pos, ItemStack connector) {
        // Flag 3 is the standard update-and-notify flag. The cast relies on the CRT block creating
        // a CrtStationBlockEntity at that spot.
        level.setBlock(pos, CbcController.CRT.get().defaultBlockState(), 3);
        CrtStationBlockEntity be = (CrtStationBlockEntity) level.getBlockEntity(pos);
        be.swapConnector(connector);
        return be;
    }

    /** The client, standing at a station linked to a cannon 20 blocks south. */
    static CrtStationBlockEntity client() {
        // Installs the level and a new player on the Minecraft singleton that later code reads;
        // reset() clears both.
        ClientLevel level = new ClientLevel(Level.OVERWORLD);
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = new Player(level);
        // South is +z, so a cannon at z 20.5 is 20 blocks from a station at the origin.
        return station(level, BlockPos.ZERO, connector(cannon(level, 0.5, 0, 20.5)));
    }

    static void press(CrtStationBlockEntity station, Player player) {
        // Clicks the top face of the station with no item, through the block state's
        // useWithoutItem.
        station.getBlockState().useWithoutItem(station.getLevel(), player, new BlockHitResult(Vec3.ZERO, Direction.UP, station.getBlockPos(), false));
    }

    /** A round fired from the point, watched for ten client ticks. */
    static void shot(Vec3 at, Vec3 v) {
        // The shot moves by vel each tick, and vel is then scaled by 0.99 and lowered by 0.05. For
        // example, v = (0,0,4) moves 4 on the first tick and then becomes (0,-0.05,3.96).
        AbstractCannonProjectile shot = new AbstractCannonProjectile(AP, Minecraft.getInstance().level) {
            Vec3 vel = v;

            @Override
            public void tick() {
                setPos(position().x + vel.x, position().y + vel.y, position().z + vel.z);
                vel = vel.scale(0.99).add(0, -0.05, 0);
            }
        };
        shot.setPos(at.x, at.y, at.z);
        Minecraft.getInstance().level.addFreshEntity(shot);
        // The shot is in the level before the first tick, so it exists through all ten client
        // ticks.
        for (int i = 0; i < 10; i++) Minecraft.getInstance().tick();
    }

    /** Loads the settings from key-value pairs; every other one keeps its default. */
    static void settings(Object... kv) {
        // Arguments are read as key and value pairs; an odd count throws on kv[i + 1], and a
        // non-String key throws on the cast. settings("maxCannonRange", 10) sets one key, and
        // settings() with no arguments sets none.
        com.electronwill.nightconfig.core.Config c = com.electronwill.nightconfig.core.Config.inMemory();
        for (int i = 0; i < kv.length; i += 2) c.set((String) kv[i], kv[i + 1]);
        Config.SPEC.acceptConfig(c);
    }

    /** Back to a game with nothing loaded. */
    static void reset() {
        // After this the getters return their defaults, as LoadingTest shows with stationReach 8.
        Config.SPEC.acceptConfig(null);
        // Empties the shared station set, closes the scope and drops the client level and player,
        // so the next client() starts from nothing.
        CrtStationBlockEntity.LOADED.clear();
        ScopeViewHandler.getInstance().close();
        StationScope.fromStation = false;
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().player = null;
    }
}
