/*
 * Adds a link seal, tied to the binding's anchor position, to a stack after it has been bound to
 * an assembled cannon.
 */
package com.raltezo.cbccontroller.mixin;

import com.raltezo.cbccontroller.LinkSeals;
import com.example.cbcscope.target.ScopeBinding;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stamps a link seal onto a stack once it is bound to an assembled cannon.
 */
@Mixin(value = ScopeBinding.class, remap = false)
public abstract class ScopeBindingMixin {

    /**
     * At TAIL the original binding has already been written to the stack.
     */
    @Inject(method = "bindAssembled", at = @At("TAIL"), remap = false)
    private static void cbccontroller$stamp(ItemStack stack, GlobalPos anchor, UUID entityId,
                                            BlockPos localPos, CallbackInfo ci) {
        // A failed stamp is swallowed, so the binding still stands without a seal.
        try {
            LinkSeals.stamp(stack, anchor);
        } catch (Throwable ignored) {
        }
    }
}
