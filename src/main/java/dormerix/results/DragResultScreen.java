/*
 * Result of a drag race: won when the player finished ahead of the rival (car 1), and the time;
 * OK stops the race and returns to the main menu.
 */
package dormerix.results;

import dormerix.game.TextRenderer;
import dormerix.race.RaceController;

public final class DragResultScreen extends ResultScreen {
	public DragResultScreen() {
		long time = RaceController.raceManager.getPlayer().getRaceTime();
		boolean won = RaceController.raceManager.getPlayer().isFinished()
				&& (!RaceController.raceManager.getCar(1).isFinished() || RaceController.raceManager.getCar(1).getRaceTime() > time);
		addLine(won ? "ID_DRAG_WON" : "ID_DRAG_LOST", null);
		addLine("ID_RESULT_TIME", TextRenderer.formatTime(time));
		showLines();
	}
}
