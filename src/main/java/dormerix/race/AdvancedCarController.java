/*
 * Opposition for the advanced tracks: the fastest field: 242 km/h AI cars.
 */
package dormerix.race;

public final class AdvancedCarController extends CarController {
	public final void initialize() {
		aiSpeedFactor = 9011L;
		aiAccelerationFactor = 5734L;
	}
}
