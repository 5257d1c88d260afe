/*
 * The MIDlet. It creates the canvas on the first start, runs the frame thread, and hands pause,
 * resume and exit to GameConfig.
 */
package dormerix.system;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import dormerix.game.GameConfig;
import dormerix.game.GameScreen;

/**
 * The MIDlet object is also the Runnable of the frame thread.
 */
public class Application extends MIDlet implements Runnable {
	/**
	 * Set by the constructor, so getInstance gives null until the host has created the MIDlet.
	 */
	private static Application instance;
	public static Displayable canvas;
	/**
	 * Tells the first startApp apart from later calls made when the host resumes the MIDlet.
	 */
	private boolean started = false;

	public Application() {
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public String getProperty(String key, String def) {
		String value = getAppProperty(key);
		return value == null ? def : value;
	}

	/**
	 * Only the exact strings "true" and "false" count. A missing or differently written property
	 * gives def.
	 */
	public boolean getBoolProperty(String key, boolean def) {
		String value = getAppProperty(key);
		if ("true".equals(value))
			return true;
		if ("false".equals(value))
			return false;
		return def;
	}

	protected void startApp() {
		// The first start builds the canvas, shows it, applies the input mode, runs initGame and
		// then starts the one frame thread. Later calls only run initGame.
		if (!started) {
			started = true;
			canvas = new GameScreen();
			Display.getDisplay(this).setCurrent(canvas);
			GameConfig.applyInputMode();
			GameConfig.initGame();
			new Thread(this).start();
		} else {
			GameConfig.initGame();
		}
	}

	protected void pauseApp() {
		GameConfig.resumeGame();
	}

	protected void destroyApp(boolean unconditional) {
		GameConfig.destroyApp();
	}

	public void run() {
		// Aims for 30 ms per frame. A 12 ms frame sleeps 18 ms, and a 40 ms frame still sleeps 1
		// ms.
		while (GameConfig.running) {
			long frameStart = System.currentTimeMillis();
			GameConfig.updateFrame();
			long wait = 30L - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(wait > 1L ? wait : 1L);
			} catch (InterruptedException e) {
			}
		}
		GameConfig.destroyApp();
		notifyDestroyed();
	}
}
