/*
 * Shows the game's name for two seconds, then is done: its parent follows, or the race when none.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.menu.Display;
import dormerix.menu.Screen;
import dormerix.system.Resources;

public final class SplashScreen extends Screen {
	public final void advance(int dt) {
		super.advance(dt);
		if (elapsed >= 2000)
			done = true;
	}

	public final void drawContent() {
		Display.drawBackground(null);
	}

	public final void update() {
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_GAME_TITLE"), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3, 0);
	}
}
