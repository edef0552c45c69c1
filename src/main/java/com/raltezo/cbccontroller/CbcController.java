/*
 * Mod entry point that wires up the CRT Gunnery Station when the mod loads. Three deferred
 * registers hold the block, its block item and its block entity type. The constructor attaches
 * them to the mod bus so their suppliers run during registration. It also registers the common
 * config, adds the item to two creative tabs, and removes stations of an unloading level from the
 * block entity's LOADED collection. Client-only setup is handed to the client class only when
 * running on a client distribution.
 */
package com.raltezo.cbccontroller;

import com.raltezo.cbccontroller.crt.CrtStationBlock;
import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.LoggerFactory;

/**
 * Mod entry point: registers the CRT Gunnery Station block, its item and block entity, and the config.
 */
@Mod(CbcController.MODID)
public final class CbcController {
    public static final String MODID = "cbc_controller";

    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    /**
     * The supplier runs only once BLOCKS is attached to the mod bus and registration fires, so
     * CRT.get() can't be called earlier.
     */
    public static final DeferredBlock<CrtStationBlock> CRT = BLOCKS.register("crt_station",
            () -> new CrtStationBlock(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.METAL).noOcclusion()
                    // Emits a faint light.
                    .lightLevel(s -> 5)));
    /**
     * The item is registered under the block's own id, so it is also named "crt_station".
     */
    public static final DeferredItem<BlockItem> CRT_ITEM = ITEMS.registerSimpleBlockItem(CRT);
    /**
     * The supplier calls CRT.get(), which works because block entity types are registered after
     * blocks. The block entity type is valid only for that one block.
     */
    public static final Supplier<BlockEntityType<CrtStationBlockEntity>> CRT_BE = BLOCK_ENTITIES.register("crt_station",
            () -> BlockEntityType.Builder.of(CrtStationBlockEntity::new, CRT.get()).build(null));

    public CbcController(IEventBus modBus, ModContainer container) {
        // COMMON means the same spec is used on both client and server. The Config getters return
        // the defaults until this config has loaded.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Each register must be attached here, or its entries are never created and every get() on
        // them fails.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);

        modBus.addListener((BuildCreativeModeTabContentsEvent event) -> {
            // Listed in the scope mod's tab and in Functional Blocks.
            String tab = event.getTabKey().location().toString();
            // Tabs are matched by their id string, so another mod's tab can be used without
            // depending on it. If that mod is absent, its tab never appears and only Functional
            // Blocks receives the item.
            if (tab.equals("cbcscope:cbcscope_tab") || tab.equals("minecraft:functional_blocks")) {
                event.accept(CRT_ITEM.get());
            }
        });

        // Forget loaded stations belonging to a level being unloaded.
        NeoForge.EVENT_BUS.addListener((LevelEvent.Unload event) ->
                CrtStationBlockEntity.LOADED.removeIf(be -> be.getLevel() == event.getLevel()));

        // This check keeps the client class, and the renderer and GUI classes it touches, from
        // loading on a dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            CbcControllerClient.register(modBus, container);
        }

        LoggerFactory.getLogger(MODID).info("[{}] Create Big Cannons Controller loaded - smooth aim, landing marker, CRT Gunnery Station", MODID);
    }
}
