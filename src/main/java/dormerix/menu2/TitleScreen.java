/*
 * The title: the game's name and a blinking "press any key" line; any key or tap opens the main menu.
 */
package dormerix.menu2;

import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.menu.Display;
import dormerix.menu.Screen;
import dormerix.system.Resources;

public final class TitleScreen extends Screen {
	public final void drawContent() {
		Display.drawBackground(null);
	}

	public final void update() {
		int x = GameConfig.screenWidth / 2;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_GAME_TITLE"), x, GameConfig.screenHeight / 3, 3, 0);
		if (elapsed / 500 % 2 == 0)
			TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_PRESS_ANY_KEY"), x, GameConfig.screenHeight * 2 / 3, 3, 0);
	}

	public final boolean handleKey(KeyEvent e) {
		if (e.pressed)
			GameConfig.showMainMenu();
		return true;
	}

	// on release, so the main menu does not get the end of the tap
	public final boolean handleEvent(PointerEvent e) {
		if (e.type == 0)
			GameConfig.showMainMenu();
		return true;
	}
}
