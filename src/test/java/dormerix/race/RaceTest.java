/*
 * Plays circuit races in the emulator by keys and by the on-screen touch buttons, and checks track
 * loading, lap counting and piece lengths on objects built directly. startRace is shared with
 * ModeTest: it stops any running race, sets one track and car 0, picks a mode from the menu and
 * waits for the green light with music on. Distances, lengths and speeds carry 12 fraction bits,
 * so a value shifted left by 12 is whole units.
 */
package dormerix.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

import dormerix.game.GameConfig;
import dormerix.game.Midlet;
import dormerix.game.Progress;
import dormerix.menu.Screen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.ModeSelectScreen;
import dormerix.menu2.RaceLoadingScreen;
import dormerix.results.RaceResultScreen;
import dormerix.system.Resources;

/* A circuit race of 20 cars from loading to result, by keys and by touch. */
public class RaceTest {
	/** Mode select → Race → car → track 1 (one lap), until the lights go green. */
	static void startRace(int mode) {
		Midlet.start();
		RaceState.engine.stop(); // as every way out of a race does
		RaceController.trackCount = 1;
		Progress.selectedCar = 0;
		Resources.musicEnabled = true;
		Midlet.show(new ModeSelectScreen());
		// Takes mode + 1 steps down, so mode 0 takes one.
		for (int i = 0; i <= mode; i++)
			Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		Midlet.key(GameCanvas.FIRE);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.FIRE);
		Midlet.waitFor(() -> GameConfig.state == 4 && Screen.getCurrent() == null);
		assertEquals("/skijump.mid", GameConfig.audio.playing);
		// The track is chosen before playback, so the test then waits for the player to start.
		Midlet.waitFor(Midlet::musicStarted);
		// State 0 is the countdown before the lights; state 1 is racing.
		assertEquals(0, RaceController.raceManager.state);
		Midlet.waitFor(() -> RaceController.raceManager.state == 1);
	}

	private static Car player() {
		return RaceController.raceManager.getPlayer();
	}

	@Test
	public void aRaceIsDrivenByKeysToItsResultAndASecondOneStartsCleanly() {
		startRace(0);
		Track track = RaceController.raceManager.getTrack();
		assertEquals(20, RaceController.raceManager.getCarCount());
		Midlet.down(GameCanvas.UP);
		// Waits until the player passes at least one car and leaves last place.
		Midlet.waitFor(() -> RaceController.currentPosition < 20);
		long lateral = player().lateral;
		Midlet.down(GameCanvas.LEFT);
		Midlet.sleep(400);
		Midlet.up(GameCanvas.LEFT);
		// Holding LEFT lowers lateral, so left is the negative side.
		assertTrue(player().lateral < lateral);
		Midlet.up(GameCanvas.UP);
		long speed = player().getSpeed();
		Midlet.down(GameCanvas.DOWN);
		Midlet.sleep(300);
		Midlet.up(GameCanvas.DOWN);
		// Braking for 300 ms must take more than 20 whole units off the speed.
		assertTrue(player().getSpeed() < speed - (20L << 12));
		// the rest of the lap in a moment: up to the line, then over it on the throttle
		player().distance = track.loopLength - (3L << 12);
		Midlet.down(GameCanvas.UP);
		Midlet.waitFor(() -> Screen.getCurrent() instanceof RaceResultScreen);
		Midlet.up(GameCanvas.UP);
		// One lap, as the one-lap race set by startRace asks.
		assertEquals(1, player().lap);
		assertTrue(GameConfig.session.bestLap() > 0);
		Midlet.key(-6);
		Midlet.waitFor(() -> Screen.getCurrent() instanceof MainMenuScreen);
		assertEquals("/mainmenu.mid", GameConfig.audio.playing);

		startRace(0);
		assertEquals(0, player().lap);
		// The second race starts from lap 0 with the car behind the line at a negative distance.
		assertTrue(player().distance < 0L);
		Midlet.down(GameCanvas.UP);
		Midlet.sleep(500);
		Midlet.up(GameCanvas.UP);
		assertTrue(player().getSpeed() > 0L);
	}

	/**
	 * Reads an int field of the engine by name and adds 50 px to it, a point that the tests tap
	 * and hold.
	 */
	static int at(String field) throws Exception {
		java.lang.reflect.Field f = RaceEngine.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getInt(RaceState.engine) + 50;
	}

	@Test
	public void theTouchButtonsDriveSteerAndBrake() throws Exception {
		startRace(0);
		Midlet.press(at("Ax"), at("Ay"));
		Midlet.sleep(1500);
		// RaceEngine.Accel is set while the finger is down.
		assertTrue(RaceEngine.Accel);
		Midlet.release(at("Ax"), at("Ay"));
		// After 1.5 s of throttle the speed passes 60 whole units.
		assertTrue(player().getSpeed() > (60L << 12));
		long lateral = player().lateral;
		Midlet.press(at("Lx"), at("Ly"));
		Midlet.sleep(300);
		Midlet.release(at("Lx"), at("Ly"));
		assertTrue(player().lateral < lateral);
		lateral = player().lateral;
		Midlet.press(at("Rx"), at("Ry"));
		Midlet.sleep(300);
		Midlet.release(at("Rx"), at("Ry"));
		assertTrue(player().lateral > lateral);
		long speed = player().getSpeed();
		Midlet.press(at("Bx"), at("By"));
		Midlet.sleep(300);
		Midlet.release(at("Bx"), at("By"));
		assertTrue(player().getSpeed() < speed - (20L << 12));
	}

	@Test
	public void aMissingTrackFileLeadsBackToTheMainMenu() {
		Midlet.start();
		RaceState.engine.stop(); // as every way out of a race does
		// Track index 9 has no file, races being 0–8.
		RaceController.selectedTrack = 9;
		try {
			Midlet.show(new RaceLoadingScreen());
			Midlet.waitFor(() -> Screen.getCurrent() instanceof MainMenuScreen);
			// State 3 is the menu state, the one Midlet.show sets.
			assertEquals(3, GameConfig.state);
		} finally {
			RaceController.selectedTrack = 0;
		}
	}

	@Test
	public void lapsAreCountedAndTheRaceEndsWhenThePlayerHasDoneThem() throws Exception {
		Midlet.start();
		FixedMath.init();
		RaceManager race = new RaceManager();
		// A race built without the screens: track 0, two cars, two laps and a fixed time step of
		// 410.
		race.load(new DataInputStream(getClass().getResourceAsStream(TrackData.path(0))), 0);
		long loop = race.getTrack().loopLength;
		RaceController.gameMode = 0;
		race.setCarCount(2);
		race.setLapCount(2);
		race.timeStep = 410L;
		race.start();
		// Reset after start, so bestLap holds only this test's lap.
		GameConfig.session.reset();
		Car player = race.getPlayer();
		player.speed = 400L << 12;
		// One unit short of the line, with speed enough for one update to cross it.
		player.distance = loop - 4096L;
		race.update();
		assertEquals(1, player.lap);
		assertEquals(player.getRaceTime(), GameConfig.session.bestLap());
		// The stage stays 1 after the first lap and becomes 2 once the player finishes the second,
		// while car 1 has not finished.
		assertEquals(1, race.getStage());
		player.distance = 2L * loop - 4096L;
		race.update();
		assertEquals(2, race.getStage());
		assertTrue(player.isFinished());
		assertTrue(!race.getCar(1).isFinished());
	}

	@Test
	public void everyPieceOfEveryTrackIsAsLongAsItsFileSays() throws Exception {
		FixedMath.init();
		for (int i = 0; i < 9; i++) {
			Track track = new Track();
			track.deserialize(new DataInputStream(getClass().getResourceAsStream(TrackData.path(i))));
			// the first piece also holds the join from the closing piece, the closing piece only joins
			TrackNode node = track.firstNode.next;
			while (node.piece.type != TrackPiece.TYPE_CLOSE) {
				TrackPiece piece = node.piece;
				long length = 0L;
				// Sums the run of nodes sharing one piece, leaving node on the next piece.
				for (; node.piece == piece; node = node.next)
					length += node.length;
				// The summed length must be within 2 whole units of the file's length, shifted to
				// 12 fraction bits.
				assertTrue("track " + (i + 1), Math.abs(length - ((long) piece.length << 12)) < (2L << 12));
			}
		}
	}
}
