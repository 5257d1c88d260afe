/*
 * Name entry for the player that starts from the static defaultPlayerName. Accepting stores the
 * typed name there, so later entry screens start from it.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.Progress;
import dormerix.system.HudAssets;
import dormerix.system.Resources;
import dormerix.menu.Display;
import dormerix.menu.Screen;

public final class PlayerNameScreen extends NameEntryScreen {
	public static String defaultPlayerName = "Player";

	public PlayerNameScreen() {
		super(defaultPlayerName);
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_ENTER_PLAYER_NAME")));
	}

	public final boolean onBack() {
		// Back goes to ChampionshipScreen when a saved career exists, otherwise to the main menu.
		if (Progress.hasSavedCareer())
			Screen.setCurrent(new ChampionshipScreen());
		else
			GameConfig.showMainMenu();
		return true;
	}

	public final boolean onSelect() {
		defaultPlayerName = name;
		Screen.setCurrent(new MainMenuScreen());
		return true;
	}

}
