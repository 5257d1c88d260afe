/*
 * Championship menu listing "continue" only when Progress has a saved career, then "new career".
 * Continue opens car selection and new career opens NewCareerScreen. onRight leaves for
 * ModeSelectScreen.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.Progress;
import dormerix.system.HudAssets;
import dormerix.system.Resources;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;

public final class ChampionshipScreen extends PagedMenu {
	public final void onItemSelected(int i) {
		// Without a save the list lacks the continue item, so index 0 is moved to 1 to keep the
		// cases fixed: the single item opens NewCareerScreen. A negative index is left alone and
		// matches no case.
		if (i >= 0 && !Progress.hasSavedCareer())
			i++;
		switch (i) {
		case 0:
			Screen.setCurrent(new CarSelectScreen(parent));
			break;

		case 1:
			Screen.setCurrent(new NewCareerScreen(1));
			break;
		}
	}

	public final boolean onRight() {
		Screen.setCurrent(new ModeSelectScreen());
		return true;
	}

	public ChampionshipScreen() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "GAME_TYPE_CHAMPIONSHIPS")));
		if (Progress.hasSavedCareer())
			addItem(GameConfig.texts.get(Resources.language, "ID_CONTINUE"), 17);
		addItem(GameConfig.texts.get(Resources.language, "ID_NEW_CAREER_HEADER"), 16);
		layoutItems();
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	public final boolean onLeft() {
		// The left key acts as choosing the highlighted item.
		onItemSelected(selected);
		return true;
	}
}
