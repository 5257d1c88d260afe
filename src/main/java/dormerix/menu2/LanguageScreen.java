/*
 * The six languages, each named in itself; choosing one reloads the texts, saves the settings and
 * shows the title. Back (only when opened from the settings) returns there.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.Texts;
import dormerix.menu.Display;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class LanguageScreen extends PagedMenu {
	private static final String[] names = { "English", "Fran\u00e7ais", "Deutsch", "Italiano", "Espa\u00f1ol", "Portugu\u00eas" };

	public LanguageScreen() {
		this(null);
	}

	public LanguageScreen(Screen parent) {
		this.parent = parent;
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_LANGUAGE")));
		for (int i = 0; i < names.length; i++)
			addItem(GameConfig.rootPanel.mapText(names[i]), i);
		layoutItems();
		if (parent != null)
			setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
		else
			setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, null, null);
	}

	public final void onItemSelected(int i) {
		if (i < 0)
			return;
		Resources.language = i;
		GameConfig.texts = Texts.load("/gameTexts.EEE", i);
		Resources.release();
		GameConfig.showTitle();
	}

	public final boolean onLeft() {
		onItemSelected(selected);
		return true;
	}

	public final boolean onRight() {
		if (parent == null)
			return false;
		done = true;
		return true;
	}
}
