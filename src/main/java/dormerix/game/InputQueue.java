/*
 * The key and pointer events that the canvas thread adds and the frame thread reads, oldest first.
 */
package dormerix.game;

import java.util.Vector;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;

public final class InputQueue {
	private static Vector keys = new Vector();
	private static Vector pointers = new Vector();

	public static synchronized void addKey(int code, boolean pressed) {
		keys.addElement(new KeyEvent(code, pressed));
	}

	public static synchronized void addPointer(int x, int y, int type) {
		pointers.addElement(new PointerEvent(x, y, type));
	}

	/**
	 * The oldest key, or null when none is queued; with remove set it is also taken off the queue.
	 */
	public static synchronized KeyEvent pollKey(boolean remove) {
		if (keys.isEmpty())
			return null;
		KeyEvent key = (KeyEvent) keys.firstElement();
		if (remove)
			keys.removeElementAt(0);
		return key;
	}

	public static synchronized PointerEvent pollPointer(boolean remove) {
		if (pointers.isEmpty())
			return null;
		PointerEvent pointer = (PointerEvent) pointers.firstElement();
		if (remove)
			pointers.removeElementAt(0);
		return pointer;
	}

	public static synchronized void removeKey() {
		if (!keys.isEmpty())
			keys.removeElementAt(0);
	}

	public static synchronized void removePointer() {
		if (!pointers.isEmpty())
			pointers.removeElementAt(0);
	}

	public static synchronized void clearKeys() {
		keys.removeAllElements();
	}

	public static synchronized void clearPointers() {
		pointers.removeAllElements();
	}
}
