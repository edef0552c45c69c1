// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannons.autocannon.material;

public record AutocannonMaterialProperties(float baseSpeed, float speedIncreasePerBarrel, int maxSpeedIncreases,
                                           int projectileLifetime) {
}
