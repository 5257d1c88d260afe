/*
 * Drives special race modes through the running MIDlet: a two-car drag with a manual gearbox, a
 * championship time trial whose gold updates the saved career, the pit stop, the boost and the
 * pause menu, then checks gear, boost and pit rules on bare Car objects. Races are started through
 * RaceTest.startRace, and the tests share the one emulator and the static RaceController state.
 */
package dormerix.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

import dormerix.game.GameConfig;
import dormerix.game.Midlet;
import dormerix.game.Progress;
import dormerix.menu.Screen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.ModeSelectScreen;
import dormerix.menu2.RaceSelectScreen;
import dormerix.results.DragResultScreen;
import dormerix.results.TimeTrialResultScreen;
import dormerix.screens.PauseMenu;

/* Drag, championship time trial, pit stop, boost, pause and the achievement popup. */
public class ModeTest {
	private static Car player() {
		// Reads the player's car from the current race manager on each call.
		return RaceController.raceManager.getPlayer();
	}

	@Test
	public void aDragIsWonByShiftingUpWhenTheHintSays() {
		// startRace(1) picks the second mode item, a drag between the player and one rival.
		RaceTest.startRace(1);
		assertEquals(2, RaceController.raceManager.getCarCount());
		assertTrue(player().isManualGearbox());
		// The throttle stays held; FIRE shifts only when canShiftUp allows, and ten or more shifts
		// fail the test.
		Midlet.down(GameCanvas.UP);
		int shifts = 0;
		while (!(Screen.getCurrent() instanceof DragResultScreen)) {
			if (player().canShiftUp() && shifts++ < 10)
				Midlet.key(GameCanvas.FIRE);
			Midlet.sleep(20);
			assertTrue(shifts < 10);
		}
		Midlet.up(GameCanvas.UP);
		// A win is a lower time than car 1, or car 1 not finished when the result shows.
		assertTrue(player().getRaceTime() < RaceController.raceManager.getCar(1).getRaceTime()
				|| !RaceController.raceManager.getCar(1).isFinished());
		Midlet.key(-6);
		Midlet.waitFor(() -> Screen.getCurrent() instanceof MainMenuScreen);
	}

	@Test
	public void aChampionshipGoldSavesMovesOnUnlocksACarAndShowsThePopup() throws Exception {
		Midlet.start();
		RaceState.engine.stop(); // as every way out of a race does
		Progress.startNew();
		// Nine points is one short of car 1's ten, so the gold's points must unlock it.
		Progress.points = 9;
		Progress.save();
		Midlet.show(new ModeSelectScreen());
		// Three downs and FIRE open the championship, then down and FIRE continue the career and
		// FIRE on the car reaches race select.
		for (int i = 0; i < 3; i++)
			Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		Midlet.key(GameCanvas.FIRE);
		assertTrue(Screen.getCurrent() instanceof RaceSelectScreen);
		Midlet.key(GameCanvas.FIRE);
		Midlet.waitFor(() -> GameConfig.state == 4 && Screen.getCurrent() == null);
		// Race type 2 is raced alone, with one car.
		assertEquals(2, RaceController.raceType);
		Midlet.waitFor(() -> RaceController.raceManager.state == 1);
		assertEquals(1, RaceController.raceManager.getCarCount());
		Midlet.sleep(300);
		assertTrue(player().isReady());
		// Speed stays zero until the throttle is pressed after the lights.
		assertEquals(0L, player().getSpeed());
		Midlet.down(GameCanvas.UP);
		Midlet.sleep(500);
		assertTrue(player().getSpeed() > 0L);
		// Distances have 12 fraction bits: this puts the car 3 units short of the end of its third
		// loop, so the held throttle finishes the trial.
		player().distance = 3L * RaceController.raceManager.getTrack().loopLength - (3L << 12);
		Midlet.waitFor(() -> Screen.getCurrent() instanceof TimeTrialResultScreen);
		Midlet.up(GameCanvas.UP);
		// the frame is drawn into the buffer that is read, so a read can fall before the popup is drawn
		Midlet.waitFor(() -> popupPixel() == 0x1b2236);
		Progress.load();
		// 9 points plus 3 for gold gives 12, currentRace moves on to 1, and the race time becomes
		// race 0's best.
		assertEquals(12, Progress.points);
		assertEquals(1, Progress.currentRace);
		assertEquals(player().getRaceTime(), Progress.bestTimes[0]);
		assertTrue(Progress.isCarUnlocked(1));
		Midlet.key(-6);
		Midlet.waitFor(() -> Screen.getCurrent() instanceof RaceSelectScreen);
	}

	/**
	 * Reads one pixel near the bottom-left of a screenshot; the test waits until it has the
	 * popup's colour.
	 */
	private static int popupPixel() {
		try {
			Midlet.screenshot("/tmp/popup.png");
			// getRGB returns ARGB; the mask drops the alpha byte.
			return javax.imageio.ImageIO.read(new java.io.File("/tmp/popup.png")).getRGB(70, 795) & 0xffffff;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aTapOnThePitIconStopsTheCarThenItGoesSlowerThenFull() {
		// startRace(0) picks the first mode item, a 20-car circuit.
		RaceTest.startRace(0);
		Midlet.down(GameCanvas.UP);
		// Moves the car 400 units before the end of the loop.
		player().distance = RaceController.raceManager.getTrack().loopLength - (400L << 12);
		Midlet.sleep(200);
		long top = player().getMaxSpeed();
		// two seconds plus a tenth for each 1.5 s since the last stop (here the start)
		int tenths = RaceController.timer.getPitDuration();
		// E.g. 3000 ms of race time gives 20 + 2 = 22 tenths, a 2.2 s stop.
		assertEquals(20 + player().getRaceTime() / 1500, tenths);
		Midlet.tap(PitStop.buttonX, PitStop.buttonY);
		long stopped = System.currentTimeMillis();
		assertTrue(PitStop.active);
		// the pit halts the car when it draws; with the throttle held, each update between draws adds a frame's speed
		Midlet.waitFor(() -> player().getSpeed() == 0L);
		Midlet.waitFor(() -> player().getMaxSpeed() < top);
		// The car is held about the pit duration, less 200 ms of slack for polling.
		assertTrue(System.currentTimeMillis() - stopped > tenths * 100 - 200);
		assertTrue(player().getSpeed() > 0L);
		Midlet.waitFor(() -> !PitStop.active);
		Midlet.up(GameCanvas.UP);
		// Once the pit ends the top speed is full again and the next pit is back to two seconds.
		assertEquals(top, player().getMaxSpeed());
		assertEquals(20, RaceController.timer.getPitDuration());
	}

	@Test
	public void drivingFillsTheBoostBarAndTwoSpendsIt() throws Exception {
		RaceTest.startRace(0);
		Midlet.down(GameCanvas.UP);
		Midlet.waitFor(() -> player().getBoost() > 0L);
		// Reflection sets the private charge to 4096, a full bar, which is 1.0 with 12 fraction
		// bits.
		java.lang.reflect.Field charge = Car.class.getDeclaredField("boostCharge");
		charge.setAccessible(true);
		charge.setLong(player(), 4096L); // as after 25 s at top speed
		// Key 2 goes straight to the canvas events, with no GameCanvas key state, since it is not
		// a game action.
		Midlet.canvas().keyPressed(Canvas.KEY_NUM2);
		Midlet.canvas().keyReleased(Canvas.KEY_NUM2);
		Midlet.up(GameCanvas.UP);
		assertEquals(0L, player().getBoost());
	}

	@Test
	public void pauseResumesWhereTheRaceStoodOrQuitsToTheMenu() {
		RaceTest.startRace(0);
		Midlet.key(-7);
		assertTrue(Screen.getCurrent() instanceof PauseMenu);
		// The race clock must not move while paused.
		int time = RaceController.elapsedTime;
		Midlet.sleep(300);
		assertEquals(time, RaceController.elapsedTime);
		// The second item resumes; a null screen means the race is drawn again.
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		assertEquals(null, Screen.getCurrent());
		Midlet.waitFor(() -> RaceController.elapsedTime > time);
		// A tap near the bottom-right corner opens the pause menu.
		Midlet.tap(GameConfig.screenWidth - 20, GameConfig.screenHeight - 20);
		assertTrue(Screen.getCurrent() instanceof PauseMenu);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		Midlet.waitFor(() -> Screen.getCurrent() instanceof MainMenuScreen);
		// Quitting switches the music back to the main menu track.
		assertEquals("/mainmenu.mid", GameConfig.audio.playing);
	}

	@Test
	public void gearsPitTimeAndBoostFollowTheirRules() {
		Midlet.start();
		// One 30 ms step with 12 fraction bits: 30·4096/1000 = 122.
		long step = (30L << 12) / 1000L;
		// a manual box tops out in first gear until shifted up
		Car car = new Car(true);
		car.setManualGearbox(true);
		car.launch();
		car.accelerate();
		for (int i = 0; i < 300; ++i)
			car.update(step);
		assertTrue(car.canShiftUp());
		// In first gear the speed stops at a fifth of the top speed until a shift.
		assertEquals(car.getMaxSpeed() / 5L, car.getSpeed());
		car.shiftUp();
		car.update(step);
		assertTrue(!car.canShiftUp() && car.getSpeed() > car.getMaxSpeed() / 5L);
		// the bar fills at speed; a boost spends it and lifts the top speed for a while
		Car fast = new Car(true);
		fast.launch();
		fast.accelerate();
		// At most 1500 steps, stopping early once the bar is full.
		for (int i = 0; i < 1500 && fast.getBoost() < 4096L; ++i)
			fast.update(step);
		assertEquals(4096L, fast.getBoost());
		assertEquals(fast.getMaxSpeed(), fast.getSpeed());
		fast.boost();
		assertEquals(0L, fast.getBoost());
		for (int i = 0; i < 30; ++i)
			fast.update(step);
		// After the boost the speed passes the normal top speed.
		assertTrue(fast.getSpeed() > fast.getMaxSpeed());
	}
}
