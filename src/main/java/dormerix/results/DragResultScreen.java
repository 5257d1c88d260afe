/*
 * Result of a drag race: won when the player finished ahead of the rival (car 1), and the time;
 * OK stops the race and returns to the main menu.
 */
package dormerix.results;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.menu.Display;
import dormerix.menu.MessageScreen;
import dormerix.race.RaceController;
import dormerix.race.RaceState;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class DragResultScreen extends MessageScreen {
	public DragResultScreen() {
		super(GameConfig.screenWidth / 10, HudAssets.header.getHeight(), GameConfig.screenWidth * 8 / 10,
				GameConfig.screenHeight - HudAssets.header.getHeight() - 2 * HudAssets.softKeyBar.getHeight(), false);
		long time = RaceController.raceManager.getPlayer().getRaceTime();
		boolean won = RaceController.raceManager.getPlayer().isFinished()
				&& (!RaceController.raceManager.getCar(1).isFinished() || RaceController.raceManager.getCar(1).getRaceTime() > time);
		StringBuffer text = new StringBuffer();
		text.append(GameConfig.texts.get(Resources.language, won ? "ID_DRAG_WON" : "ID_DRAG_LOST"));
		text.append(GameConfig.rootPanel.mapText("\n")).append(GameConfig.texts.get(Resources.language, "ID_RESULT_TIME"));
		text.append(GameConfig.rootPanel.mapText(" " + TextRenderer.formatTime(time)));
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_RESULTS")));
		setMessage(text.toString());
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, null, null);
	}

	public final void drawContent() {
		Display.drawBackground(display);
	}

	public final boolean onLeft() {
		RaceState.engine.stop();
		GameConfig.showMainMenu();
		return true;
	}
}
