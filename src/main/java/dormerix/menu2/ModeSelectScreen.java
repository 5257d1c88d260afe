/*
 * Chooses the game mode: a race of 20 cars, a drag race, or the championship.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;
import dormerix.race.RaceController;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class ModeSelectScreen extends PagedMenu {
	public ModeSelectScreen() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_SELECT_MODE")));
		addItem(GameConfig.texts.get(Resources.language, "GAME_TYPE_RACE"), 0);
		addItem(GameConfig.texts.get(Resources.language, "GAME_TYPE_DRAG"), 1);
		addItem(GameConfig.texts.get(Resources.language, "GAME_TYPE_CHAMPIONSHIPS"), 2);
		layoutItems();
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	public final void onItemSelected(int i) {
		if (i < 0)
			return;
		// Stored before the next screen opens because later screens read it: SingleRaceScreen
		// copies mode 1 (drag) into raceType, which gives the quarter-mile loading hint.
		RaceController.gameMode = i;
		// The championship goes to its own menu; race and drag go to the car choice with this
		// screen as its parent.
		if (i == 2)
			Screen.setCurrent(new ChampionshipScreen());
		else
			Screen.setCurrent(new CarSelectScreen(this));
	}

	public final boolean onLeft() {
		onItemSelected(selected);
		return true;
	}

	public final boolean onRight() {
		// Back builds a new main menu instead of returning to an earlier one.
		Screen.setCurrent(new MainMenuScreen());
		return true;
	}
}
