/*
 * The HUD and menu images, each loaded from /hud/<field name>.png.
 */
package dormerix.system;

import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;

/**
 * Static slots for every HUD and menu image, filled together by load. Each field's name is also
 * its file name.
 */
public final class HudAssets {
	/**
	 * ResultScreen starts its box at this image's height.
	 */
	public static Image2 header;
	public static Image2 itemImage;
	public static Image2 menuItem;
	public static Image2 menuItemPressed;
	public static Image2 arrowUp;
	public static Image2 arrowUpPressed;
	public static Image2 arrowDown;
	public static Image2 arrowDownPressed;
	public static Image2 arrowLeft;
	public static Image2 arrowLeftPressed;
	public static Image2 arrowRight;
	public static Image2 arrowRightPressed;
	public static Image2 scrollUp;
	public static Image2 scrollUpPressed;
	public static Image2 scrollDown;
	public static Image2 scrollDownPressed;
	/**
	 * Passed with its pressed twin to setSoftKeys by the result screens and the pause menu.
	 */
	public static Image2 softKeyOk;
	public static Image2 softKeyOkPressed;
	public static Image2 softKeyBack;
	public static Image2 softKeyBackPressed;
	/**
	 * ResultScreen leaves twice this image's height below its box.
	 */
	public static Image2 softKeyBar;
	public static Image2 bottomPanel;
	public static Image2 namePlate;
	public static Image2 dotActive;
	public static Image2 dotInactive;
	public static Image2 statBarBack;
	public static Image2 statBarFrame;
	public static Image2 keyButton;
	public static Image2 keyButtonPressed;
	public static Image2 pauseIcon;
	public static Image2 pauseIconActive;
	public static Image2 pitIcon;
	public static Image2 barBackground;
	public static Image2 boostBar;
	public static Image2 boostIcon;
	public static Image2 lapIcon;
	public static Image2 positionIcon;
	/**
	 * RaceTimer uses this dial's width and height to place the time since the last stop.
	 */
	public static Image2 tachoDial;
	public static Image2 timeIcon;

	/**
	 * The path is built from the name, so "tachoDial" becomes /hud/tachoDial.png. A field that is
	 * renamed needs its file renamed too.
	 */
	private static Image2 image(String name) {
		return ImageLoader.load("/hud/" + name + ".png");
	}

	/**
	 * Every field is null until this runs, so any screen that reads an image or its size depends
	 * on it having run first. Calling it again loads all images again and replaces the old ones.
	 */
	public static void load() {
		header = image("header");
		itemImage = image("itemImage");
		menuItem = image("menuItem");
		menuItemPressed = image("menuItemPressed");
		arrowUp = image("arrowUp");
		arrowUpPressed = image("arrowUpPressed");
		arrowDown = image("arrowDown");
		arrowDownPressed = image("arrowDownPressed");
		arrowLeft = image("arrowLeft");
		arrowLeftPressed = image("arrowLeftPressed");
		arrowRight = image("arrowRight");
		arrowRightPressed = image("arrowRightPressed");
		scrollUp = image("scrollUp");
		scrollUpPressed = image("scrollUpPressed");
		scrollDown = image("scrollDown");
		scrollDownPressed = image("scrollDownPressed");
		softKeyOk = image("softKeyOk");
		softKeyOkPressed = image("softKeyOkPressed");
		softKeyBack = image("softKeyBack");
		softKeyBackPressed = image("softKeyBackPressed");
		softKeyBar = image("softKeyBar");
		bottomPanel = image("bottomPanel");
		namePlate = image("namePlate");
		dotActive = image("dotActive");
		dotInactive = image("dotInactive");
		statBarBack = image("statBarBack");
		statBarFrame = image("statBarFrame");
		keyButton = image("keyButton");
		keyButtonPressed = image("keyButtonPressed");
		pauseIcon = image("pauseIcon");
		pauseIconActive = image("pauseIconActive");
		pitIcon = image("pitIcon");
		barBackground = image("barBackground");
		boostBar = image("boostBar");
		boostIcon = image("boostIcon");
		lapIcon = image("lapIcon");
		positionIcon = image("positionIcon");
		tachoDial = image("tachoDial");
		timeIcon = image("timeIcon");
	}
}
