// Stand-in for NeoForge.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;
        private boolean swingHand = true;

        /** @param button 0 attack, 1 use, 2 pick block */
        public InteractionKeyMappingTriggered(int button) { this.button = button; }

        public boolean isUseItem() { return button == 1; }

        public void setSwingHand(boolean swing) { swingHand = swing; }

        public boolean shouldSwingHand() { return swingHand; }
    }
}
