package dormerix.menu2;

import dormerix.app.GameApp;
import dormerix.game.Progress;
import dormerix.system.Assets;
import dormerix.system.Settings;
import dormerix.menu.Display;
import dormerix.menu.Screen;

public final class ChampionshipScreen extends ListMenuScreen {
	public final void onMenuItem(int i) {
		switch (i) {
		case 0:
			Screen.setCurrent(new CarSelectScreen(previousScreen));
			break;

		case 1:
			Screen.setCurrent(new NewCareerScreen(1));
			break;
		}
	}

	public final boolean onBack() {
		Screen.setCurrent(new ModeSelectScreen());
		return true;
	}

	public ChampionshipScreen() {
		setTitle(new Display(GameApp.strings.getString(Settings.language, "GAME_TYPE_CHAMPIONSHIPS")));
		if (Progress.hasSavedCareer())
			addItem(GameApp.strings.getString(Settings.language, "ID_CONTINUE"), 17);
		addItem(GameApp.strings.getString(Settings.language, "ID_NEW_CAREER_HEADER"), 16);
		layoutItems();
		setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
	}

	public final boolean onSelect() {
		onMenuItem(selectedIndex);
		return true;
	}
}
