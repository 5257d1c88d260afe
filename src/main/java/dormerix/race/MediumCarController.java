/*
 * Opposition for the medium tracks: a quicker field: 231 km/h AI cars.
 */
package dormerix.race;

public final class MediumCarController extends CarController {
	public final void initialize() {
		aiSpeedFactor = 8602L;
		aiAccelerationFactor = 5325L;
	}
}
