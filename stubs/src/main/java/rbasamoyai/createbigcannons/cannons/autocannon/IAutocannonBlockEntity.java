// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannons.autocannon;

public interface IAutocannonBlockEntity {
}
