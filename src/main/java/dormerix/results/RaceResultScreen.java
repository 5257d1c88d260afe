/*
 * Result of a race of 20 cars: the player's position among the finished cars, the time and the
 * best lap; OK stops the race and returns to the main menu.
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

public final class RaceResultScreen extends MessageScreen {
	public RaceResultScreen() {
		super(GameConfig.screenWidth / 10, HudAssets.header.getHeight(), GameConfig.screenWidth * 8 / 10,
				GameConfig.screenHeight - HudAssets.header.getHeight() - 2 * HudAssets.softKeyBar.getHeight(), false);
		long time = RaceController.raceManager.getPlayer().getRaceTime();
		int count = RaceController.raceManager.getCarCount();
		// one place behind each finished car with a smaller race time
		int position = 1;
		for (int i = 1; i < count; i++)
			if (RaceController.raceManager.getCar(i).isFinished() && RaceController.raceManager.getCar(i).getRaceTime() < time)
				position++;
		String br = GameConfig.rootPanel.mapText("\n");
		StringBuffer text = new StringBuffer();
		text.append(GameConfig.texts.get(Resources.language, "ID_RESULT_POSITION")).append(GameConfig.rootPanel.mapText(" " + position + " / " + count));
		text.append(br).append(GameConfig.texts.get(Resources.language, "ID_RESULT_TIME")).append(GameConfig.rootPanel.mapText(" " + TextRenderer.formatTime(time)));
		int lap = GameConfig.session.bestLap();
		if (lap >= 0)
			text.append(br).append(GameConfig.texts.get(Resources.language, "ID_RESULT_BEST_LAP")).append(GameConfig.rootPanel.mapText(" " + TextRenderer.formatTime(lap)));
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
