/*
 * Per-race set-up of the race figures and the track files' paths.
 */
package dormerix.race;

import dormerix.engine.GameEngine;

public final class TrackData {
	/** Forces the next race to set its track up afresh. */
	public static void prepare() {
		Track.lastTrackIndex = -1;
	}

	/** Clears what the last race left behind. */
	public static void reset() {
		RaceController.elapsedTime = 0;
		RaceController.currentPosition = 0;
		RaceController.phase = 0;
		RaceController.paused = false;
		RaceController.pendingCount = 0;
		RaceController.hud = new RaceHud();
		RaceController.timer = new RaceTimer();
		RaceController.raceManager.state = 0;
		PitStop.active = false;
		GameEngine.paused = false;
		RaceEngine.resetInputs();
	}

	public static String path(int track) {
		return "/track" + (track + 1) + ".trk";
	}
}
