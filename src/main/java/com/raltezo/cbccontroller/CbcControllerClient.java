/*
 * Sets up the client side: the config screen, the station's block entity renderer, several client
 * helpers, and the hook the station block uses to toggle the scope view. When a client level
 * unloads, it clears those helpers' caches and the pending scope state, so nothing from one world
 * carries into the next.
 */
package com.raltezo.cbccontroller;

import com.raltezo.cbccontroller.crt.CrtStationBlock;
import com.raltezo.cbccontroller.crt.CrtStationRenderer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Client-only wiring, isolated so the dedicated server never touches renderer/GUI classes. */
final class CbcControllerClient {
    static void register(IEventBus modBus, ModContainer container) {
        // The settings menu comes free with the config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerBlockEntityRenderer(CbcController.CRT_BE.get(), CrtStationRenderer::new));
        ScopeInputGuard.register();
        ShotLearner.register();
        SightRenderer.register();
        // The toggle hook is stored as a static field on the block and is set only here, so it
        // stays unset on a dedicated server.
        CrtStationBlock.CLIENT_TOGGLE = StationScope::toggle;

        // A client level unloading invalidates the cached client state.
        NeoForge.EVENT_BUS.addListener((LevelEvent.Unload event) -> {
            // Unload also fires for server levels, for example in single-player, and those are
            // skipped so the client caches are reset only once, for the client level.
            if (!event.getLevel().isClientSide()) {
                return;
            }
            CrtStationRenderer.clearCaches();
            Ballistics.clearCache();
            ShotLearner.clear();
            SightRenderer.clear();
            StationScope.pending = null;
            StationScope.fromStation = false;
        });
    }
}
