/*
 * Result of a championship time trial: the time and the award it earns. Records the best time,
 * adds the award's points, moves the career on after a medal, saves it and returns to the race choice.
 */
package dormerix.results;

import dormerix.game.GameConfig;
import dormerix.game.Progress;
import dormerix.game.TextRenderer;
import dormerix.menu.Screen;
import dormerix.menu2.RaceSelectScreen;
import dormerix.race.AchievementPopup;
import dormerix.race.RaceController;
import dormerix.race.RaceState;

public final class TimeTrialResultScreen extends ResultScreen {
	private static final String[] awardKeys = { "ID_AWARD_NONE", "ID_AWARD_BRONZE", "ID_AWARD_SILVER", "ID_AWARD_GOLD" };

	public TimeTrialResultScreen() {
		int race = RaceController.selectedTrack;
		int index = race * 3 + RaceController.gameMode;
		long time = RaceController.raceManager.getPlayer().getRaceTime();
		int medal = award(time, index);
		// won = gold; the achievement comes with the first gold of a race
		if (medal == 3 && award(Progress.bestTimes[race], index) < 3)
			AchievementPopup.add(race + 1);
		if (time < Progress.bestTimes[race])
			Progress.bestTimes[race] = (int) time;
		int topCarBefore = Progress.points / 10;
		// points per award: gold 3, silver 2, bronze 1, none 0
		Progress.points += medal;
		if (medal > 0 && Progress.currentRace < 8)
			Progress.currentRace++;
		Progress.save();
		addLine("ID_RESULT_TIME", TextRenderer.formatTime(time));
		addLine(awardKeys[medal], null);
		addLine("ID_RESULT_POINTS", "+" + medal);
		addBestLap();
		if (Progress.points / 10 > topCarBefore && Progress.points / 10 < Progress.CAR_COUNT)
			addLine("ID_NEW_CAR_UNLOCKED", null);
		showLines();
	}

	// the award for a time in ms by the award tables' entry index
	public static int award(long timeMs, int index) {
		return award(timeMs, RaceController.goldTimes[index], RaceController.silverTimes[index], RaceController.bronzeTimes[index]);
	}

	// 3 gold, 2 silver, 1 bronze, 0 none: a time under a limit (ms) earns that award
	public static int award(long timeMs, int gold, int silver, int bronze) {
		return timeMs < gold ? 3 : timeMs < silver ? 2 : timeMs < bronze ? 1 : 0;
	}

	public final boolean onLeft() {
		RaceState.engine.stop();
		GameConfig.state = 3;
		GameConfig.playMenuMusic();
		Screen.setCurrent(new RaceSelectScreen());
		return true;
	}
}
