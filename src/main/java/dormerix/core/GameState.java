/*
 * The state that GameConfig runs while no menu Screen is shown (the race). The ad flags stay false:
 * no ad service exists here.
 */
package dormerix.core;

public abstract class GameState {
	public static boolean adReady = false;
	public static boolean interstitialReady = false;

	public abstract int load();

	public abstract void update(int dt);

	public abstract void render();

	public abstract boolean handleKey(KeyEvent keyEvent);

	public abstract boolean handleEvent(PointerEvent pointerEvent);
}
