/*
 * Warns that a new career starts and the old progress is lost; OK starts it and asks for the
 * player's name, Back returns to the championship menu.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.Progress;
import dormerix.menu.Display;
import dormerix.menu.MessageScreen;
import dormerix.menu.Screen;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class NewCareerScreen extends MessageScreen {
	public NewCareerScreen(int fontId) {
		super(GameConfig.screenWidth / 10, HudAssets.header.getHeight(), GameConfig.screenWidth * 8 / 10,
				GameConfig.screenHeight - HudAssets.header.getHeight() - 2 * HudAssets.softKeyBar.getHeight(), false, fontId, false, null);
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_NEW_CAREER_HEADER")));
		setMessage(GameConfig.texts.get(Resources.language, "ID_NEW_CAREER_TEXT"));
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	public final void drawContent() {
		Display.drawBackground(display);
	}

	public final boolean onLeft() {
		Progress.startNew();
		Progress.save();
		Screen.setCurrent(new PlayerNameScreen());
		return true;
	}

	public final boolean onRight() {
		Screen.setCurrent(new ChampionshipScreen());
		return true;
	}
}
