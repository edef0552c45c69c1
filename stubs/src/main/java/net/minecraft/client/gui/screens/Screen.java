// Stand-in for Minecraft 1.21.1.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/**
 * Abstract in Minecraft, concrete here.
 */
public class Screen {
    protected final Component title;

    protected Screen(Component title) { this.title = title; }
}
