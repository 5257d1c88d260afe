/*
 * A touch queued by the canvas: type 1 is a press or drag, 0 a release.
 */
package dormerix.core;

public final class PointerEvent {
	public int x;
	public int y;
	public int type;

	public PointerEvent(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
