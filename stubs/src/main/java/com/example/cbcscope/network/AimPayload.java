// Stand-in for CBC Scope.
package com.example.cbcscope.network;

import com.example.cbcscope.control.AimAngles;
import com.example.cbcscope.control.RemoteCannonController;
import com.example.cbcscope.target.WorldGeometry;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public record AimPayload(UUID target, AimAngles angles, WorldGeometry geometry) {
    /** On the server: an authorized player's cannon is turned, unless it can't be controlled. */
    public void handle(ServerPlayer player) {
        RemoteControlAuthorization.resolve(player, target).ifPresent(c -> {
            if (RemoteCannonController.status(c) == RemoteCannonController.Result.OK) {
                RemoteCannonController.applyLocalAngles(c, c.getController(), angles);
            }
        });
    }
}
