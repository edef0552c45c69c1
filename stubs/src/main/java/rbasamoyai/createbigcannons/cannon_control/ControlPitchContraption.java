// Stand-in for Create Big Cannons' ControlPitchContraption: what carries and aims a cannon.
package rbasamoyai.createbigcannons.cannon_control;

public interface ControlPitchContraption {
}
