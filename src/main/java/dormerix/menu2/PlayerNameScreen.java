package dormerix.menu2;

import dormerix.app.GameApp;
import dormerix.game.Progress;
import dormerix.system.Assets;
import dormerix.system.Settings;
import dormerix.menu.Display;
import dormerix.menu.Screen;

public final class PlayerNameScreen extends NameEntryScreen {
	public static String defaultPlayerName = "Player";

	public PlayerNameScreen() {
		super(defaultPlayerName);
		setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
		setTitle(new Display(GameApp.strings.getString(Settings.language, "ID_ENTER_PLAYER_NAME")));
	}

	public final boolean onBack() {
		if (Progress.hasSavedCareer())
			Screen.setCurrent(new ChampionshipScreen());
		else
			GameApp.returnToMenu();
		return true;
	}

	public final boolean onSelect() {
		Screen.setCurrent(new MainMenuScreen());
		return true;
	}

}
