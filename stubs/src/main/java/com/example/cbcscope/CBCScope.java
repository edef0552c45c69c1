// Stand-in for CBC Scope.
package com.example.cbcscope;

import com.example.cbcscope.client.ClientModEvents;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod("cbcscope")
public class CBCScope {
    public CBCScope() { NeoForge.EVENT_BUS.addListener(ClientModEvents.GameBusEvents::onClientTick); }
}
