/*
 * A 2D vector in 20.12 fixed point.
 */
package dormerix.race;

public final class Vector2 {
	public long x;
	public long y;

	/** Scales the vector to length 4096 and returns its old length (20.12). */
	public final long normalize() {
		long length = FixedMath.sqrt(this.x * this.x / 4096L + this.y * this.y / 4096L);
		if (length != 0L) {
			this.x = this.x * 4096L / length;
			this.y = this.y * 4096L / length;
		}
		return length;
	}

	/**
	 * The bearing of v in 4096ths of a degree, 0..1474560: 0 along +y, growing towards +x. The
	 * track's arcs turn by this angle and the camera pitch reads it from (rise, run).
	 */
	public static long angleOf(Vector2 v) {
		long angle = FixedMath.atan2(v.x, v.y);
		if (angle < 0L) {
			angle += FixedMath.FULL_TURN;
		}
		if (angle >= FixedMath.FULL_TURN) {
			angle -= FixedMath.FULL_TURN;
		}
		return angle;
	}
}
