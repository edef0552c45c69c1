// Stand-in for Create Big Cannons' AutocannonMaterial; no datapack overrides its defaults here.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

import net.minecraft.resources.ResourceLocation;

public record AutocannonMaterial(ResourceLocation name, AutocannonMaterialProperties defaultProperties) {
    public AutocannonMaterialProperties properties() { return defaultProperties; }
}
