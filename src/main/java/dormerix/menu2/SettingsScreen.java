/*
 * Settings: music on/off, race difficulty (easy, normal, hard) and the language; Back saves them
 * and returns to the main menu.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;
import dormerix.menu.Widget;
import dormerix.race.RaceSettings;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class SettingsScreen extends PagedMenu {
	/**
	 * Indexed by RaceSettings.difficulty, which the modulo in onItemSelected keeps within 0..2.
	 */
	private static final String[] difficultyKeys = { "ID_DIFFICULTY_EASY", "ID_DIFFICULTY_NORMAL", "ID_DIFFICULTY_HARD" };

	public SettingsScreen() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_SETTINGS")));
		addItem(musicText(), 0);
		addItem(GameConfig.texts.get(Resources.language, difficultyKeys[RaceSettings.difficulty]), 1);
		addItem(GameConfig.texts.get(Resources.language, "ID_LANGUAGE"), 2);
		layoutItems();
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	/**
	 * Read from the current flag, so the same text serves the constructor and the label refresh
	 * after a toggle.
	 */
	private static String musicText() {
		return GameConfig.texts.get(Resources.language, Resources.musicEnabled ? "ID_MUSIC_ON" : "ID_MUSIC_OFF");
	}

	public final void onItemSelected(int i) {
		switch (i) {
		case 0:
			// Music starts or stops at once, and item 0 is relabelled so its text matches the new
			// state.
			Resources.musicEnabled = !Resources.musicEnabled;
			if (Resources.musicEnabled)
				GameConfig.playMenuMusic();
			else
				GameConfig.audio.stop();
			((Widget) items.elementAt(0)).setMessage(musicText());
			break;
		case 1:
			// Cycles easy, normal, hard, then back: from hard, (2 + 1) % 3 gives 0, easy.
			RaceSettings.difficulty = (RaceSettings.difficulty + 1) % 3;
			((Widget) items.elementAt(1)).setMessage(GameConfig.texts.get(Resources.language, difficultyKeys[RaceSettings.difficulty]));
			break;
		case 2:
			// Passing this screen as the parent makes the language screen show Back and return
			// here.
			Screen.setCurrent(new LanguageScreen(this));
			break;
		}
	}

	/**
	 * The screen stays open after items 0 and 1, so repeated OK presses keep toggling or cycling.
	 */
	public final boolean onLeft() {
		onItemSelected(selected);
		return true;
	}

	public final boolean onRight() {
		Resources.release();
		Screen.setCurrent(new MainMenuScreen());
		return true;
	}
}
