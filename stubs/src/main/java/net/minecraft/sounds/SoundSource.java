// Stand-in for Minecraft 1.21.1: the volume channels.
package net.minecraft.sounds;

public enum SoundSource { MASTER, BLOCKS, PLAYERS }
