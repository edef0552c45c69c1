// Stand-in for Create Big Cannons' AutocannonMaterialProperties: a material's muzzle speed rules.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

public record AutocannonMaterialProperties(float baseSpeed, float speedIncreasePerBarrel, int maxSpeedIncreases,
                                           int projectileLifetime) {
}
