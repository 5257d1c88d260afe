/*
 * Opposition for the medium tracks: a quicker field: 209 km/h AI cars.
 */
package dormerix.race;

public final class MediumCarController extends CarController {
	public final void initialize() {
		aiSpeedFactor = 7782L;
		aiAccelerationFactor = 5325L;
	}
}
