/*
 * A racing car: its place on the track (distance along the loop and sideways offset), speed,
 * gearbox, boost and pedals. Speeds are 20.12 in quarters of a km/h (the HUD shows speed / 4),
 * distances 20.12 metres, times 20.12 seconds.
 */
package dormerix.race;

import dormerix.gfx.Graphics;

public class Car extends SceneObject {
	/** Top speed at a speed factor of 1.0: 110 km/h. */
	public static final long BASE_MAX_SPEED = 440L << 12;
	/** Speed gained per second in a gear of pull 1.0 at full revs. */
	private static final long ACCELERATION = 48L << 12;
	/** Speed lost per second with the throttle released. */
	private static final long COAST_DRAG = 40L << 12;
	/** Speed lost per second at full brake. */
	private static final long BRAKING = 240L << 12;
	/** Speed lost per second while above the allowed top speed (off the road, after a boost). */
	private static final long OVERSPEED_DRAG = 160L << 12;
	/** Pull of each of the five gears, 4096 = 1.0. */
	private static final long[] GEAR_PULL = {6554L, 5325L, 4096L, 3072L, 2048L};
	private static final int GEARS = 5;
	/** Half the asphalt's width (inside the edge lines); further out the car is off the road. */
	public static final long ROAD_HALF_WIDTH = 11L << 11;
	private static final long LATERAL_LIMIT = 8L << 12;
	/** Sideways speed at full lock, metres per second. */
	private static final long STEER_RATE = 7L << 12;
	/** The speed from which steering has its full effect. */
	private static final long STEER_FULL_SPEED = 160L << 12;
	/** How hard a bend pushes the car outwards: sideways m/s = DRIFT / 4096 * v * v / R. */
	private static final long DRIFT = 1024L;
	private static final int BOOST_MS = 2000;
	/** Milliseconds of driving at top speed that fill the boost bar. */
	private static final int BOOST_FILL_MS = 25000;
	private static final int IDLE_RPM = 614;

	public long speed;
	/** Distance from the start line along the loop, 0..loop length. */
	public long trackPosition;
	/** Distance driven since the start line, negative on the grid; orders the field. */
	public long distance;
	public int lap;
	/** Offset from the centre line in metres (20.12), positive to the right. */
	public long lateral;
	/** Signed curvature of the road under the car (1/m, 20.12), positive in a right bend. */
	public long curve;
	public int colour;
	public boolean started;

	private long maxSpeed = BASE_MAX_SPEED;
	private long accelerationFactor = 4096L;
	private long brakingFactor = 4096L;
	private int pedal;
	private int steering;
	private int brakeLevel;
	private boolean manualGearbox;
	private int gear;
	private long rpm = IDLE_RPM;
	private long boostCharge;
	private int boostTime;
	private boolean launched;
	private boolean finished;
	private int raceTime;
	private boolean player;

	public Car(boolean player) {
		this.player = player;
	}

	public final void update(long timeStep) {
		int ms = (int) ((timeStep * 1000L + 2048L) >> 12);
		if (this.started && !this.finished) {
			this.raceTime += ms;
		}
		if (!this.launched) {
			this.speed = 0L;
			this.rpm = IDLE_RPM;
			return;
		}
		if (this.boostTime > 0) {
			this.boostTime -= ms;
		}
		long cap = this.boostTime > 0 ? this.maxSpeed * 5L / 4L : this.maxSpeed;
		if (FixedMath.abs(this.lateral) > ROAD_HALF_WIDTH) {
			cap = this.maxSpeed * 2L / 5L;
		}
		if (!this.manualGearbox) {
			// the automatic box is in the lowest gear whose top is above the speed
			this.gear = 0;
			while (this.gear < GEARS - 1 && this.speed >= this.maxSpeed * (this.gear + 1) / GEARS) {
				++this.gear;
			}
		}
		long gearTop = this.gear == GEARS - 1 ? cap : this.maxSpeed * (this.gear + 1) / GEARS;
		this.rpm = gearTop > 0L ? this.speed * 4096L / gearTop : 4096L;
		if (this.rpm > 4096L) {
			this.rpm = 4096L;
		}
		if (this.rpm < IDLE_RPM) {
			this.rpm = IDLE_RPM;
		}

		if (this.pedal == 1) {
			long limit = cap < gearTop ? cap : gearTop;
			if (this.speed < limit) {
				// the engine pulls harder high in its revs
				long torque = 2458L + 1638L * this.rpm / 4096L;
				long gain = ACCELERATION * GEAR_PULL[this.gear] / 4096L * torque / 4096L * this.accelerationFactor / 4096L;
				if (this.boostTime > 0) {
					gain = gain * 3L / 2L;
				}
				this.speed += gain * timeStep / 4096L;
				if (this.speed > limit) {
					this.speed = limit;
				}
			}
			this.boostCharge += 4096L * ms * this.speed / this.maxSpeed / BOOST_FILL_MS;
			if (this.boostCharge > 4096L) {
				this.boostCharge = 4096L;
			}
		} else if (this.pedal == 2) {
			this.speed -= BRAKING * this.brakingFactor / 4096L * timeStep / 4096L;
		} else {
			this.speed -= COAST_DRAG * timeStep / 4096L;
		}
		if (this.speed > cap) {
			this.speed -= OVERSPEED_DRAG * timeStep / 4096L;
			if (this.speed < cap) {
				this.speed = cap;
			}
		}
		if (this.speed < 0L) {
			this.speed = 0L;
		}

		// metres per second (20.12) from quarters of a km/h
		long metresPerSecond = this.speed * 10L / 144L;
		long grip = this.speed < STEER_FULL_SPEED ? this.speed * 4096L / STEER_FULL_SPEED : 4096L;
		long sideways = this.steering * STEER_RATE * grip / 4096L;
		// the bend pushes the car to its outside: left in a right bend
		sideways -= metresPerSecond * metresPerSecond / 4096L * this.curve / 4096L * DRIFT / 4096L;
		this.lateral += sideways * timeStep / 4096L;
		if (this.lateral > LATERAL_LIMIT) {
			this.lateral = LATERAL_LIMIT;
		} else if (this.lateral < -LATERAL_LIMIT) {
			this.lateral = -LATERAL_LIMIT;
		}
		this.distance += metresPerSecond * timeStep / 4096L;
	}

	/** The AI's target speed where the track asks for the given slowdown (0..4096). */
	public final long paceFor(long slowdown) {
		return this.maxSpeed * (4096L - slowdown) / 4096L;
	}

	/** AI pedals: throttle below the target speed, brake well above it, coast between. */
	public final void driveTowards(long target) {
		if (this.speed < target) {
			accelerate();
		} else if (this.speed > target + (20L << 12)) {
			brake();
			this.brakeLevel = 1;
		} else {
			releaseThrottle();
		}
	}

	public final void draw(int x, int y, long scale) {
		if (this.player && this.image != null) {
			Graphics.drawImage(this.image, x, y, 33);
			return;
		}
		int w = size(scale, 7782L);
		int h = size(scale, 3072L);
		int wheelW = size(scale, 1638L);
		int wheelH = size(scale, 1434L);
		Graphics.setColor(0x141414);
		Graphics.fillRect(x - w / 2, y - wheelH, wheelW, wheelH);
		Graphics.fillRect(x + w / 2 - wheelW, y - wheelH, wheelW, wheelH);
		Graphics.setColor(this.colour);
		Graphics.fillRect(x - w / 2, y - wheelH / 2 - h, w, h);
		Graphics.setColor(0x303848);
		Graphics.fillRect(x - w * 3 / 8, y - wheelH / 2 - h - h * 3 / 4, w * 3 / 4, h * 3 / 4);
		Graphics.setColor(this.brakeLevel > 0 ? 0xff2020 : 0x801010);
		Graphics.fillRect(x - w / 2 + w / 16, y - wheelH / 2 - h + h / 4, w / 6, h / 4);
		Graphics.fillRect(x + w / 2 - w / 16 - w / 6, y - wheelH / 2 - h + h / 4, w / 6, h / 4);
	}

	public final long getSpeed() {
		return this.speed;
	}

	public final int getRaceTime() {
		return this.raceTime;
	}

	public final long getRpm() {
		return this.rpm;
	}

	public final long getBoost() {
		return this.boostCharge;
	}

	public final void boost() {
		if (this.boostCharge >= 4096L) {
			this.boostCharge = 0L;
			this.boostTime = BOOST_MS;
		}
	}

	public final boolean isManualGearbox() {
		return this.manualGearbox;
	}

	public final void setManualGearbox(boolean manual) {
		this.manualGearbox = manual;
		this.gear = 0;
	}

	/** True with a manual gearbox near the top of a gear that is not the last. */
	public final boolean canShiftUp() {
		return this.manualGearbox && this.gear < GEARS - 1 && this.rpm >= 3500L;
	}

	public final void shiftUp() {
		if (this.gear < GEARS - 1) {
			++this.gear;
		}
	}

	public final void accelerate() {
		this.pedal = 1;
		this.brakeLevel = 0;
	}

	public final void brake() {
		this.pedal = 2;
	}

	public final void releaseThrottle() {
		this.pedal = 0;
		this.brakeLevel = 0;
	}

	public final void setBrakeLevel(int level) {
		this.brakeLevel = level;
	}

	public final void steerLeft() {
		this.steering = -1;
	}

	public final void steerRight() {
		this.steering = 1;
	}

	public final void setSteering(int steering) {
		this.steering = steering;
	}

	/** Halts the car at once (in the pit). */
	public final void stop() {
		this.speed = 0L;
	}

	public final long getMaxSpeed() {
		return this.maxSpeed;
	}

	public final void setMaxSpeed(long maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public final void setAccelerationFactor(long factor) {
		this.accelerationFactor = factor;
	}

	public final void setBrakingFactor(long factor) {
		this.brakingFactor = factor;
	}

	/** Sets the top speed to the base top speed times factor (4096 = 1.0). */
	public final void setSpeedFactor(long factor) {
		this.maxSpeed = BASE_MAX_SPEED * factor / 4096L;
	}

	/** True while a started one-car race waits for the player to pull away. */
	public final boolean isReady() {
		return this.started && !this.launched;
	}

	public final void launch() {
		this.launched = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	/** Crossing the finish line freezes the race time. */
	public final void finish() {
		this.finished = true;
	}
}
