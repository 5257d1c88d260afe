/*
 * The nine tracks by name for a single race or drag; choosing one loads that race.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;
import dormerix.race.RaceController;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class SingleRaceScreen extends PagedMenu {
	public SingleRaceScreen() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_SELECT_TRACK")));
		for (int i = 0; i < 9; i++)
			addItem(GameConfig.texts.get(Resources.language, "ID_TRACKSEL_NAME" + (i + 1)), i);
		layoutItems();
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	public final void onItemSelected(int i) {
		if (i < 0)
			return;
		RaceController.selectedTrack = i;
		// the loading hint: 0 race, 1 quarter mile (drag)
		RaceController.raceType = RaceController.gameMode;
		Screen.setCurrent(new RaceLoadingScreen());
	}

	public final boolean onLeft() {
		onItemSelected(selected);
		return true;
	}

	public final boolean onRight() {
		Screen.setCurrent(new CarSelectScreen(this));
		return true;
	}
}
