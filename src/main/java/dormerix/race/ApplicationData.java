/*
 * The game state of a race: GameConfig hands it the frames and input while no menu Screen is
 * shown in state 4, and it passes them to the race engine.
 */
package dormerix.race;

import dormerix.core.GameState;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.game.GameConfig;
import dormerix.menu.Screen;
import dormerix.screens.PauseMenu;

public final class ApplicationData extends GameState {
	public final int load() {
		return RaceState.engine.start();
	}

	public final void update(int dt) {
		RaceState.engine.update(dt);
	}

	public final void render() {
		RaceController.raceManager.draw();
		RaceState.engine.draw();
	}

	public final boolean handleKey(KeyEvent e) {
		RaceState.engine.onKey(e);
		return true;
	}

	public final boolean handleEvent(PointerEvent e) {
		RaceState.engine.onPointer(e);
		return true;
	}

	/** When the game is paused or resumed during a race, the pause menu comes up. */
	public static void refreshPauseState() {
		if (GameConfig.state == 4 && Screen.getCurrent() == null) {
			Screen.setCurrent(new PauseMenu());
		}
	}
}
