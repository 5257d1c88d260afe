package dormerix.menu2;

import dormerix.app.GameApp;
import dormerix.app.TextRenderer;
import dormerix.game.Progress;
import dormerix.race.RaceController;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;
import dormerix.gfx.Painter;
import dormerix.system.Assets;
import dormerix.system.Settings;
import dormerix.ui.ArrowButton;
import dormerix.menu.Screen;
import dormerix.menu.Widget;

public final class CarSelectScreen extends SelectionScreen {
	private int selectedCar = 0;
	private String driverName;
	private Image2 carImage;
	private Image2 backgroundImage;
	private int buttonY;
	private static int carCount = 10;
	private Image2 lockedImage;
	private static int gaugeStep = 40;
	private int gaugeOffset = 0;
	private String driverNames[];
	private String[] carNameKeys;
	private int pendingIndex;
	private float carStats[][];

	public final void onPause() {
	}

	public CarSelectScreen(Screen parent) {
		driverNames = (new String[] { "Wirotoni", "Canetto", "Gartel", "Helaten", "KavinR", "Markmann", "Akor", "Red Crow", "Sharpeye", "Htissero" });
		selectedCar = 0;
		pendingIndex = 0;
		carNameKeys = (new String[] { "ID_KART1_NAME", "ID_KART2_NAME", "ID_KART3_NAME", "ID_KART4_NAME", "ID_KART5_NAME", "ID_KART6_NAME", "ID_KART7_NAME", "ID_KART8_NAME", "ID_KART9_NAME", "ID_KART10_NAME" });
		carStats = (new float[][] { { 0.2F, 0.3F, 0.2F, 0.1F, 0.3F }, { 0.3F, 0.4F, 0.2F, 0.2F, 0.4F }, { 0.4F, 0.3F, 0.3F, 0.5F, 0.3F }, { 0.5F, 0.3F, 0.4F, 0.4F, 0.5F }, { 0.6F, 0.5F, 0.3F, 0.2F, 0.4F },
		{ 0.6F, 0.3F, 0.5F, 0.3F, 0.4F }, { 0.4F, 0.3F, 0.3F, 0.2F, 0.5F }, { 0.7F, 0.5F, 0.4F, 0.3F, 0.6F }, { 0.6F, 0.3F, 0.5F, 0.5F, 0.7F }, { 0.8F, 0.7F, 0.5F, 0.4F, 0.8F } });
		Progress.load();
		drawTitle = false;
		drawFrame = false;
		fullScreen = true;
		Progress.selectedCar = selectedCar;
		gaugeOffset = GameApp.screenWidth;
		loadCar();
		lockedImage = ImageLoader.load("/car_locked.png");
		contentTop = Assets.headerBar.getHeight();
		baseHeight = (GameApp.screenHeight - 2 * Assets.softKeyBar.getHeight()) - Assets.bottomPanel.getHeight() / 2;
		buttonY = (contentTop + Assets.headerBar.getHeight() / 2 + baseHeight - Assets.bottomPanel.getHeight() / 2) / 2;
		int centerY = buttonY;
		ArrowButton nextButton = new ArrowButton(GameApp.screenWidth - Assets.arrowRight.getWidth() - Assets.dotActive.getHeight(), GameApp.screenHeight / 2, Assets.arrowRight, Assets.arrowRightPressed, 101);
		nextButton.setListener(this);
		nextButton.setDirection(1);
		addWidget(nextButton);
		ArrowButton prevButton = new ArrowButton(0 + Assets.dotActive.getHeight(), GameApp.screenHeight / 2, Assets.arrowLeft, Assets.arrowLeftPressed, 100);
		prevButton.setListener(this);
		prevButton.setDirection(-1);
		addWidget(prevButton);
	}

	public final void accelerate(int i) {
		elapsed = elapsed + i;
		gaugeOffset -= i * gaugeStep;
		if (gaugeOffset < 0)
			gaugeOffset = GameApp.screenWidth;
	}

	public final void render() {
		int screenW = GameApp.screenWidth;
		int screenW2 = GameApp.screenWidth;
		int screenH = GameApp.screenHeight;
		backgroundImage = ImageLoader.load("/car_bg.png");
		if (Progress.isCarUnlocked(selectedCar)) {
			Painter.drawImage(backgroundImage, GameApp.screenWidth / 2, GameApp.screenHeight / 2 - carImage.getHeight() / 4, 3);
			Painter.drawImage(carImage, GameApp.screenWidth / 2, GameApp.screenHeight / 2 - carImage.getHeight() / 4, 3);
		} else {
			Painter.drawImage(backgroundImage, GameApp.screenWidth / 2, GameApp.screenHeight / 2 - carImage.getHeight() / 4, 3);
			Painter.drawImage(lockedImage, GameApp.screenWidth / 2, GameApp.screenHeight / 2 - carImage.getHeight() / 4, 3);
		}
		int centerX = GameApp.screenWidth / 2;
		int statsY = GameApp.screenHeight / 2 + carImage.getHeight();
		int barX = centerX;
		int barY = statsY;
		int rowStep = Assets.statBarBack.getHeight() + Assets.statBarBack.getHeight() / 5;
		drawStatBar(barX, barY, carStats[selectedCar][0], 0.0F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][1], 3F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][2], 1.0F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][3], 1.0F);
		barY += rowStep;
		drawStatBar(barX, barY, carStats[selectedCar][4], 2.0F);
		barY = statsY + Assets.statBarBack.getHeight() / 2;
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TUNING_POWER"), barX - Assets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TUNING_HANDLING"), barX - Assets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TUNING_NITRO"), barX - Assets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TUNING_BOOST_POWER"), barX - Assets.statBarBack.getWidth() / 10, barY, 10, 0);
		barY += rowStep;
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TUNING_BOOST_TIME"), barX - Assets.statBarBack.getWidth() / 10, barY, 10, 0);
		int dotCount = carCount;
		int current = selectedCar;
		int dotHeight = Assets.dotActive.getHeight();
		int dotsY = GameApp.screenHeight / 2 + carImage.getHeight() / 3 - Assets.dotActive.getHeight() / 2;
		int selected = current;
		int count = dotCount;
		int dotY = dotsY;
		int total = count;
		int dots = total;
		if (dots > 0) {
			int dotX = GameApp.screenWidth / 2 - backgroundImage.getWidth() / 2;
			dotX += Assets.dotInactive.getWidth() << 1;
			for (int dot = 0; dot < dots; dot++) {
				Image2 dotImage = dot != selected ? Assets.dotInactive : Assets.dotActive;
				Painter.drawImage(dotImage, dotX + (dot * Assets.dotInactive.getWidth() << 1), dotY, 17);
			}

		}
		TextRenderer.drawString(driverName, GameApp.screenWidth / 2, (contentTop - Assets.headerBar.getHeight() / 2 + Assets.namePlate.getHeight()) + GameApp.font.getLineHeight() / 3, 17, 0);
	}

	public final boolean onBack() {
		if (RaceController.gameMode == 1)
			Screen.setCurrent(new MainMenuScreen());
		else
			if (RaceController.gameMode == 2)
				Screen.setCurrent(new ChampionshipScreen());
		return true;
	}

	public final boolean onSelect() {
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

	public final boolean handleKey(int i, boolean flag) {
		if (super.handleKey(i, flag))
			return true;
		if (!flag) {
			deselectAll();
			if (i == 100)
				return moveLeft();
			if (i == 101)
				return moveRight();
		}
		return false;
	}

	public final boolean moveRight() {
		selectedCar = selectedCar + 1;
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
		carImage = ImageLoader.load((new StringBuffer("/car_")).append(selectedCar + 1).append(".png").toString());
		if (carImage == null)
			carImage = ImageLoader.load("/car_1.png");
		if (Progress.isCarUnlocked(selectedCar))
			setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
		else
			setSoftKeys(null, null, Assets.softKeyBack, Assets.softKeyBackPressed);
		driverName = GameApp.font.encode(driverNames[selectedCar]);
		GameApp.font.encode((new StringBuffer()).append(selectedCar + 1).append("/").append(carNameKeys.length).toString());
		GameApp.font.encode((new StringBuffer("$50")).append(selectedCar).toString());
	}

	public final boolean confirm() {
		return onSelect();
	}

	private static void drawStatBar(int i, int j, float value, float background) {
		int width = Assets.statBarBack.getWidth();
		int height = Assets.statBarBack.getHeight();
		Painter.drawImage(Assets.statBarBack, i, j, 20);
		Painter.setClip(i, j, (int)(background * (float)width), height);
		Painter.setClip(i, j, (int)(value * (float)width), height);
		Painter.drawImage(Assets.statBarFrame, i, j, 20);
		Painter.setClip(0, 0, GameApp.screenWidth, GameApp.screenHeight);
	}
}
