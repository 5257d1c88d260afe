/*
 * Checks shipped track data and car speed rules in fixed point with 12 fractional bits, so 4096
 * units make one metre or second. Each track is loaded from a class-path resource into a Track,
 * and its node ring is walked. Cars are advanced in 30 ms steps after FixedMath.init has run once
 * before all tests.
 */
package dormerix.race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/* The rules of the shipped tracks, the AI's pace and the car's speed limits. */
public class TrackRulesTest {
	/**
	 * 30 ms in fixed point: 30 * 4096 / 1000 = 122880 / 1000, truncated to 122.
	 */
	private static final long TIME_STEP = (30L << 12) / 1000L;

	@BeforeClass
	public static void tables() {
		FixedMath.init();
	}

	private static Track load(int track) throws Exception {
		InputStream in = TrackRulesTest.class.getResourceAsStream(TrackData.path(track));
		assertNotNull("missing " + TrackData.path(track), in);
		Track t = new Track();
		t.deserialize(new DataInputStream(in));
		return t;
	}

	@Test
	public void everyTrackIsAClosedLoopAsLongAsItsNodes() throws Exception {
		// Indices 0 to 8 cover the nine tracks, reported in messages as tracks 1 to 9.
		for (int i = 0; i < 9; ++i) {
			Track track = load(i);
			long sum = 0L;
			int nodes = 0;
			TrackNode node = track.firstNode;
			// The walk adds firstNode's length last, and the 100000 cap ends the loop if the ring
			// never returns to firstNode.
			do {
				node = node.next;
				sum += node.length;
				++nodes;
			} while (node != track.firstNode && nodes < 100000);
			assertTrue("track " + (i + 1) + " does not close", node == track.firstNode);
			// the node lengths add up to the loop, within a metre of rounding
			assertTrue("track " + (i + 1), Math.abs(sum - track.loopLength) < 4096L);
			// The shift drops the fraction, so 2500.5 m is checked as 2500 m.
			long metres = track.loopLength >> 12;
			assertTrue("track " + (i + 1) + " is " + metres + " m", metres >= 1500L && metres <= 4000L);
		}
	}

	@Test
	public void theAiDrivesSlowerInABendThanOnAStraight() throws Exception {
		// track 1 starts with a 460 m straight and turns through a 200 m arc after it
		Track track = load(0);
		Vector2 pos = new Vector2();
		Vector2 dir = new Vector2();
		long straight = track.sampleVelocityFactor(100L << 12, 0L, null, pos, dir);
		// 560 m lies 100 m into the arc.
		long bend = track.sampleVelocityFactor(560L << 12, 0L, null, pos, dir);
		Car car = new Car(false);
		assertTrue(car.paceFor(bend) < car.paceFor(straight));
		assertEquals(car.getMaxSpeed(), car.paceFor(straight));
	}

	private static Car fastCar() {
		Car car = new Car(true);
		car.setSpeedFactor(9011L);
		car.setAccelerationFactor(6553L);
		car.launch();
		car.accelerate();
		// 2000 steps of 30 ms give about 60 s of driving, with the speed checked against the top
		// speed after every step.
		for (int i = 0; i < 2000; ++i) {
			car.update(TIME_STEP);
			assertTrue("speed " + car.getSpeed(), car.getSpeed() <= car.getMaxSpeed());
		}
		return car;
	}

	@Test
	public void aCarNeverPassesItsTopSpeedAndBrakesHarderThanItCoasts() {
		Car braking = fastCar();
		Car coasting = fastCar();
		assertEquals(braking.getMaxSpeed(), braking.getSpeed());
		braking.brake();
		coasting.releaseThrottle();
		// 33 steps are about one second.
		for (int i = 0; i < 33; ++i) {
			braking.update(TIME_STEP);
			coasting.update(TIME_STEP);
		}
		assertTrue(coasting.getSpeed() < coasting.getMaxSpeed());
		assertTrue(braking.getSpeed() < coasting.getSpeed());
	}

	@Test
	public void aLoneCarWaitsForItsLaunch() {
		Car car = new Car(true);
		// Setting started and the throttle alone leaves the car at rest until launch is called.
		car.started = true;
		car.accelerate();
		car.update(TIME_STEP);
		assertTrue(car.isReady());
		assertEquals(0L, car.getSpeed());
		car.launch();
		car.update(TIME_STEP);
		assertTrue(car.getSpeed() > 0L);
	}
}
