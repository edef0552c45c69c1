// Stand-in for CBC Scope's AimAngles: a yaw and an elevation, in degrees.
package com.example.cbcscope.control;

public record AimAngles(float yaw, float elevation) {
}
