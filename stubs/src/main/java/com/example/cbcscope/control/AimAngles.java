// Stand-in for CBC Scope.
package com.example.cbcscope.control;

public record AimAngles(float yaw, float elevation) {
}
