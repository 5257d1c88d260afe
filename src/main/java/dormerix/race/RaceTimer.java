/*
 * The time since the player's last pit stop (or the start): the longer it is, the longer the
 * next stop takes. Shown under the rev counter.
 */
package dormerix.race;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.system.HudAssets;

public final class RaceTimer {
	private int lastStop;

	private int sinceLastStop() {
		return RaceController.raceManager.getPlayer().getRaceTime() - this.lastStop;
	}

	/** Tenths of a second: two seconds plus one tenth for each 1.5 s since the last stop, at most ten seconds. */
	public final int getPitDuration() {
		int tenths = 20 + sinceLastStop() / 1500;
		return tenths > 100 ? 100 : tenths;
	}

	public final void resume() {
		this.lastStop = RaceController.raceManager.getPlayer().getRaceTime();
	}

	public final void draw() {
		int margin = GameConfig.rootPanel.getCellHeight() / 6;
		int x = GameConfig.screenWidth - margin - HudAssets.tachoDial.getWidth() / 2;
		int y = margin + HudAssets.tachoDial.getHeight() + margin;
		TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(sinceLastStop())), x, y, 17, 0);
	}
}
