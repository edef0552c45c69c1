// Stand-in for Create Big Cannons' AutocannonBlock: a block of an autocannon, made of a material.
package rbasamoyai.createbigcannons.cannons.autocannon;

import rbasamoyai.createbigcannons.cannons.autocannon.material.AutocannonMaterial;

public interface AutocannonBlock {
    AutocannonMaterial getAutocannonMaterial();
}
