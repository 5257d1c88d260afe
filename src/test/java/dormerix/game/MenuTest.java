/*
 * UI tests that drive the game inside an emulated device through the Midlet helper: start it, show
 * a screen, press keys or tap pixel positions on a 480 x 800 portrait display, then poll until a
 * condition holds. They cover the menu flows, saving settings to the record store and reading them
 * back, pausing and resuming, landscape handling, and loading and wrapping texts. All tests share
 * one running MIDlet and the game's static fields. So each test restores what it changed, often in
 * a finally block, so that the tests after it start from the same state.
 */
package dormerix.game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import dormerix.menu.MessageScreen;
import dormerix.menu.PagedMenu;
import dormerix.menu.Screen;
import dormerix.menu2.*;
import dormerix.race.RaceSettings;
import dormerix.screens.PauseMenu;
import dormerix.system.Resources;

public class MenuTest {
	/**
	 * Reads the current screen. It may be null while a race is drawing its own frames.
	 */
	private static Object current() {
		return Screen.getCurrent();
	}

	/** Shows a menu and waits for its rows to slide into place. */
	private static void show(Screen screen) {
		// The screen's rows slide in after it is shown, so taps made before 600 ms of elapsed time
		// could miss the rows.
		Midlet.show(screen);
		Midlet.waitFor(() -> screen.getElapsed() >= 600);
	}

	/**
	 * Looks the key up in the language that is current at the time of the call, so it follows any
	 * language switch made earlier in the test.
	 */
	private static String text(String key) {
		return GameConfig.texts.get(Resources.language, key);
	}

	@Test
	public void languageChoiceByTapAndKeysIsShownAndSaved() {
		Midlet.start();
		try {
			show(new LanguageScreen());
			Midlet.tap(240, 313); // Français, second of six rows
			Midlet.waitFor(() -> current() instanceof TitleScreen);
			assertEquals(GameConfig.rootPanel.mapText("Jouer"), text("ID_PLAY"));
			// The key path ends on German: the main-menu title checks it now, and the saved
			// language index 2 checks it after the reload.
			show(new LanguageScreen());
			Midlet.key(GameCanvas.DOWN);
			Midlet.key(GameCanvas.DOWN);
			Midlet.key(GameCanvas.DOWN);
			Midlet.key(GameCanvas.FIRE);
			Midlet.waitFor(() -> current() instanceof TitleScreen);
			assertEquals(GameConfig.rootPanel.mapText("Hauptmen\u00fc"), text("ID_MAIN_MENU"));
			// what the next start does: defaults, then the saved settings, then the texts in that language
			Resources.init();
			Resources.load();
			assertEquals(2, Resources.language);
			assertEquals(GameConfig.rootPanel.mapText("Spielen"), Texts.load("/gameTexts.EEE", Resources.language).get(2, "ID_PLAY"));
		} finally {
			// Sets language 0 back in memory and in the store, so later tests and the next start
			// see the same texts as before.
			Resources.language = 0;
			GameConfig.texts = Texts.load("/gameTexts.EEE", 0);
			Resources.release();
		}
	}

	@Test
	public void titleOpensTheMainMenuByKeyOrTapWithMenuMusic() {
		Midlet.start();
		// Music is turned on so the menu track is requested. SoundPlayer sets playing before it
		// tries MIDI, so the check passes even if playback fails.
		Resources.musicEnabled = true;
		show(new TitleScreen());
		Midlet.key(GameCanvas.FIRE);
		Midlet.waitFor(() -> current() instanceof MainMenuScreen);
		assertEquals("/mainmenu.mid", GameConfig.audio.playing);
		show(new TitleScreen());
		Midlet.tap(240, 400);
		Midlet.waitFor(() -> current() instanceof MainMenuScreen);
	}

	@Test
	public void mainMenuPlaySettingsAndBack() {
		Midlet.start();
		show(new MainMenuScreen());
		Midlet.tap(240, 343); // Play
		Midlet.waitFor(() -> current() instanceof ModeSelectScreen);
		show(new MainMenuScreen());
		// Two downs move the focus to Settings. Key code -6 opens the focused row, and each -7
		// goes back one screen: Settings, then the main menu, then the title.
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(GameCanvas.DOWN);
		Midlet.key(-6);
		Midlet.waitFor(() -> current() instanceof SettingsScreen);
		Midlet.key(-7);
		Midlet.waitFor(() -> current() instanceof MainMenuScreen);
		Midlet.key(-7);
		Midlet.waitFor(() -> current() instanceof TitleScreen);
	}

	@Test
	public void longMenuPagesByKeysAndArrows() {
		Midlet.start();
		// A one-element array so the anonymous menu can write back the item it was given.
		final int[] chosen = { -1 };
		PagedMenu menu = new PagedMenu() {
			{
				for (int i = 0; i < 12; i++)
					addItem(GameConfig.rootPanel.mapText("Item " + i), i);
				layoutItems();
			}

			public void onItemSelected(int i) {
				chosen[0] = i;
			}
		};
		show(menu);
		int top = 135 + 28, bottom = 135 + 8 * 60 + 28; // nine rows of 60 px on a page
		// Moving the focus past the last visible row scrolls the page.
		for (int i = 0; i < 10; i++)
			Midlet.key(GameCanvas.DOWN);
		Midlet.tap(240, top);
		Midlet.waitFor(() -> chosen[0] == 1); // the page moved down one row with the focus
		// The up arrow scrolls the page back, so item 0 is the first row again.
		Midlet.tap(240, 74 + 24); // the up arrow
		Midlet.tap(240, top);
		Midlet.waitFor(() -> chosen[0] == 0);
		Midlet.key(GameCanvas.UP); // from the first item to the last, on the last page
		Midlet.tap(240, bottom);
		Midlet.waitFor(() -> chosen[0] == 11);
		// Cleared so the FIRE below is seen to choose the focused item 11 by itself.
		chosen[0] = -1;
		Midlet.key(GameCanvas.FIRE);
		Midlet.waitFor(() -> chosen[0] == 11);
	}

	@Test
	public void settingsMusicDifficultyLanguageAndBackSaves() {
		Midlet.start();
		// Kept so the difficulty can be put back whether or not the test passes.
		int difficulty = RaceSettings.difficulty;
		try {
			Resources.musicEnabled = true;
			show(new SettingsScreen());
			// Turning music off makes SoundPlayer.stop clear both playing and player.
			Midlet.tap(240, 343); // music off
			Midlet.waitFor(() -> GameConfig.audio.playing == null);
			assertNull(GameConfig.audio.player);
			Midlet.tap(240, 343); // music on
			Midlet.waitFor(() -> "/mainmenu.mid".equals(GameConfig.audio.playing) && Midlet.musicStarted());
			// Each tap steps the difficulty round modulo 3, so 2 becomes 0.
			Midlet.tap(240, 403);
			Midlet.waitFor(() -> RaceSettings.difficulty == (difficulty + 1) % 3);
			Midlet.tap(240, 463);
			Midlet.waitFor(() -> current() instanceof LanguageScreen);
			Midlet.key(-7);
			Midlet.waitFor(() -> current() instanceof SettingsScreen);
			Midlet.key(-7);
			Midlet.waitFor(() -> current() instanceof MainMenuScreen);
			// The value in memory is put back first, so only the saved record can bring the new
			// value back through load.
			RaceSettings.difficulty = difficulty;
			Resources.load();
			assertEquals((difficulty + 1) % 3, RaceSettings.difficulty);
		} finally {
			RaceSettings.difficulty = difficulty;
			Resources.release();
		}
	}

	/** Exit itself ends the shared MIDlet, so only what it does at the end is tested here. */
	@Test
	public void exitSavesTheSettings() {
		Midlet.start();
		int difficulty = RaceSettings.difficulty;
		try {
			Resources.musicEnabled = false;
			RaceSettings.difficulty = 2;
			// destroyApp saves the settings. Clearing them in memory and then loading shows the
			// saved values were written.
			GameConfig.destroyApp();
			Resources.init();
			RaceSettings.difficulty = 0;
			Resources.load();
			assertFalse(Resources.musicEnabled);
			assertEquals(2, RaceSettings.difficulty);
		} finally {
			// init turns MIDI back on for the tests that follow.
			GameConfig.audio.init();
			Resources.musicEnabled = true;
			RaceSettings.difficulty = difficulty;
			Resources.release();
		}
	}

	@Test
	public void landscapeShowsOnlyTheMessageAndTakesNoInput() throws Exception {
		Midlet.start();
		Screen menu = new MainMenuScreen();
		show(menu);
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		try {
			// Turning the display to 800 x 480 must leave the same menu current whatever keys or
			// taps arrive.
			display.setDisplayRectangle(new Rectangle(0, 0, 800, 480));
			MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
			Midlet.waitFor(() -> GameConfig.screenHeight == 800);
			Midlet.key(GameCanvas.DOWN);
			Midlet.key(GameCanvas.FIRE);
			Midlet.tap(400, 240);
			Midlet.sleep(100);
			assertSame(menu, current());
			java.io.File shot = java.io.File.createTempFile("landscape", ".png");
			Midlet.screenshot(shot.getPath());
			// black where the menu's header would be
			assertEquals(0, javax.imageio.ImageIO.read(shot).getRGB(400, 40) & 0xffffff);
			shot.delete();
		} finally {
			// Portrait is restored because the other tests tap at portrait coordinates.
			display.setDisplayRectangle(new Rectangle(0, 0, 480, 800));
			MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
			Midlet.waitFor(() -> GameConfig.screenWidth == 480);
		}
	}

	@Test
	public void pauseFreezesFramesAndResumeRestartsMusicOrShowsThePauseMenu() throws Exception {
		Midlet.start();
		Resources.musicEnabled = true;
		show(new MainMenuScreen());
		// Stopping the music first means a track playing after startApp must have been started by
		// the resume.
		GameConfig.audio.stop();
		MIDletBridge.getMIDletAccess().pauseApp();
		// The elapsed time must not advance during 150 ms of pause, which shows that frames stop.
		int elapsed = Screen.getCurrent().getElapsed();
		Midlet.sleep(150);
		assertEquals(elapsed, Screen.getCurrent().getElapsed());
		MIDletBridge.getMIDletAccess().startApp();
		Midlet.waitFor(() -> Screen.getCurrent().getElapsed() > elapsed);
		assertEquals("/mainmenu.mid", GameConfig.audio.playing);
		GameConfig.audio.stop();
		// With this flag set, resuming does not start the menu music again.
		Midlet.canvas().skipResumeMusic = true;
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		assertNull(GameConfig.audio.playing);
		// during a race
		Midlet.show(new RaceLoadingScreen());
		// State 4 with no current screen is the race running its own frames.
		Midlet.waitFor(() -> GameConfig.state == 4 && current() == null);
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue(current() instanceof PauseMenu);
		MIDletBridge.getMIDletAccess().startApp();
		assertEquals("/skijump.mid", GameConfig.audio.playing);
		// The back soft key leaves the pause menu, and the race takes the frames again.
		Midlet.key(-7);
		Midlet.waitFor(() -> current() == null);
		GameConfig.showMainMenu();
	}

	@Test
	public void upsellDemoAndAdQueriesAnswerFromTheProperties() {
		Midlet.start();
		// the shipped jad sets no Glu-Upsell-* or Glu-Demo-*
		assertFalse(GameConfig.canShowUpsell() || GameConfig.canShowDemo() || GameConfig.isAdReady() || GameConfig.isInterstitialReady());
		try {
			// canShowDemo also needs demoOver, which the test waits for once the short timer is
			// running.
			GameConfig.demoEnabled = true;
			GameConfig.timerOne = 100;
			GameConfig.timerOneActive = true;
			Midlet.waitFor(() -> GameConfig.canShowDemo());
		} finally {
			GameConfig.demoEnabled = GameConfig.demoOver = GameConfig.timerOneActive = false;
		}
	}

	@Test
	public void aScrolledMessageShowsTheNextOneFromItsFirstLine() throws Exception {
		Midlet.start();
		MessageScreen box = new MessageScreen(48, 200, 384, 100, true);
		String text = text("ID_NEW_CAREER_TEXT");
		// Three copies overflow the 100 px box, so DOWN can scroll it.
		box.setMessage(text + " " + text + " " + text);
		show(box);
		Midlet.key(GameCanvas.DOWN);
		Midlet.sleep(500);
		// textScroll is private, so it is read by reflection. A negative value means the text has
		// moved up.
		java.lang.reflect.Field scroll = MessageScreen.class.getDeclaredField("textScroll");
		scroll.setAccessible(true);
		assertTrue(scroll.getInt(box) < 0);
		box.setMessage(text("ID_PLAY"));
		assertEquals(0, scroll.getInt(box));
	}

	@Test
	public void textsLoadEachLanguageAndWrapToAWidth() {
		Midlet.start();
		assertEquals(GameConfig.rootPanel.mapText("Beenden"), Texts.load("/gameTexts.EEE", 2).get(2, "ID_EXIT"));
		assertEquals(GameConfig.rootPanel.mapText("Sair"), Texts.load("/gameTexts.EEE", 5).get(5, "ID_EXIT"));
		// A key the texts lack comes back as the key itself.
		assertEquals(GameConfig.rootPanel.mapText("ID_NONE"), Texts.load("/gameTexts.EEE", 0).get(0, "ID_NONE"));
		String message = text("ID_NO_LANDSCAPE");
		int width = TextRenderer.measureText(message, 0);
		// Wrapping at half the width of one line must give at least two lines, each narrower than
		// that width. Joining them back must rebuild the message, so no character is lost.
		Vector lines = TextRenderer.wrapText(message, "+", width / 2, 0);
		assertTrue(lines.size() >= 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(TextRenderer.measureText((String) lines.elementAt(i), 0) < width / 2);
			joined.append(lines.elementAt(i));
		}
		assertEquals(message, joined.toString());
		// A newline breaks the line even when the width would fit it.
		Vector forced = TextRenderer.wrapText(GameConfig.rootPanel.mapText("ab\ncd"), "+", 1000, 0);
		assertEquals(2, forced.size());
	}
}
