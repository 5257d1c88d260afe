/*
 * Latches the canvas key states once a frame for the GameConfig key queries, and turns the race keys
 * that act at once (boost on 2, gear up on FIRE) into actions.
 */
package dormerix.race;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import dormerix.game.GameConfig;
import dormerix.menu.Screen;
import dormerix.system.Application;

public final class InputRouter {
	public static int keyStates = 0;

	public static void update() {
		keyStates = ((GameCanvas) Application.canvas).getKeyStates();
	}

	public static void onKey(int rawCode) {
		if (GameConfig.state != 4 || Screen.getCurrent() != null || RaceController.raceManager.state != 1)
			return;
		Car player = RaceController.raceManager.getPlayer();
		if (rawCode == Canvas.KEY_NUM2 && player.getBoost() >= 4096L) {
			RaceController.armBoost();
			player.boost();
		} else if (((Canvas) Application.canvas).getGameAction(rawCode) == Canvas.FIRE && player.isManualGearbox()) {
			player.shiftUp();
		}
	}
}
