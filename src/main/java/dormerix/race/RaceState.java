/*
 * Holds the race engine for the whole run of the game.
 */
package dormerix.race;

public final class RaceState {
	public static RaceEngine engine;

	public static void init() {
		engine = new RaceEngine();
	}

	public static void release() {
		engine.stop();
	}
}
