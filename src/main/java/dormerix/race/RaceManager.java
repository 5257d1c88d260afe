/*
 * Runs one race: the track, the field of cars on their starting grid, the countdown, racing and
 * finish states, the laps, and the pseudo-3D drawing of sky, road, roadside objects and cars.
 */
package dormerix.race;

import java.io.DataInputStream;
import java.io.IOException;

import dormerix.core.Rng;
import dormerix.game.GameConfig;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;

public final class RaceManager {
	/** An RGB colour. */
	public static final class Colour {
		public int red;
		public int green;
		public int blue;
	}

	/** The perspective projection: pixels per metre at a depth. */
	public static final class Projection {
		/** Focal length in pixels. */
		public long focal = 400L;

		/** Pixels per metre (20.12) at depth (20.12 metres). */
		public long getScale(long depth) {
			if (depth < 1024L) {
				depth = 1024L;
			}
			return (this.focal << 24) / depth;
		}
	}

	private static final String ROAD_PATH = "/gameplay/road.png";
	/** Width in metres that the road texture spans. */
	private static final int ROAD_WIDTH = 12;
	/** Length of one stripe of the road texture's rows, metres. */
	private static final int STRIPE_LENGTH = 4;
	/** The camera's distance behind the player's car. */
	private static final long CAMERA_BACK = 3L << 12;
	/** Rows and objects nearer than this are not drawn. */
	private static final long NEAR = 4096L;
	/** Track.locate tilts the camera down by 12 degrees on level road. */
	private static final int CAMERA_PITCH = 12;
	/** A drag race is a quarter mile. */
	private static final long QUARTER_MILE = 402L << 12;
	private static final long GRID_ROW = 8L << 12;
	private static final long GRID_LANE = 10L << 10;
	private static final int[] SKY = {0x8ec8f0, 0xa8d8f8, 0xf0b070, 0x9cb8d8, 0x78b0e8, 0xc8c8d0, 0xf8c890, 0x90a8c8, 0x70a0e0};
	private static final int[] GROUND = {0x3f8f3a, 0x4a9a40, 0x7a8a3a, 0x3a7a48, 0x5a9a3a, 0x707070, 0x8a7a48, 0x4a7040, 0x3a8a30};
	private static final int[] CAR_COLOURS = {0xd02020, 0x2050d0, 0xe0c020, 0x20a040, 0xe07020, 0x9030b0, 0xe0e0e0,
			0x303030, 0x20b0c0, 0xc06090};

	public Track track;
	public int state;
	public int carCount;
	public int raceStep;
	public long timeStep;
	public Colour fogColor = new Colour();
	public Projection projection = new Projection();

	private Car[] cars = new Car[0];
	private long[] paceVariation = new long[0];
	private long raceLength;
	private int playerLapStart;
	private int screenWidth;
	private int screenHeight;
	private int horizonY;
	private int hazeY;
	private int centreX;
	private int centreY;
	private long viewDepth;
	private int frameSteps;
	private int groundColour;
	private RotatingSprite road = new RotatingSprite();
	private int[] frameWidths = new int[0];
	private int roadTextureWidth = 256;
	private Vector2 viewDirection = new Vector2();
	private Vector3 carPosition = new Vector3();
	private Vector2 carDirection = new Vector2();
	private Vector2 samplePosition = new Vector2();
	private Vector2 tangentIn = new Vector2();
	private Vector2 tangentOut = new Vector2();
	private SceneObject[] sorted = new SceneObject[0];

	/**
	 * Sets up the view: horizonY1 is the row of the level horizon (the sky ends there),
	 * horizonY2 the row where the ground starts below a haze line, rowStep times the screen height
	 * the view depth in 128ths of a metre, scale the screen's size against a 240 pixel wide
	 * screen (4096 = 1.0), and steps the road frames per halving of the road's width.
	 */
	public final void initView(int screenW, int screenH, int horizonY1, int horizonY2, int rowStep, int scale, int steps) {
		this.screenWidth = screenW;
		this.screenHeight = screenH;
		this.horizonY = horizonY1;
		this.hazeY = horizonY2;
		this.projection.focal = 160L * scale / 4096L;
		this.centreX = screenW / 2;
		this.centreY = horizonY1 + (int) (this.projection.focal * FixedMath.sinTable[CAMERA_PITCH] / FixedMath.cosTable[CAMERA_PITCH]);
		this.viewDepth = (long) rowStep * screenH << 5;
		this.frameSteps = steps;
	}

	public final void load(DataInputStream stream, int trackIndex) {
		if (this.track != null) {
			this.track.release();
		}
		this.track = new Track();
		try {
			this.track.deserialize(stream);
		} catch (IOException e) {
			throw new IllegalStateException("bad track file: " + e.getMessage());
		}
		// the objects of each piece stand beside it, counted from the node where it begins
		TrackNode node = this.track.firstNode;
		TrackPiece piece = null;
		do {
			if (node.piece != piece) {
				piece = node.piece;
				piece.placeObjects(node);
			}
			node = node.next;
		} while (node != this.track.firstNode);

		int sky = SKY[trackIndex % SKY.length];
		this.fogColor.red = sky >> 16 & 255;
		this.fogColor.green = sky >> 8 & 255;
		this.fogColor.blue = sky & 255;
		this.groundColour = GROUND[trackIndex % GROUND.length];
	}

	/** Loads the road texture and builds its frames, one per drawn width, fading into the fog. */
	public final void loadRoad() {
		Image2 image = ImageLoader.load(ROAD_PATH);
		this.roadTextureWidth = image.getWidth();
		this.road.loadPixels(image.image);
		// widths from four screens wide down to four pixels, frameSteps frames per halving
		double lo = 0.5;
		double hi = 1.0;
		for (int i = 0; i < 40; ++i) {
			double mid = (lo + hi) / 2.0;
			double p = 1.0;
			for (int j = 0; j < this.frameSteps; ++j) {
				p *= mid;
			}
			if (p < 0.5) {
				lo = mid;
			} else {
				hi = mid;
			}
		}
		int count = 0;
		for (double w = this.screenWidth * 4; w >= 4.0; w *= lo) {
			++count;
		}
		long[] overlap = new long[count];
		this.frameWidths = new int[count];
		double w = this.screenWidth * 4;
		for (int s = 0; s < count; ++s) {
			overlap[s] = (long) (w * 4096.0) / ROAD_WIDTH;
			this.frameWidths[s] = (int) (ROAD_WIDTH * overlap[s] / 4096L);
			w *= lo;
		}
		this.road.buildFrames(ROAD_WIDTH, overlap, count);
	}

	public final Track getTrack() {
		return this.track;
	}

	/** A new field of n cars on the grid behind the line, the player (car 0) at the back. */
	public final void setCarCount(int n) {
		this.carCount = n;
		this.cars = new Car[n];
		this.paceVariation = new long[n];
		this.sorted = new SceneObject[n + 64];
		for (int i = 0; i < n; ++i) {
			Car car = new Car(i == 0);
			int slot = i == 0 ? n - 1 : i - 1;
			car.distance = -(slot / 2) * GRID_ROW;
			car.lateral = n == 1 ? 0L : (slot % 2 == 0 ? -GRID_LANE : GRID_LANE);
			car.trackPosition = wrap(car.distance);
			car.colour = CAR_COLOURS[i % CAR_COLOURS.length];
			if (i == 0) {
				car.image = CarController.playerImage;
			}
			this.cars[i] = car;
			this.paceVariation[i] = nextVariation();
		}
		this.playerLapStart = 0;
	}

	/** The laps of a race; a drag race is a quarter mile whatever the laps. */
	public final void setLapCount(int laps) {
		this.raceLength = RaceController.gameMode == 1 ? QUARTER_MILE : laps * this.track.loopLength;
	}

	public final Car getCar(int i) {
		return this.cars[i];
	}

	public final Car getPlayer() {
		return this.cars[0];
	}

	public final int getCarCount() {
		return this.carCount;
	}

	public final int getStage() {
		return this.state;
	}

	/** The lights go green: a field drives off at once, a lone car waits to be launched. */
	public final void start() {
		this.state = 1;
		for (int i = 0; i < this.carCount; ++i) {
			this.cars[i].started = true;
			if (this.carCount > 1) {
				this.cars[i].launch();
			}
		}
	}

	public final void update() {
		++this.raceStep;
		if (this.state == 0) {
			return;
		}
		long loop = this.track.loopLength;
		Car player = this.cars[0];
		if (this.state == 2) {
			player.releaseThrottle();
			player.setSteering(0);
		}
		for (int i = 0; i < this.carCount; ++i) {
			Car car = this.cars[i];
			if (i > 0) {
				long slowdown = this.track.sampleVelocityFactor(car.trackPosition, car.lateral / 150L, null, this.samplePosition, this.carDirection);
				car.driveTowards(car.paceFor(slowdown) * this.paceVariation[i] / 4096L);
			} else {
				car.curve = curvatureAt(car);
			}
			car.update(this.timeStep);
			car.trackPosition = wrap(car.distance);
			while (car.distance >= (car.lap + 1) * loop) {
				++car.lap;
				if (i == 0) {
					GameConfig.session.addLap(car.getRaceTime() - this.playerLapStart);
					this.playerLapStart = car.getRaceTime();
				} else {
					this.paceVariation[i] = nextVariation();
				}
			}
			if (!car.isFinished() && car.distance >= this.raceLength) {
				car.finish();
			}
		}
		// running into the back of a car slows the player down to its speed
		for (int i = 1; i < this.carCount; ++i) {
			Car car = this.cars[i];
			long gap = car.distance - player.distance;
			if (gap > 0L && gap < (9L << 11) && FixedMath.abs(car.lateral - player.lateral) < (7L << 10) && player.speed > car.speed) {
				player.speed = car.speed * 9L / 10L;
			}
		}
		if (this.state == 1 && player.isFinished()) {
			this.state = 2;
		}
	}

	public final void draw() {
		Graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
		int fog = this.fogColor.red << 16 | this.fogColor.green << 8 | this.fogColor.blue;
		Graphics.setColor(fog);
		Graphics.fillRect(0, 0, this.screenWidth, this.horizonY);
		Graphics.setColor((fog >> 1 & 0x7f7f7f) + (this.groundColour >> 1 & 0x7f7f7f));
		Graphics.fillRect(0, this.horizonY, this.screenWidth, this.hazeY - this.horizonY);
		Graphics.setColor(this.groundColour);
		Graphics.fillRect(0, this.hazeY, this.screenWidth, this.screenHeight - this.hazeY);

		for (int i = 0; i < this.carCount; ++i) {
			Car car = this.cars[i];
			this.track.locate(car.trackPosition, car.lateral / 150L, null, this.carPosition, this.carDirection);
			car.worldX = this.carPosition.x;
			car.worldY = this.carPosition.y;
			car.worldZ = this.carPosition.z;
		}
		Car player = this.cars[0];
		TrackNode node = this.track.buildRenderList(wrap(player.trackPosition - CAMERA_BACK), player.lateral / 150L, null,
				this.viewDepth, this.viewDirection, this.cars, this.carCount);
		if (node == null) {
			return;
		}
		drawRoad(node.prev != null ? node.prev : node);
		drawObjects();
	}

	/** The road from near to far, each screen row once; a crest hides the rows behind it. */
	private void drawRoad(TrackNode first) {
		int top = this.screenHeight;
		long depthSum = 0L;
		TrackNode a = first;
		// the same walk as Track.buildRenderList, so only nodes it placed this frame are read
		while (a.viewZ <= this.viewDepth && depthSum <= this.viewDepth && a.next != null && a.next != first) {
			TrackNode b = a.next;
			depthSum += b.length;
			top = drawSegment(a, b, top);
			a = b;
		}
	}

	private int drawSegment(TrackNode a, TrackNode b, int top) {
		long za = a.viewZ;
		long zb = b.viewZ;
		if (zb <= za || zb <= NEAR) {
			return top;
		}
		long xa = a.viewX;
		long ya = a.viewY;
		long da = a.distance;
		long length = b.length;
		if (za < NEAR) {
			long t = (NEAR - za) * 4096L / (zb - za);
			xa += (b.viewX - xa) * t / 4096L;
			ya += (b.viewY - ya) * t / 4096L;
			da += length * t / 4096L;
			length -= length * t / 4096L;
			za = NEAR;
		}
		long focal = this.projection.focal;
		int rowA = this.centreY - (int) (focal * ya / za);
		int rowB = this.centreY - (int) (focal * b.viewY / zb);
		if (rowB >= top) {
			return top;
		}
		int first = rowA < top - 1 ? rowA : top - 1;
		int last = rowB > 0 ? rowB : 0;
		long dx = b.viewX - xa;
		long dy = b.viewY - ya;
		long dz = zb - za;
		for (int row = first; row >= last; --row) {
			long h = this.centreY - row;
			long den = h * dz - focal * dy;
			if (den == 0L) {
				continue;
			}
			long s = (focal * ya - h * za) * 4096L / den;
			if (s < 0L) {
				s = 0L;
			} else if (s > 4096L) {
				s = 4096L;
			}
			long z = za + dz * s / 4096L;
			long x = xa + dx * s / 4096L;
			long distance = da + length * s / 4096L;
			int width = (int) (this.projection.getScale(z) * ROAD_WIDTH / 4096L);
			int screenX = this.centreX + (int) (focal * x / z);
			this.road.draw(frameFor(width), z, screenX, row, distance / (STRIPE_LENGTH * this.roadTextureWidth));
		}
		return last < top ? last : top;
	}

	/** The road frame whose width is nearest to width (frames get narrower with the index). */
	private int frameFor(int width) {
		int lo = 0;
		int hi = this.frameWidths.length - 1;
		while (lo < hi) {
			int mid = (lo + hi) / 2;
			if (this.frameWidths[mid] > width) {
				lo = mid + 1;
			} else {
				hi = mid;
			}
		}
		if (lo > 0 && this.frameWidths[lo - 1] - width < width - this.frameWidths[lo]) {
			--lo;
		}
		return lo;
	}

	/** Cars and roadside objects far to near. */
	private void drawObjects() {
		int count = this.track.drawables.size();
		if (this.sorted.length < count) {
			this.sorted = new SceneObject[count];
		}
		int n = 0;
		for (int i = 0; i < count; ++i) {
			SceneObject object = (SceneObject) this.track.drawables.elementAt(i);
			if (object.viewZ <= NEAR || object.viewZ > this.viewDepth) {
				continue;
			}
			int j = n++;
			while (j > 0 && this.sorted[j - 1].viewZ < object.viewZ) {
				this.sorted[j] = this.sorted[j - 1];
				--j;
			}
			this.sorted[j] = object;
		}
		long focal = this.projection.focal;
		for (int i = 0; i < n; ++i) {
			SceneObject object = this.sorted[i];
			int x = this.centreX + (int) (focal * object.viewX / object.viewZ);
			int y = this.centreY - (int) (focal * object.viewY / object.viewZ);
			object.draw(x, y, this.projection.getScale(object.viewZ));
			this.sorted[i] = null;
		}
	}

	/** Signed curvature (1/m, 20.12) of the road under the car, positive in a right bend. */
	private long curvatureAt(Car car) {
		TrackNode node = this.track.locate(car.trackPosition, 0L, null, this.carPosition, this.carDirection);
		Vector2 in = this.tangentIn;
		in.x = node.x - node.prev.x;
		in.y = node.z - node.prev.z;
		long inLength = in.normalize();
		Vector2 out = this.tangentOut;
		out.x = node.next.x - node.x;
		out.y = node.next.z - node.z;
		long outLength = out.normalize();
		long cross = (in.x * out.y - in.y * out.x) / 4096L;
		return -cross * 8192L / (inLength + outLength);
	}

	private long wrap(long distance) {
		long loop = this.track.loopLength;
		long position = distance % loop;
		return position < 0L ? position + loop : position;
	}

	/** An AI car's pace for a lap: 97..103 percent. */
	private static long nextVariation() {
		return 3973L + Rng.nextInt(247);
	}
}
