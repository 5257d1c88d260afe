/*
 * Result of a race of 20 cars: the player's position among the finished cars, the time and the
 * best lap; OK stops the race and returns to the main menu.
 */
package dormerix.results;

import dormerix.game.TextRenderer;
import dormerix.race.RaceController;

public final class RaceResultScreen extends ResultScreen {
	public RaceResultScreen() {
		long time = RaceController.raceManager.getPlayer().getRaceTime();
		int count = RaceController.raceManager.getCarCount();
		// one place behind each finished car with a smaller race time
		int position = 1;
		for (int i = 1; i < count; i++)
			if (RaceController.raceManager.getCar(i).isFinished() && RaceController.raceManager.getCar(i).getRaceTime() < time)
				position++;
		addLine("ID_RESULT_POSITION", position + " / " + count);
		addLine("ID_RESULT_TIME", TextRenderer.formatTime(time));
		addBestLap();
		showLines();
	}
}
