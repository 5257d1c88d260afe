/*
 * The player's lap times in the current race.
 */
package dormerix.game;

public final class Session {
	private int bestLap = -1;

	public void reset() {
		bestLap = -1;
	}

	public void addLap(int lapMs) {
		if (bestLap == -1 || lapMs < bestLap)
			bestLap = lapMs;
	}

	/**
	 * The fastest completed lap in milliseconds, -1 when no lap was completed.
	 */
	public int bestLap() {
		return bestLap;
	}
}
