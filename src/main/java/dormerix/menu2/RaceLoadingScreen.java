/*
 * Loads a race while showing a progress bar and a hint for the kind of race: first the race
 * game state, then one step of the race engine per frame. When done it has no parent, so
 * GameConfig hands the frames to the race.
 */
package dormerix.menu2;

import java.util.Vector;

import dormerix.core.Log;
import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.menu.Screen;
import dormerix.race.RaceController;
import dormerix.race.RaceState;
import dormerix.race.TrackData;
import dormerix.system.Resources;

public final class RaceLoadingScreen extends Screen {
	private static final int STEPS = 4;
	/** -1 before the game state exists, then the engine steps done. */
	private int step = -1;
	private Vector hintLines;

	public RaceLoadingScreen() {
		String key = "TID_LOADING_HINT_RACE";
		if (RaceController.raceType == 1) {
			key = "TID_LOADING_HINT_14MILE";
		} else if (RaceController.raceType == 2) {
			key = "TID_LOADING_HINT_TIMEATTACK";
		}
		this.hintLines = TextRenderer.wrapText(GameConfig.texts.get(Resources.language, key), "+", GameConfig.screenWidth * 9 / 10, 0);
		setParent(null);
	}

	public final void drawContent() {
		int w = GameConfig.screenWidth;
		int h = GameConfig.screenHeight;
		Graphics.setClip(0, 0, w, h);
		Graphics.setColor(0x101820);
		Graphics.fillRect(0, 0, w, h);
		TextRenderer.drawLines(this.hintLines, w / 2, h / 3, 17, 0);

		int barW = w * 3 / 4;
		int barH = GameConfig.rootPanel.getCellHeight();
		int barX = (w - barW) / 2;
		int barY = h * 2 / 3;
		Graphics.setColor(0xc0c0c0);
		Graphics.fillRect(barX - 2, barY - 2, barW + 4, barH + 4);
		Graphics.setColor(0x303030);
		Graphics.fillRect(barX, barY, barW, barH);
		int done = this.step < 0 ? 0 : this.step;
		Graphics.setColor(0xf0a020);
		Graphics.fillRect(barX, barY, barW * done / STEPS, barH);
	}

	/** One loading step per frame. */
	public final void update() {
		if (this.done) {
			return;
		}
		if (this.step < 0) {
			if (GameConfig.loadAppData() == 0) {
				fail();
				return;
			}
			this.step = 0;
			return;
		}
		if (RaceState.engine.load(TrackData.path(RaceController.selectedTrack)) == 0) {
			fail();
			return;
		}
		++this.step;
		if (this.step == STEPS) {
			RaceState.engine.prepareTouch();
			GameConfig.state = 4;
			GameConfig.playMenuMusic();
			this.done = true;
		}
	}

	private void fail() {
		Log.write(16, "Race " + TrackData.path(RaceController.selectedTrack) + " could not be loaded");
		RaceState.engine.stop();
		GameConfig.showMainMenu();
	}
}
