/*
 * The career rules of Progress and the award tiers of the championship result. Saving to and
 * loading from RMS needs MicroEmulator's running MIDlet context, so it is left to the MIDlet tests.
 */
package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dormerix.results.TimeTrialResultScreen;

/**
 * Each test here sets Progress fields directly, so no emulator is needed and the static state left
 * by one test is what the next sees.
 */
public class ProgressRulesTest {
	@Test
	public void carsUnlockEveryTenPoints() {
		// startNew sets points to 0, so only car 0 is open; car n opens at 10·n points: 19 points
		// opens car 1 but not car 2, and 90 opens car 9.
		Progress.startNew();
		assertTrue(Progress.isCarUnlocked(0));
		assertFalse(Progress.isCarUnlocked(1));
		Progress.points = 19;
		assertTrue(Progress.isCarUnlocked(1));
		assertFalse(Progress.isCarUnlocked(2));
		Progress.points = 90;
		assertTrue(Progress.isCarUnlocked(9));
	}

	@Test
	public void threeRacesACityAndEventsCountFromOne() {
		// Races 0–8 go to cities 1–3 three at a time, and the event id is the race index plus one,
		// e.g. race 4 is city 2, event 5.
		int[] cities = { 1, 1, 1, 2, 2, 2, 3, 3, 3 };
		for (int race = 0; race < 9; race++) {
			assertEquals(cities[race], Progress.getCityId(race));
			assertEquals(race + 1, Progress.getEventId(race));
		}
	}

	@Test
	public void newCareerStartsAfresh() {
		// Values are set first so that the reset can be seen overwriting them, not just leaving
		// defaults.
		Progress.points = 42;
		Progress.currentRace = 5;
		Progress.bestTimes[3] = 12345;
		Progress.startNew();
		assertTrue(Progress.hasSavedCareer());
		assertEquals(0, Progress.getPoints());
		assertEquals(0, Progress.currentRace);
		// Integer.MAX_VALUE marks a race with no best time yet.
		for (int race = 0; race < Progress.RACE_COUNT; race++)
			assertEquals(Integer.MAX_VALUE, Progress.bestTimes[race]);
	}

	@Test
	public void awardTiersFollowTheLimits() {
		// award gives 3 below the gold limit, 2 below silver, 1 below bronze, 0 otherwise; a time
		// equal to a limit falls one tier, e.g. exactly 210000 gives 1.
		int gold = 200000, silver = 210000, bronze = 225000;
		assertEquals(3, TimeTrialResultScreen.award(gold - 1, gold, silver, bronze));
		assertEquals(2, TimeTrialResultScreen.award(gold, gold, silver, bronze));
		assertEquals(2, TimeTrialResultScreen.award(silver - 1, gold, silver, bronze));
		assertEquals(1, TimeTrialResultScreen.award(silver, gold, silver, bronze));
		assertEquals(1, TimeTrialResultScreen.award(bronze - 1, gold, silver, bronze));
		assertEquals(0, TimeTrialResultScreen.award(bronze, gold, silver, bronze));
		// The unset best time, MAX_VALUE, earns no award.
		assertEquals(0, TimeTrialResultScreen.award(Integer.MAX_VALUE, gold, silver, bronze));
	}
}
