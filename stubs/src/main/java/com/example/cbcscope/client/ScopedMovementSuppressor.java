// Stand-in for CBC Scope.
package com.example.cbcscope.client;

import net.minecraft.client.player.Input;

public final class ScopedMovementSuppressor {
    public static void clear(Input input) {
        input.leftImpulse = 0;
        input.forwardImpulse = 0;
        input.up = input.down = input.left = input.right = input.jumping = input.shiftKeyDown = false;
    }
}
