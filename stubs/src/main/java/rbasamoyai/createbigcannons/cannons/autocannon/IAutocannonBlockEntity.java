// Stand-in for Create Big Cannons' IAutocannonBlockEntity: the block entity of an autocannon block.
package rbasamoyai.createbigcannons.cannons.autocannon;

public interface IAutocannonBlockEntity {
}
