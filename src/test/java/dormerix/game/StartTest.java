/*
 * Starts the emulated MIDlet and checks its first screen is the language screen and that the game
 * reports itself running.
 */
package dormerix.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dormerix.menu2.LanguageScreen;

public class StartTest {
	@Test
	public void firstStartWithoutLocaleShowsTheLanguageScreen() {
		Midlet.start();
		assertTrue(Midlet.firstScreen instanceof LanguageScreen);
		assertTrue(GameConfig.running);
	}
}
