// Stand-in for Create Big Cannons; no datapack overrides the defaults here.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

import net.minecraft.resources.ResourceLocation;

public record AutocannonMaterial(ResourceLocation name, AutocannonMaterialProperties defaultProperties) {
    public AutocannonMaterialProperties properties() { return defaultProperties; }
}
