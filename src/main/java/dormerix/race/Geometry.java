/*
 * Plane geometry tests in 20.12 fixed point.
 */
package dormerix.race;

public final class Geometry {
	// about 2.5 cm of slack for the rounding of the intersection
	private static final long TOLERANCE = 100L;

	/** True when (px, py), already on the line through both points, lies between them. */
	public static boolean isOnSegment(long x1, long y1, long x2, long y2, long px, long py) {
		long minX = x1 < x2 ? x1 : x2;
		long maxX = x1 < x2 ? x2 : x1;
		long minY = y1 < y2 ? y1 : y2;
		long maxY = y1 < y2 ? y2 : y1;
		return px >= minX - TOLERANCE && px <= maxX + TOLERANCE && py >= minY - TOLERANCE && py <= maxY + TOLERANCE;
	}
}
