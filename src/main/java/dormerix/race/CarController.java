/*
 * Prepares a race for one level of opposition: the player's car image, the road texture, and the
 * AI's pace (set by the subclass for its level).
 */
package dormerix.race;

import dormerix.game.Progress;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;

public abstract class CarController {
	/** The player's car as drawn in the race; null draws the plain shape. */
	static Image2 playerImage;
	/** The AI cars' speed factor before the difficulty (4096 = 1.0). */
	static long aiSpeedFactor = 8192L;
	static long aiAccelerationFactor = 4915L;

	public void loadModels() {
		playerImage = ImageLoader.load("/car_" + (Progress.selectedCar + 1) + ".png");
	}

	public void loadTextures() {
		RaceController.raceManager.loadRoad();
	}

	public abstract void initialize();
}
