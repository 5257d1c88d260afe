/*
 * The pause menu shown over a race: Resume lets the race go on, Quit stops it and opens the main menu.
 */
package dormerix.screens;

import dormerix.core.KeyEvent;
import dormerix.game.GameConfig;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.race.RaceState;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class PauseMenu extends PagedMenu {
	public PauseMenu() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_PAUSED")));
		addItem(GameConfig.texts.get(Resources.language, "ID_RESUME"), 0);
		addItem(GameConfig.texts.get(Resources.language, "ID_QUIT"), 1);
		layoutItems();
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	// done with no parent: the race takes the frames again
	public final void onItemSelected(int i) {
		if (i == 0) {
			done = true;
		} else if (i == 1) {
			RaceState.engine.stop();
			GameConfig.showMainMenu();
		}
	}

	public final boolean onLeft() {
		onItemSelected(selected);
		return true;
	}

	public final boolean onRight() {
		done = true;
		return true;
	}

	// the pause key resumes on its release, so the race does not get that release and pause again
	public final boolean handleKey(KeyEvent e) {
		if (e.code != GameConfig.pauseKey)
			return super.handleKey(e);
		if (!e.pressed)
			done = true;
		return true;
	}
}
