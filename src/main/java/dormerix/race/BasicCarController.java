/*
 * Opposition for the basic tracks: the slowest field: 220 km/h AI cars.
 */
package dormerix.race;

public final class BasicCarController extends CarController {
	public final void initialize() {
		aiSpeedFactor = 8192L;
		aiAccelerationFactor = 4915L;
	}
}
