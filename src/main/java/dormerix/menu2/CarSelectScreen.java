/*
 * Lets the player browse a ring of ten cars and pick one before a race. The constructor builds the
 * per-car tables, loads saved progress and adds previous/next arrow buttons with ids 100 and 101.
 * Arrow keys, those buttons and activate all lead to moveLeft/moveRight, which wrap the index and
 * call loadCar to refresh the picture, soft keys, driver name and Progress.selectedCar. update
 * draws the car or a locked picture, five labelled stat bars, a dot row marking the current car
 * and the driver name. A choice only goes ahead when Progress reports the car unlocked, and
 * RaceController.gameMode 2 leads into the championship screens.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.game.Progress;
import dormerix.race.RaceController;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;
import dormerix.gfx.Graphics;
import dormerix.system.HudAssets;
import dormerix.system.Resources;
import dormerix.menu.Button;
import dormerix.menu.Screen;
import dormerix.menu.Widget;

public final class CarSelectScreen extends SelectionScreen {
	/**
	 * Index shared by driverNames, carNameKeys and carStats; the move methods keep it within
	 * 0..carNameKeys.length-1.
	 */
	private int selectedCar = 0;
	private String driverName;
	private Image2 carImage;
	private Image2 backgroundImage;
	private int buttonY;
	private static int carCount = 10;
	private Image2 lockedImage;
	/**
	 * Amount gaugeOffset drops per unit of dt in advance.
	 */
	private static int gaugeStep = 40;
	private int gaugeOffset = 0;
	private String driverNames[];
	private String[] carNameKeys;
	private int pendingIndex;
	/**
	 * One row per car with five fractions in 0..1, drawn as bar fill widths in the order update
	 * labels them: power, handling, nitro, boost power, boost time.
	 */
	private float carStats[][];

	public final void reset() {
	}

	public CarSelectScreen(Screen parent) {
		driverNames = (new String[] { "Wirotoni", "Canetto", "Gartel", "Helaten", "KavinR", "Markmann", "Akor", "Red Crow", "Sharpeye", "Htissero" });
		selectedCar = 0;
		pendingIndex = 0;
		carNameKeys = (new String[] { "ID_KART1_NAME", "ID_KART2_NAME", "ID_KART3_NAME", "ID_KART4_NAME", "ID_KART5_NAME", "ID_KART6_NAME", "ID_KART7_NAME", "ID_KART8_NAME", "ID_KART9_NAME", "ID_KART10_NAME" });
		carStats = (new float[][] { { 0.2F, 0.3F, 0.2F, 0.1F, 0.3F }, { 0.3F, 0.4F, 0.2F, 0.2F, 0.4F }, { 0.4F, 0.3F, 0.3F, 0.5F, 0.3F }, { 0.5F, 0.3F, 0.4F, 0.4F, 0.5F }, { 0.6F, 0.5F, 0.3F, 0.2F, 0.4F },
		{ 0.6F, 0.3F, 0.5F, 0.3F, 0.4F }, { 0.4F, 0.3F, 0.3F, 0.2F, 0.5F }, { 0.7F, 0.5F, 0.4F, 0.3F, 0.6F }, { 0.6F, 0.3F, 0.5F, 0.5F, 0.7F }, { 0.8F, 0.7F, 0.5F, 0.4F, 0.8F } });
		// Progress must be loaded before loadCar below asks whether car 0 is unlocked.
		Progress.load();
		drawTitle = false;
		drawFrame = false;
		fullScreen = true;
		Progress.selectedCar = selectedCar;
		gaugeOffset = GameConfig.screenWidth;
		loadCar();
		lockedImage = ImageLoader.load("/car_locked.png");
		contentTop = HudAssets.header.getHeight();
		baseHeight = (GameConfig.screenHeight - 2 * HudAssets.softKeyBar.getHeight()) - HudAssets.bottomPanel.getHeight() / 2;
		buttonY = (contentTop + HudAssets.header.getHeight() / 2 + baseHeight - HudAssets.bottomPanel.getHeight() / 2) / 2;
		// The next arrow sits one dot height in from the right edge and the previous arrow one dot
		// height in from the left, both at half screen height; their ids are the ones focusPrev,
		// focusNext and activate look up.
		Button nextButton = new Button(GameConfig.screenWidth - HudAssets.arrowRight.getWidth() - HudAssets.dotActive.getHeight(), GameConfig.screenHeight / 2, HudAssets.arrowRight, HudAssets.arrowRightPressed, 101);
		nextButton.setOwner(this);
		nextButton.setDirection(1);
		addWidget(nextButton);
		Button prevButton = new Button(HudAssets.dotActive.getHeight(), GameConfig.screenHeight / 2, HudAssets.arrowLeft, HudAssets.arrowLeftPressed, 100);
		prevButton.setOwner(this);
		prevButton.setDirection(-1);
		addWidget(prevButton);
	}

	public final void advance(int dt) {
		elapsed = elapsed + dt;
		// Counts down and wraps: with a screen 240 wide and dt 1 it goes 240, 200, …, 0, then -40,
		// which is reset to 240.
		gaugeOffset -= dt * gaugeStep;
		if (gaugeOffset < 0)
			gaugeOffset = GameConfig.screenWidth;
	}

	public final void update() {
		backgroundImage = ImageLoader.load("/car_bg.png");
		// The background is drawn either way; a locked car shows lockedImage in place of its own
		// picture.
		if (Progress.isCarUnlocked(selectedCar)) {
			Graphics.drawImage(backgroundImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - carImage.getHeight() / 4, 3);
			Graphics.drawImage(carImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - carImage.getHeight() / 4, 3);
		} else {
			Graphics.drawImage(backgroundImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - carImage.getHeight() / 4, 3);
			Graphics.drawImage(lockedImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - carImage.getHeight() / 4, 3);
		}
		int centerX = GameConfig.screenWidth / 2;
		int statsY = GameConfig.screenHeight / 2 + carImage.getHeight();
		int barX = centerX;
		int barY = statsY;
		// Vertical distance between stat rows, one bar height plus a fifth; a 20-pixel bar gives
		// 24.
		int rowStep = HudAssets.statBarBack.getHeight() + HudAssets.statBarBack.getHeight() / 5;
		drawStatBar(barX, barY, carStats[selectedCar][0], 0.0F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][1], 3F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][2], 1.0F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][3], 1.0F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][4], 2.0F);
		// Labels restart from the first row, moved down half a bar so each lines up with its bar,
		// and sit a tenth of a bar width left of the bars.
		barY = statsY + HudAssets.statBarBack.getHeight() / 2;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TUNING_POWER"), barX - HudAssets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TUNING_HANDLING"), barX - HudAssets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TUNING_NITRO"), barX - HudAssets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TUNING_BOOST_POWER"), barX - HudAssets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TUNING_BOOST_TIME"), barX - HudAssets.statBarBack.getWidth() / 10, barY, 10, 0);
		int dotY = GameConfig.screenHeight / 2 + carImage.getHeight() / 3 - HudAssets.dotActive.getHeight() / 2;
		if (carCount > 0) {
			int dotX = GameConfig.screenWidth / 2 - backgroundImage.getWidth() / 2;
			// The first dot starts two dot widths inside the background's left edge.
			dotX += HudAssets.dotInactive.getWidth() << 1;
			for (int dot = 0; dot < carCount; dot++) {
				Image2 dotImage = dot != selectedCar ? HudAssets.dotInactive : HudAssets.dotActive;
				// The shift applies to the whole product, so dots are two dot widths apart:
				// 8-pixel dots land 16 pixels apart.
				Graphics.drawImage(dotImage, dotX + (dot * HudAssets.dotInactive.getWidth() << 1), dotY, 17);
			}

		}
		TextRenderer.drawString(driverName, GameConfig.screenWidth / 2, (contentTop - HudAssets.header.getHeight() / 2 + HudAssets.namePlate.getHeight()) + GameConfig.rootPanel.getCellHeight() / 3, 17, 0);
	}

	public final boolean onBack() {
		// Mode 2 goes back to ChampionshipScreen, every other mode to MainMenuScreen.
		if (RaceController.gameMode != 2)
			Screen.setCurrent(new MainMenuScreen());
		else
			if (RaceController.gameMode == 2)
				Screen.setCurrent(new ChampionshipScreen());
		return true;
	}

	public final boolean onSelect() {
		// A locked car returns false and the screen stays open.
		if (Progress.isCarUnlocked(selectedCar)) {
			if (Progress.isCarUnlocked(selectedCar))
				Progress.selectedCar = selectedCar;
			if (RaceController.gameMode == 2)
				Screen.setCurrent(new RaceSelectScreen());
			else
				Screen.setCurrent(new SingleRaceScreen());
			return true;
		} else {
			return false;
		}
	}

	public final boolean focusPrev() {
		Widget widget;
		// Only shows the previous arrow as pressed; false when no widget has id 100.
		if ((widget = findWidget(100)) != null) {
			widget.setPressed(true);
			return true;
		} else {
			return false;
		}
	}

	public final boolean focusNext() {
		Widget widget;
		if ((widget = findWidget(101)) != null) {
			widget.setPressed(true);
			return true;
		} else {
			return false;
		}
	}

	public final boolean activate(int id, boolean wantsFocus) {
		// The base class handles the event first; ids 100 and 101 step the car only when
		// wantsFocus is false.
		if (super.activate(id, wantsFocus))
			return true;
		if (!wantsFocus) {
			deselectAll();
			if (id == 100)
				return moveLeft();
			if (id == 101)
				return moveRight();
		}
		return false;
	}

	public final boolean moveRight() {
		selectedCar = selectedCar + 1;
		// Stepping past the last car wraps to the first: index 9 becomes 10, which is not below
		// the 10 keys, so it is set back to 0.
		if (selectedCar >= carNameKeys.length)
			selectedCar = 0;
		loadCar();
		return true;
	}

	public final boolean moveLeft() {
		selectedCar = selectedCar - 1;
		if (selectedCar < 0)
			selectedCar = carNameKeys.length - 1;
		loadCar();
		return true;
	}

	private void loadCar() {
		Progress.selectedCar = selectedCar;
		// Index 0 loads /car_1.png and index 9 loads /car_10.png; if the loader returns null, the
		// first car's picture is used.
		carImage = ImageLoader.load((new StringBuffer("/car_")).append(selectedCar + 1).append(".png").toString());
		if (carImage == null)
			carImage = ImageLoader.load("/car_1.png");
		// The OK key is offered only for unlocked cars, matching onSelect, which refuses locked
		// ones.
		if (Progress.isCarUnlocked(selectedCar))
			setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
		else
			setSoftKeys(null, null, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
		driverName = GameConfig.rootPanel.mapText(driverNames[selectedCar]);
	}

	public final boolean confirm() {
		return onSelect();
	}

	private static void drawStatBar(int x, int y, float value, float background) {
		int width = HudAssets.statBarBack.getWidth();
		int height = HudAssets.statBarBack.getHeight();
		Graphics.drawImage(HudAssets.statBarBack, x, y, 20);
		// The frame image is drawn under a clip value × width wide, so a 0.3 value on a 200-pixel
		// bar shows 60 pixels of fill.
		Graphics.setClip(x, y, (int)(background * width), height);
		Graphics.setClip(x, y, (int)(value * width), height);
		Graphics.drawImage(HudAssets.statBarFrame, x, y, 20);
		// Resets the clip to the full screen so later drawing is not cut to the bar.
		Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}
}
