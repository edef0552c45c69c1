// Stand-in for Minecraft 1.21.1.
package net.minecraft.client;

public class OptionInstance<T> {
    /**
     * Fixed at construction; Minecraft's can change.
     */
    private final T value;

    public OptionInstance(T value) { this.value = value; }

    public T get() { return value; }
}
