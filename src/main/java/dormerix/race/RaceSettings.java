/*
 * The difficulty setting (0 easy, 1 normal, 2 hard) and how it sets the AI cars' pace.
 */
package dormerix.race;

public final class RaceSettings {
	public static int difficulty = 1;
	/** Pace of the AI per difficulty, 4096 = 1.0. */
	private static final long[] PACE = {3768L, 4096L, 4424L};

	/** Gives every AI car its pace: the level's speed, the difficulty, a little less down the grid. */
	public static void prepare() {
		RaceManager manager = RaceController.raceManager;
		for (int i = 1; i < manager.getCarCount(); ++i) {
			Car car = manager.getCar(i);
			car.setSpeedFactor(CarController.aiSpeedFactor * PACE[difficulty] / 4096L * (4096L - 16L * i) / 4096L);
			car.setAccelerationFactor(CarController.aiAccelerationFactor * PACE[difficulty] / 4096L);
			car.setBrakingFactor(5324L);
		}
	}
}
