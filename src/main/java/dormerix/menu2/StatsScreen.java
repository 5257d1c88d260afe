/*
 * The career figures: points, races won (gold), the best lap of the last race in ms (0 when none)
 * and the cars unlocked; Back returns to the race choice.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.Progress;
import dormerix.menu.Display;
import dormerix.menu.PagedListScreen;
import dormerix.menu.Screen;
import dormerix.results.TimeTrialResultScreen;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class StatsScreen extends PagedListScreen {
	public StatsScreen() {
		setDisplay(new Display(GameConfig.texts.get(Resources.language, "ID_STATS")));
		// won = gold in the championship (mode 2) award tables
		int won = 0;
		for (int race = 0; race < Progress.RACE_COUNT; race++)
			if (TimeTrialResultScreen.award(Progress.bestTimes[race], race * 3 + 2) == 3)
				won++;
		int cars = 0;
		for (int car = 0; car < Progress.CAR_COUNT; car++)
			if (Progress.isCarUnlocked(car))
				cars++;
		addItem("ID_STATS_POINTS", Progress.getPoints());
		addItem("ID_STATS_RACES_WON", won);
		addItem("ID_STATS_BEST_LAP", Math.max(0, GameConfig.session.bestLap()));
		addItem("ID_STATS_CARS", cars);
		layoutItems();
		setSoftKeys(null, null, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
	}

	public final boolean onRight() {
		Screen.setCurrent(new RaceSelectScreen());
		return true;
	}
}
