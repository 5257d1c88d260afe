/*
 * Holds the game's global state and drives each frame. initGame runs at start and again on resume,
 * updateFrame runs repeatedly, and destroyApp runs at the end. updateFrame advances timing and
 * updates and draws the current menu Screen. When no Screen is shown and state is 4, it updates
 * and draws the GameState instead. It then sends queued keys and pointers from InputQueue to that
 * same target. Fields such as screenWidth, texts, rootPanel and audio are set here and read
 * directly by the canvas, renderer and menu code.
 */
package dormerix.game;

import dormerix.core.GameState;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.menu.Screen;
import dormerix.menu2.LanguageScreen;
import dormerix.menu2.MainMenuScreen;
import dormerix.menu2.ResourceManager;
import dormerix.menu2.SettingsScreen;
import dormerix.menu2.SplashScreen;
import dormerix.menu2.TitleScreen;
import dormerix.race.ApplicationData;
import dormerix.race.InputRouter;
import dormerix.race.RaceState;
import dormerix.race.AchievementPopup;
import dormerix.system.Application;
import dormerix.system.BaseCanvas;
import dormerix.system.HudAssets;
import dormerix.system.Paths;
import dormerix.system.Resources;
import dormerix.system.SoundPlayer;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameConfig {
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * While true, GameScreen queues no input, and the upsell, demo, ad, pause and interstitial
	 * queries all return false.
	 */
	public static boolean inputLocked = false;
	public static TextRenderer rootPanel = null;
	private static TextRenderer gamePanel = null;
	public static TextRenderer currentPanel = null;
	public static Texts texts = null;
	public static SoundPlayer audio = new SoundPlayer();
	/**
	 * Raw key codes that GameScreen queues without translating them to game actions.
	 */
	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;
	private static boolean started = false;
	private static long frameStart = 0L;
	public static boolean upsellEnabled = false;
	public static String upsellUrl = null;
	public static boolean demoEnabled = false;
	public static boolean demoOver = false;
	/**
	 * Demo countdowns in milliseconds, checked by updateFrame only while demoEnabled and the
	 * matching active flag are set.
	 */
	public static boolean timerOneActive = false;
	public static boolean timerTwoActive = false;
	public static String demoUrl = null;
	public static int timerOne = -1;
	public static int timerTwo = -1;
	private static boolean localeMissing = false;
	private static boolean firstRun = true;
	/**
	 * While true, updateFrame skips updating and drawing and keeps resetting the frame clock.
	 */
	public static boolean transitioning = false;
	private static Random random = new Random();
	private static boolean firstFrame = true;
	public static boolean running = false;
	public static ResourceManager resources = new ResourceManager();
	public static GameState gameState;
	private static long lastFrameMs;
	public static int frameDelta;
	private static long elapsedMs;
	/**
	 * 3 while menus run and 4 during a race; see isInMenu and isInGame.
	 */
	public static int state = 3;
	public static boolean touchMode = false;
	public static int inputMode;
	public static int pauseKey = -7;
	public static Session session = new Session();

	public static void applyInputMode() {
		touchMode = ((GameCanvas) Application.canvas).hasPointerEvents();
	}

	public static boolean isUpHeld() {
		return (InputRouter.keyStates & GameCanvas.UP_PRESSED) != 0;
	}

	public static boolean isDownHeld() {
		return (InputRouter.keyStates & GameCanvas.DOWN_PRESSED) != 0;
	}

	public static boolean isLeftHeld() {
		return (InputRouter.keyStates & GameCanvas.LEFT_PRESSED) != 0;
	}

	public static boolean isRightHeld() {
		return (InputRouter.keyStates & GameCanvas.RIGHT_PRESSED) != 0;
	}

	public static boolean isFireHeld() {
		return (InputRouter.keyStates & GameCanvas.FIRE_PRESSED) != 0;
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static boolean isInGame() {
		if (state == 4)
			return true;
		return false;
	}

	public static boolean isInMenu() {
		if (state == 3)
			return true;
		return false;
	}

	/**
	 * 0 is the root font, 1 the game font and 2 the current font. initGame points all three at the
	 * same renderer, and any other index returns null.
	 */
	public static TextRenderer getPanel(int i) {
		switch (i) {
		case 0:
			return rootPanel;

		case 1:
			return gamePanel;

		case 2:
			return currentPanel;
		}
		return null;
	}

	public static boolean isLandscape() {
		// True only when screenWidth exceeds screenHeight. For 320x240, (320-240)*-320 = -25600,
		// which is below 0. For 240x320 the product is positive.
		if ((screenWidth - screenHeight) * -320 < 0)
			return true;
		return false;
	}

	public static void showSplash() {
		Resources.load();
		SplashScreen splashscreen = new SplashScreen();
		splashscreen.setParent(null);
		Screen.setCurrent(splashscreen);
	}

	public static void showMainMenu() {
		state = 3;
		playMenuMusic();
		Screen.setCurrent(new MainMenuScreen());
	}

	public static void showTitle() {
		TitleScreen titlescreen = new TitleScreen();
		Screen.setCurrent(titlescreen);
	}

	public static void showSettings() {
		Screen.setCurrent(new SettingsScreen());
	}

	/**
	 * Each feature needs its URL: if the flag is set but the URL property is absent, the feature
	 * stays disabled.
	 */
	public static void loadUpsellSettings() {
		upsellEnabled = Application.getInstance().getBoolProperty("UpsellEnabled", false);
		if (upsellEnabled) {
			upsellUrl = Application.getInstance().getProperty("UpsellURL", null);
			if (upsellUrl == null)
				upsellEnabled = false;
		}
		demoEnabled = Application.getInstance().getBoolProperty("DemoEnabled", false);
		if (demoEnabled) {
			demoUrl = Application.getInstance().getProperty("DemoURL", null);
			if (demoUrl == null)
				demoEnabled = false;
		}
	}

	public static void initGame() {
		// The first call loads fonts, resources, audio, texts and locale. Later calls come from a
		// resume and only restart music and call pauseGame.
		if (firstRun) {
			rootPanel = TextRenderer.loadFont(Paths.fontFile, null);
			rootPanel.tracking = 0;
			rootPanel.bottomOffset = -28;
			rootPanel.vcenterOffset = -12;
			gamePanel = rootPanel;
			currentPanel = rootPanel;
			random.setSeed(10000000L);
			Image2.setOffset(0, 0);
			Resources.init();
			Resources.load();
			RaceState.init();
			resources.load();
			audio.init();
			// If the locale property is absent, the sentinel string is returned and the player is
			// sent to the language screen instead of the title. An unrecognised code keeps
			// language 0.
			String locale = Application.getInstance().getProperty("Glu-Locale", "NULL");
			if (locale.compareTo("NULL") == 0) {
				localeMissing = true;
			} else {
				localeMissing = false;
				Resources.language = 0;
				if (locale.compareTo("en") == 0)
					Resources.language = 0;
				if (locale.compareTo("fr") == 0)
					Resources.language = 1;
				if (locale.compareTo("de") == 0)
					Resources.language = 2;
				if (locale.compareTo("it") == 0)
					Resources.language = 3;
				if (locale.compareTo("es") == 0)
					Resources.language = 4;
				if (locale.compareTo("pt") == 0)
					Resources.language = 5;
			}
			// Runs after the locale is resolved, because the language index is passed to
			// Texts.load.
			texts = Texts.load("/gameTexts.EEE", Resources.language);
			upsellEnabled = Application.getInstance().getBoolProperty("Glu-Upsell-Enabled", false);
			if (upsellEnabled) {
				upsellUrl = Application.getInstance().getProperty("Glu-Upsell-URL", null);
				if (upsellUrl == null)
					upsellEnabled = false;
			}
			demoEnabled = Application.getInstance().getBoolProperty("Glu-Demo-Enabled", false);
			if (demoEnabled) {
				demoUrl = Application.getInstance().getProperty("Glu-Demo-URL", null);
				if (demoUrl == null)
					demoEnabled = false;
			}
			HudAssets.load();
			lastFrameMs = System.currentTimeMillis();
			elapsedMs = 0L;
			running = true;
			firstRun = false;
			if (localeMissing)
				Screen.setCurrent(new LanguageScreen());
			else
				showTitle();
		} else {
			((BaseCanvas) Application.canvas).resumed = true;
			// skipResumeMusic blocks the music restart for one resume only, since it is cleared
			// right after.
			if (audio != null && !((BaseCanvas) Application.canvas).skipResumeMusic)
				playMenuMusic();
			((BaseCanvas) Application.canvas).skipResumeMusic = false;
			pauseGame();
		}
		transitioning = false;
	}

	/**
	 * Returns 0 when ApplicationData.load reports 0, leaving state unchanged. Otherwise it
	 * switches to menu state and returns 1.
	 */
	public static int loadAppData() {
		gameState = new ApplicationData();
		if (gameState.load() == 0)
			return 0;
		System.out.println("ApplicationData.loadApp()... OK");
		state = 3;
		return 1;
	}

	public static boolean canShowUpsell() {
		if (inputLocked)
			return false;
		return ((BaseCanvas) Application.canvas).checkUpsell();
	}

	public static boolean canShowDemo() {
		if (inputLocked)
			return false;
		return ((BaseCanvas) Application.canvas).checkDemo();
	}

	public static boolean isAdReady() {
		if (inputLocked)
			return false;
		// True if either the canvas check or the static GameState flag reports readiness.
		return ((BaseCanvas) Application.canvas).checkAd() || GameState.adReady;
	}

	public static boolean isPaused() {
		if (inputLocked)
			return false;
		// Reports whether key 7 is held, as tracked by GameScreen.
		return ((BaseCanvas) Application.canvas).key7Down;
	}

	public static boolean isInterstitialReady() {
		if (inputLocked)
			return false;
		return ((BaseCanvas) Application.canvas).checkInterstitial() || GameState.interstitialReady;
	}

	public static void resumeGame() {
		// Freezes frame updates through transitioning until pauseGame clears it.
		transitioning = true;
		if (gameState != null)
			ApplicationData.refreshPauseState();
	}

	public static void idle() {
	}

	public static void playMenuMusic() {
		// Menu state picks the menu track and any other state the race track. Nothing plays when
		// music is off.
		if (Resources.musicEnabled && isInMenu())
			TextRenderer.playMusic("/mainmenu.mid");
		else if (Resources.musicEnabled)
			TextRenderer.playMusic("/skijump.mid");
	}

	public static void pauseGame() {
		transitioning = false;
		if (gameState != null)
			ApplicationData.refreshPauseState();
	}

	public static void destroyApp() {
		System.out.println("Destroying app");
		Resources.release();
		RaceState.release();
		resources.release();
		if (audio != null)
			audio.release();
		System.out.println("App destroyed");
	}

	public static void stopRunning() {
		running = false;
	}

	public static void updateFrame() {
		// The canvas size is read again every frame, so a change in orientation is seen at once.
		screenWidth = ((Displayable) Application.canvas).getWidth();
		screenHeight = ((Displayable) Application.canvas).getHeight();
		// When width exceeds height, no game runs this frame. Queued input is dropped, the stored
		// dimensions are swapped, and only a full-screen message is drawn, wrapped to the canvas
		// width.
		if (isLandscape()) {
			InputQueue.clearKeys();
			InputQueue.clearPointers();
			screenHeight = ((Displayable) Application.canvas).getWidth();
			screenWidth = ((Displayable) Application.canvas).getHeight();
			// Outside menu state, with no Screen shown, the splash is made current here.
			if (state != 3 && Screen.getCurrent() == null)
				showSplash();
			Graphics.setColor(0);
			Graphics.setClip(0, 0, screenHeight, screenWidth);
			Graphics.fillRect(0, 0, screenHeight, screenWidth);
			String message = texts.get(Resources.language, "ID_NO_LANDSCAPE");
			Vector vector = pending = TextRenderer.wrapText(message, rootPanel.mapText("+"), screenHeight, 0);
			int centerX = screenHeight / 2;
			int centerY = screenWidth / 2;
			int lineHeight = rootPanel.getCellHeight();
			for (int i = 0; i < vector.size(); i++)
				TextRenderer.drawString((String) vector.elementAt(i), centerX, lineHeight * i + centerY, 17, 0);
			Graphics.flush();
			return;
		}
		frameCounter++;
		// Counts frames over one-second windows, and the count restarts with each window.
		if (System.currentTimeMillis() - fpsWindowStart >= 1000L) {
			fpsWindowStart = System.currentTimeMillis();
			frameCounter = 0;
		}
		long now;
		long delta;
		// The first frame gets a zero delta, so time spent loading is not counted as game time.
		if (firstFrame) {
			firstFrame = false;
			elapsedMs = 0L;
			lastFrameMs = System.currentTimeMillis();
			now = lastFrameMs;
			delta = 0L;
		} else {
			now = System.currentTimeMillis();
			delta = now - lastFrameMs;
			// clamp long frames so the game does not jump ahead
			if (delta > 100L)
				delta = 100L;
		}
		// After a 250 ms stall, delta is 100, so at most 100 ms of game time passes per frame.
		frameDelta = (int) delta;
		elapsedMs += delta;
		lastFrameMs = now;
		if (!transitioning) {
			// The race updates only when no Screen is shown. A shown Screen is laid out, reset and
			// advanced each frame instead.
			if (state == 4 && Screen.getCurrent() == null)
				gameState.update((int) delta);
			if (Screen.getCurrent() != null) {
				Screen.getCurrent().initLayout();
				Screen.getCurrent().reset();
				Screen.getCurrent().advance((int) delta);
			}
			// Drawing follows updating, so each frame shows the state just computed.
			if (state == 4 && Screen.getCurrent() == null)
				gameState.render();
			if (Screen.getCurrent() != null)
				Screen.getCurrent().render();
			AchievementPopup.update();
			InputRouter.update();
			Graphics.flush();
		} else {
			// Keeps the clock current, so the frame after a transition does not count the whole
			// transition as one delta.
			lastFrameMs = System.currentTimeMillis();
			elapsedMs = 0L;
		}
		if (demoEnabled && !demoOver) {
			if (timerOneActive) {
				// timerOne counts down by the clamped delta. For example, 5000 ms at 100 ms per
				// frame ends the demo after 50 frames.
				timerOne = (int) (timerOne - delta);
				if (timerOne <= 0) {
					timerOne = 0;
					demoOver = true;
				}
			}
			if (timerTwoActive) {
				if (timerTwo <= 0) {
					timerTwo = 0;
					demoOver = true;
				}
			}
		}
		// Each key is peeked and offered to the current Screen, and reaches the GameState only
		// when no Screen exists. removeKey runs after each key, so the loop empties the queue.
		for (KeyEvent key = null; (key = InputQueue.pollKey(false)) != null; InputQueue.removeKey()) {
			boolean handled = false;
			if (Screen.getCurrent() != null)
				handled = Screen.getCurrent().handleKey(key);
			if (!handled && gameState != null && Screen.getCurrent() == null)
				gameState.handleKey(key);
		}

		// Anything still queued is dropped, so keys do not carry into the next frame.
		InputQueue.clearKeys();
		for (PointerEvent pointer = null; (pointer = InputQueue.pollPointer(false)) != null; InputQueue.removePointer()) {
			boolean handled = false;
			if (Screen.getCurrent() != null)
				handled = Screen.getCurrent().handleEvent(pointer);
			if (!handled && gameState != null && Screen.getCurrent() == null)
				gameState.handleEvent(pointer);
		}

		InputQueue.clearPointers();
		// A finished Screen gives way to its parent. A null parent leaves no Screen, which hands
		// control to the GameState when state is 4.
		if (Screen.getCurrent() != null && Screen.getCurrent().isDone()) {
			Screen next = Screen.getCurrent().getParent();
			Screen.setCurrent(next);
			if (next != null)
				next.onShow();
		}
	}

	private static int frameCounter = 0;
	private static long fpsWindowStart = 0L;
	/**
	 * Holds the lines of the most recently wrapped orientation message.
	 */
	private static Vector pending;

	static {
		pending = new Vector();
	}
}
