// Stand-in for Create Big Cannons.
package rbasamoyai.createbigcannons.cannon_control;

public interface ControlPitchContraption {
}
