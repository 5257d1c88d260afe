/*
 * A key press or release queued by the canvas: the game action code, or the raw code of a soft key.
 */
package dormerix.core;

public final class KeyEvent {
	public int code;
	public boolean pressed;

	public KeyEvent(int code, boolean pressed) {
		this.code = code;
		this.pressed = pressed;
	}
}
