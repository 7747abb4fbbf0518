/*
 * One static helper that turns a vector into an angle.
 */
package net.dalmevia.android.libs.geometry;

/**
 * Geometry helpers for the clock faces.
 */
public final class FaceUtils {

	/**
	 * Angle in degrees of the vector (x, y), measured from the x axis towards the y axis, as
	 * Path.arcTo measures it (screen coordinates: y grows downward, angles grow clockwise).
	 */
	public static float angleDegrees(float x, float y) {
		// atan2 returns -180 to 180 degrees: (0, 1) gives 90, and (-1, 0) gives 180.
		return (float) Math.toDegrees(Math.atan2(y, x));
	}
}
