// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannons.autocannon;

import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterial;

public interface AutocannonBlock {
    AutocannonMaterial getAutocannonMaterial();
}
