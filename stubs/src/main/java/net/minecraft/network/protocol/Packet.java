// Stand-in for Minecraft 1.21.1: a network packet for a listener kind.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
