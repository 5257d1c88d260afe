package dormerix.game;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;

import dormerix.menu.Screen;
import dormerix.system.Application;

/** Test helper: runs the MIDlet headless in MicroEmulator, once per JVM, and plays it by keys and taps. */
public final class Midlet {
	private static boolean started = false;
	/** The screen the MIDlet showed first. */
	public static Screen firstScreen;

	public static synchronized void start() {
		if (!started) {
			started = true;
			org.microemu.app.Headless.main(new String[] { "--resizableDevice", "480", "800", "--rms", "memory",
					"--appclassloader", "system", "dormerix.system.Application" });
			waitFor(() -> Screen.getCurrent() != null);
			firstScreen = Screen.getCurrent();
		}
	}

	/** Shows a menu screen, as the game does between screens. */
	public static void show(Screen screen) {
		GameConfig.state = 3;
		Screen.setCurrent(screen);
		sleep(100);
	}

	public static GameScreen canvas() {
		return (GameScreen) Application.canvas;
	}

	/** Whether a music player has been created and started. */
	public static boolean musicStarted() {
		Player player = GameConfig.audio.player;
		return player != null && player.getState() == Player.STARTED;
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting; screen is " + Screen.getCurrent());
			sleep(20);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** Presses a key the way the emulator does: the canvas event and the GameCanvas key state. */
	public static void down(int gameAction) {
		int raw = gameAction < 0 ? gameAction : canvas().getKeyCode(gameAction);
		if (gameAction > 0)
			MIDletBridge.getGameCanvasKeyAccess(canvas()).recordKeyPressed(canvas(), gameAction);
		canvas().keyPressed(raw);
	}

	public static void up(int gameAction) {
		int raw = gameAction < 0 ? gameAction : canvas().getKeyCode(gameAction);
		if (gameAction > 0)
			MIDletBridge.getGameCanvasKeyAccess(canvas()).recordKeyReleased(canvas(), gameAction);
		canvas().keyReleased(raw);
	}

	/** Presses and releases a key (a game action such as GameCanvas.FIRE, or a raw soft key code). */
	public static void key(int gameAction) {
		down(gameAction);
		sleep(80);
		up(gameAction);
		sleep(80);
	}

	/** Writes what the canvas shows to a PNG file, to look at a headless run. */
	public static void screenshot(String path) throws Exception {
		java.lang.reflect.Field buffer = GameCanvas.class.getDeclaredField("offscreenBuffer");
		buffer.setAccessible(true);
		Object image = buffer.get(canvas());
		java.lang.reflect.Method ui = image.getClass().getMethod("getImage");
		javax.imageio.ImageIO.write((java.awt.image.BufferedImage) ui.invoke(image), "png", new java.io.File(path));
	}

	public static void tap(int x, int y) {
		canvas().pointerPressed(x, y);
		sleep(80);
		canvas().pointerReleased(x, y);
		sleep(80);
	}

	/** Holds a finger on the screen until release. */
	public static void press(int x, int y) {
		canvas().pointerPressed(x, y);
		sleep(80);
	}

	public static void release(int x, int y) {
		canvas().pointerReleased(x, y);
		sleep(80);
	}
}
