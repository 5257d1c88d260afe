/*
 * The career screens as a player drives them (keys and taps on the running MIDlet), then the rules
 * they rest on: the career kept in RMS, the name entry limits, car browsing and track lengths.
 */
package dormerix.menu2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import dormerix.game.GameConfig;
import dormerix.game.Midlet;
import dormerix.game.Progress;
import dormerix.menu.Screen;
import dormerix.race.RaceController;
import dormerix.race.TrackData;

public class CareerTest {
	/**
	 * Raw soft key codes: negative values skip the game-action lookup and the GameCanvas key state
	 * in Midlet.down and up.
	 */
	private static final int OK = -6, BACK = -7;

	@Before
	public void start() {
		// Midlet.start launches the emulator only once, so every test shares one running MIDlet
		// and its static state.
		Midlet.start();
	}

	private static void on(Class<?> screen) {
		// Polls until the current screen is of the given class, failing after ten seconds.
		Midlet.waitFor(() -> screen.isInstance(Screen.getCurrent()));
	}

	// loading may end before a look: then the race has the frames
	private static void loading() {
		// The loading screen can be gone before the first poll; state 4 with no menu screen then
		// counts as the race under way.
		Midlet.waitFor(() -> Screen.getCurrent() instanceof RaceLoadingScreen || Screen.getCurrent() == null && GameConfig.state == 4);
	}

	// the name grid: 7 keys 68 px apart from x 24, 4 rows 72 px apart from y 120, 48 px keys
	private static void tapKey(int row, int col) {
		// Taps the key's centre, e.g. row 3, column 6 gives x = 6·68+48 = 456, y = 120+216+24 =
		// 360.
		Midlet.tap(col * 68 + 48, 120 + row * 72 + 24);
	}

	private static String name() {
		return ((NameEntryScreen) Screen.getCurrent()).name;
	}

	/**
	 * Writes a fresh career with only the points changed, so a test starts from a known record.
	 */
	private static void career(int points) {
		Progress.startNew();
		Progress.points = points;
		Progress.save();
	}

	@Test
	public void championshipOffersContinueOnlyOnceANewCareerIsSaved() throws Exception {
		try {
			// Deleting the store makes load find no career; the exception when it does not exist
			// is ignored.
			RecordStore.deleteRecordStore("career");
		} catch (Exception none) {
		}
		Progress.load();
		Midlet.show(new ModeSelectScreen());
		// Three steps down reach the championship item of the mode menu.
		for (int i = 0; i < 3; i++)
			Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		on(ChampionshipScreen.class);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		on(NewCareerScreen.class); // the only item is "New career"
		Midlet.key(BACK);
		on(ChampionshipScreen.class);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		on(NewCareerScreen.class);
		// Values changed on the confirm screen must be cleared by the new career, as the asserts
		// after the name screen check.
		Progress.points = 30;
		Progress.currentRace = 4;
		Midlet.key(OK);
		on(PlayerNameScreen.class);
		assertEquals(0, Progress.points);
		assertEquals(0, Progress.currentRace);
		Progress.points = 30;
		// Reloading shows the fresh career was written to RMS, not only kept in memory.
		Progress.load();
		assertTrue(Progress.hasSavedCareer());
		assertEquals(0, Progress.points);
		Midlet.show(new ChampionshipScreen());
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		on(CarSelectScreen.class); // first item is now "Continue"
	}

	@Test
	public void playerNameIsTypedByTapsAndKeysAndKeptOnOk() {
		PlayerNameScreen.defaultPlayerName = "Player";
		Midlet.show(new PlayerNameScreen());
		tapKey(3, 6); // '#' first clears the default name
		assertEquals("", name());
		// Lets the 400 ms window of the last tap pass before the next key is used.
		Midlet.sleep(420); // a key takes one tap in 400 ms
		// This tap and the two FIRE presses below each add one letter, giving the three checked
		// next.
		tapKey(0, 6);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		Midlet.key(GameCanvas.LEFT);
		Midlet.key(GameCanvas.FIRE);
		assertEquals("GNM", name());
		Midlet.key(OK);
		on(MainMenuScreen.class);
		// OK stores the name as the default, which a new PlayerNameScreen then starts with.
		assertEquals("GNM", PlayerNameScreen.defaultPlayerName);
		Midlet.show(new PlayerNameScreen());
		assertEquals("GNM", name());
	}

	@Test
	public void carSelectBrowsesAndGoesOnOnlyWithAnUnlockedCar() {
		career(15);
		RaceController.gameMode = 2;
		Midlet.show(new CarSelectScreen(null));
		// One key and one tap on the right arrow move from car 0 to car 2, so browsing reaches a
		// locked car.
		Midlet.key(GameCanvas.RIGHT);
		Midlet.tap(444, 424); // right arrow: car 3 needs 20 points
		assertEquals(2, Progress.selectedCar);
		Midlet.key(OK);
		Midlet.key(GameCanvas.FIRE);
		// With 15 points car 2 is locked, so neither OK nor FIRE leave the screen; the left arrow
		// then brings back car 1, which goes on.
		assertTrue(Screen.getCurrent() instanceof CarSelectScreen);
		Midlet.tap(36, 424);
		Midlet.key(OK);
		on(RaceSelectScreen.class);
		assertEquals(1, Progress.selectedCar);
		Midlet.key(BACK);
		on(ChampionshipScreen.class);
		// In mode 0 the car screen leads to SingleRaceScreen, and BACK goes to the main menu
		// instead of the championship.
		RaceController.gameMode = 0;
		Midlet.show(new CarSelectScreen(null));
		Midlet.key(GameCanvas.FIRE);
		on(SingleRaceScreen.class);
		Midlet.show(new CarSelectScreen(null));
		Midlet.key(BACK);
		on(MainMenuScreen.class);
	}

	@Test
	public void raceSelectOpensStatsAndStartsTheCareerRace() {
		career(12);
		Progress.currentRace = 3;
		RaceController.gameMode = 2;
		Midlet.show(new RaceSelectScreen());
		// The left tab opens the stats and the right tab starts the race at currentRace.
		Midlet.tap(120, 662); // stats tab
		on(StatsScreen.class);
		Midlet.key(BACK);
		on(RaceSelectScreen.class);
		Midlet.tap(360, 662); // race tab
		loading();
		assertEquals(3, RaceController.selectedTrack);
		// The race type is read from raceTypes at the career's race index.
		assertEquals(RaceController.raceTypes[3], RaceController.raceType);
		Midlet.show(new RaceSelectScreen());
		Midlet.key(GameCanvas.FIRE);
		loading();
		// Leaves the race for a menu screen.
		Midlet.show(new MainMenuScreen());
	}

	@Test
	public void theCareerIsKeptInRms() {
		career(25);
		Progress.selectedCar = 2;
		Progress.currentRace = 4;
		Progress.bestTimes[2] = 70000;
		Progress.save();
		// startNew clears memory between save and load, so the values checked must come from RMS.
		Progress.startNew();
		Progress.load();
		assertEquals(2, Progress.selectedCar);
		assertEquals(4, Progress.currentRace);
		assertEquals(25, Progress.getPoints());
		assertEquals(70000, Progress.bestTimes[2]);
		// Races with no saved time come back as MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, Progress.bestTimes[3]);
		assertTrue(Progress.isCarUnlocked(2));
		assertFalse(Progress.isCarUnlocked(3));
	}

	@Test
	public void nameEntryDeletesOneLetterAndStopsAtSeven() {
		// A bare instance, never shown: confirm adds the letter under the cursor, which starts at
		// 'A'.
		NameEntryScreen entry = new NameEntryScreen("Player");
		entry.confirm(); // a letter first replaces the default name
		assertEquals("A", entry.name);
		for (int i = 0; i < 7; i++)
			entry.confirm();
		assertEquals("AAAAAAA", entry.name);
		entry.moveUp();
		// Up from 'A' wraps to the last row, and left from the first column wraps to '#', which
		// deletes one letter.
		entry.moveLeft(); // wraps to '#' in the last row
		entry.confirm();
		assertEquals("AAAAAA", entry.name);
		for (int i = 0; i < 7; i++)
			entry.confirm();
		// Seven more deletes empty the name, and a delete on an empty name leaves it empty.
		assertEquals("", entry.name);
		entry.confirm();
		assertEquals("", entry.name);
	}

	@Test
	public void carBrowsingWrapsAroundTheTenCars() {
		CarSelectScreen cars = new CarSelectScreen(null);
		// Left then right land on 9 then 0, so the ten cars wrap at both ends.
		cars.moveLeft();
		assertEquals(9, Progress.selectedCar);
		cars.moveRight();
		assertEquals(0, Progress.selectedCar);
	}

	@Test
	public void trackLengthsAreMeasuredFromTheTrackFiles() throws Exception {
		TrackInfo info = new TrackInfo(null);
		for (int race = 0; race < 9; race++) {
			// the pieces before the closing one: byte type, short length, angle, height, byte segments, objects
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(TrackData.path(race)));
			// The first byte is the piece count; each piece adds its short length to sum, skips 5
			// bytes, then 5 bytes per object.
			int pieces = in.readByte(), sum = 0;
			for (int i = 0; i < pieces; i++) {
				in.readByte();
				sum += in.readShort();
				in.skipBytes(5);
				in.skipBytes(5 * in.readByte());
			}
			int metres = info.getLength(race).intValue();
			// The measured length must lie above the plain sum of the pieces but less than 400 m
			// above it.
			assertTrue("race " + race + ": " + metres + " m from " + sum, metres > sum && metres < sum + 400);
			// An identity check: a second call returns the same object for the race.
			assertTrue(info.getLength(race) == info.getLength(race));
		}
	}
}
