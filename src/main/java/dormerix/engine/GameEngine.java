/*
 * The game-play engine that the race state drives: loading in steps, one update and draw per
 * frame, and the input of the race. RaceEngine is the one implementation.
 */
package dormerix.engine;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;

public abstract class GameEngine {
	/** True while the pause button is held; releasing it opens the pause menu. */
	public static boolean paused = false;

	public abstract int start();

	public abstract int stop();

	public abstract int load(String path);

	public abstract int prepareTouch();

	public abstract void update(long delta);

	public abstract void draw();

	public abstract void onPointer(PointerEvent evt);

	public abstract void onKey(KeyEvent evt);
}
