/*
 * A 3D vector in 20.12 fixed point.
 */
package dormerix.race;

public final class Vector3 {
	public long x;
	public long y;
	public long z;

	/** Scales the vector to length 4096 and returns its old length (20.12). */
	public final long normalize() {
		long length = FixedMath.sqrt(this.x * this.x / 4096L + this.y * this.y / 4096L + this.z * this.z / 4096L);
		if (length != 0L) {
			this.x = this.x * 4096L / length;
			this.y = this.y * 4096L / length;
			this.z = this.z * 4096L / length;
		}
		return length;
	}
}
