/*
 * The main menu: Play (the game modes), Settings and Exit; Back returns to the title.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class MainMenuScreen extends PagedMenu {
	/**
	 * The numbers 0, 1 and 2 given with the items are the cases onItemSelected acts on;
	 * layoutItems runs once all items are added.
	 */
	public MainMenuScreen() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_MAIN_MENU")));
		addItem(GameConfig.texts.get(Resources.language, "ID_PLAY"), 0);
		addItem(GameConfig.texts.get(Resources.language, "ID_SETTINGS"), 1);
		addItem(GameConfig.texts.get(Resources.language, "ID_EXIT"), 2);
		layoutItems();
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	/**
	 * Any other value, such as a negative one, matches no case and does nothing.
	 */
	public final void onItemSelected(int i) {
		switch (i) {
		case 0:
			Screen.setCurrent(new ModeSelectScreen());
			break;
		case 1:
			GameConfig.showSettings();
			break;
		case 2:
			GameConfig.stopRunning();
			break;
		}
	}

	/**
	 * The OK soft key acts on the item currently selected, as choosing it would.
	 */
	public final boolean onLeft() {
		onItemSelected(selected);
		return true;
	}

	public final boolean onRight() {
		GameConfig.showTitle();
		return true;
	}
}
