package dormerix.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import dormerix.menu.Screen;
import dormerix.menu2.LanguageScreen;

public class StartTest {
	@Test
	public void firstStartWithoutLocaleShowsTheLanguageScreen() {
		Midlet.start();
		assertTrue(Screen.getCurrent() instanceof LanguageScreen);
		assertTrue(GameConfig.running);
	}
}
