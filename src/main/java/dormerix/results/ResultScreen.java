/*
 * Base of the result screens: the result lines in a box under the header, titled Results, with only
 * the OK soft key; OK stops the race and returns to the main menu unless a screen goes elsewhere.
 */
package dormerix.results;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.menu.Display;
import dormerix.menu.MessageScreen;
import dormerix.race.RaceState;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

abstract class ResultScreen extends MessageScreen {
	private final StringBuffer text = new StringBuffer();

	ResultScreen() {
		super(GameConfig.screenWidth / 10, HudAssets.header.getHeight(), GameConfig.screenWidth * 8 / 10,
				GameConfig.screenHeight - HudAssets.header.getHeight() - 2 * HudAssets.softKeyBar.getHeight(), false);
	}

	// a line of the result: the text of key, then value (if any) after a space
	protected final void addLine(String key, String value) {
		if (text.length() > 0)
			text.append(GameConfig.rootPanel.mapText("\n"));
		text.append(GameConfig.texts.get(Resources.language, key));
		if (value != null)
			text.append(GameConfig.rootPanel.mapText(" " + value));
	}

	protected final void addBestLap() {
		int lap = GameConfig.session.bestLap();
		if (lap >= 0)
			addLine("ID_RESULT_BEST_LAP", TextRenderer.formatTime(lap));
	}

	protected final void showLines() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_RESULTS")));
		setMessage(text.toString());
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, null, null);
	}

	public final void drawContent() {
		Display.drawBackground(display);
	}

	public boolean onLeft() {
		RaceState.engine.stop();
		GameConfig.showMainMenu();
		return true;
	}
}
