/*
 * Opposition for the basic tracks: the slowest field: 198 km/h AI cars.
 */
package dormerix.race;

public final class BasicCarController extends CarController {
	public final void initialize() {
		aiSpeedFactor = 7373L;
		aiAccelerationFactor = 4915L;
	}
}
