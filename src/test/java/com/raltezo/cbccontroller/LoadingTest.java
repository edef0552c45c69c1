/*
 * Loads the mod and checks what it registers: the station block, item and block entity under one
 * id, the creative tabs that list the item, a single common config, and the client's config
 * screen, renderer and toggle. Next it checks that values read from a toml file are clamped to
 * their ranges or fall back to defaults on a wrong type. Last, it checks that a level unload
 * removes only that level's stations from the loaded set and clears fromStation.
 */
package com.raltezo.cbccontroller;

import static org.junit.jupiter.api.Assertions.*;

import com.raltezo.cbccontroller.crt.CrtStationBlock;
import com.raltezo.cbccontroller.crt.CrtStationBlockEntity;
import com.raltezo.cbccontroller.crt.CrtStationRenderer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    @BeforeAll
    static void load() throws Exception { ModLoader.load(); }

    @Test
    void registersTheStationAndItsSetup() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CbcController.MODID, "crt_station");
        assertInstanceOf(CrtStationBlock.class, BuiltInRegistries.BLOCK.get(id));
        // The item registered under the same id must be a BlockItem wrapping that exact block.
        assertSame(BuiltInRegistries.BLOCK.get(id), ((BlockItem) BuiltInRegistries.ITEM.get(id)).getBlock());
        assertSame(CbcController.CRT_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id));

        // The item must be present exactly when the tab is one of the two named, which puts it in
        // both of those and in no other tab.
        ModLoader.TABS.forEach((tab, items) -> assertEquals(
                tab.equals("cbcscope:cbcscope_tab") || tab.equals("minecraft:functional_blocks"),
                items.stream().anyMatch(s -> s.getItem() == CbcController.CRT_ITEM.get()), tab));

        ModContainer mod = ModLoader.MODS.get(CbcController.MODID);
        // Exactly one config, of type COMMON, whose spec is Config.SPEC.
        assertEquals(List.of(ModConfig.Type.COMMON), mod.getConfigs().stream().map(ModConfig::type).toList());
        assertSame(Config.SPEC, mod.getConfigs().get(0).spec());

        // client: the config screen, the station renderer and the station button
        assertInstanceOf(ConfigurationScreen.class, mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        // The renderer provider registered for the station's block entity type must build a
        // CrtStationRenderer.
        BlockEntityRendererProvider<?> renderer = BlockEntityRenderers.PROVIDERS.get(CbcController.CRT_BE.get());
        assertInstanceOf(CrtStationRenderer.class, renderer.create(new BlockEntityRendererProvider.Context(new Font())));
        assertNotNull(CrtStationBlock.CLIENT_TOGGLE);
    }

    @Test
    void settingsComeFromTheFileWithinTheirRanges(@TempDir Path dir) throws Exception {
        // Starts from defaults so that earlier tests cannot leak values; the defaults are
        // stationReach 8 and autoRelink true.
        Config.SPEC.acceptConfig(null);
        assertEquals(8, Config.stationReach());
        assertTrue(Config.autoRelink());
        // stationReach 0 is below its range and reads as 1, sightRenderDistance 600 reads as 512,
        // and landingMarker 3 is not a boolean, so the default true stays.
        Files.writeString(dir.resolve("cbc_controller-common.toml"), "stationReach = 0\nsightRenderDistance = 600\nautoRelink = false\nlandingMarker = 3\n");
        ModLoader.loadConfigs(ModLoader.MODS.get(CbcController.MODID), dir);
        assertEquals(1, Config.stationReach()); // below its range
        assertEquals(512, Config.sightRenderDistance()); // above it
        assertFalse(Config.autoRelink());
        assertTrue(Config.landingMarker()); // wrong type
        // Restores defaults so later tests do not see the file's values.
        Config.SPEC.acceptConfig(null);
    }

    @Test
    void unloadingALevelForgetsItsStations() {
        // Two levels each get a station at the origin; the assert on kept shows that placing a
        // station adds it to LOADED.
        ClientLevel gone = new ClientLevel(Level.OVERWORLD);
        ClientLevel kept = new ClientLevel(Level.OVERWORLD);
        gone.setBlock(BlockPos.ZERO, CbcController.CRT.get().defaultBlockState(), 3);
        kept.setBlock(BlockPos.ZERO, CbcController.CRT.get().defaultBlockState(), 3);
        StationScope.fromStation = true;

        // Only gone is unloaded, so kept's station must remain in LOADED.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(gone));

        assertFalse(CrtStationBlockEntity.LOADED.contains((CrtStationBlockEntity) gone.getBlockEntity(BlockPos.ZERO)));
        assertTrue(CrtStationBlockEntity.LOADED.contains((CrtStationBlockEntity) kept.getBlockEntity(BlockPos.ZERO)));
        assertFalse(StationScope.fromStation);
    }
}
