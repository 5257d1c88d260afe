/*
 * A 2x2 rotation matrix in 20.12 fixed point.
 */
package dormerix.race;

public final class Matrix2 {
	private long m00 = 4096L;
	private long m01 = 0L;
	private long m10 = 0L;
	private long m11 = 4096L;

	/** A view rotation that turns the unit vector dir onto +y (the depth axis). */
	public static Matrix2 fromDirection(Vector2 dir, Matrix2 out) {
		out.m00 = dir.y;
		out.m01 = -dir.x;
		out.m10 = dir.x;
		out.m11 = dir.y;
		return out;
	}

	/** A rotation by angle (4096ths of a degree). */
	public final void setRotation(long angle) {
		long c = FixedMath.cos(angle);
		long s = FixedMath.sin(angle);
		this.m00 = c;
		this.m01 = -s;
		this.m10 = s;
		this.m11 = c;
	}

	public final void transform(Vector2 in, Vector2 out) {
		long x = (this.m00 * in.x + this.m01 * in.y) / 4096L;
		long y = (this.m10 * in.x + this.m11 * in.y) / 4096L;
		out.x = x;
		out.y = y;
	}
}
