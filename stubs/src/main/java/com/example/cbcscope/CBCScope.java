// Stand-in for CBC Scope's mod class: registers its client listeners.
package com.example.cbcscope;

import com.example.cbcscope.client.ClientModEvents;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod("cbcscope")
public class CBCScope {
    public CBCScope() { NeoForge.EVENT_BUS.addListener(ClientModEvents.GameBusEvents::onClientTick); }
}
