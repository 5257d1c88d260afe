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
import dormerix.menu.Screen;

public final class RaceSelectScreen extends SelectionScreen {
	private String trackTitle;
	private static int trackCount = 9;
	private Image2 trackIcon;
	private Image2[] tabIcons;
	private Image2[] tabIconsSelected;
	private Image2 cityBackground;
	private TrackInfo trackInfo;

	public final void onPause() {
	}

	public RaceSelectScreen() {
		int count = trackCount;
		trackIcon = null;
		tabIcons = new Image2[2];
		tabIconsSelected = new Image2[2];
		trackInfo = (new TrackInfo(this));
		if (Progress.currentRace < 0)
			Progress.currentRace = 0;
		System.out.println((new StringBuffer("RaceID:")).append(Progress.currentRace).toString());
		RaceController.laps = 3;
		tabIcons[0] = ImageLoader.load("/c_stats.png");
		tabIcons[1] = ImageLoader.load("/c_race.png");
		tabIconsSelected[0] = ImageLoader.load("/c_stats_s.png");
		tabIconsSelected[1] = ImageLoader.load("/c_race_s.png");
		trackIcon = ImageLoader.load((new StringBuffer("/city_")).append(Progress.getCityId(Progress.currentRace)).append("_ico.png").toString());
		GameApp.strings.getString(Settings.language, "TID_EVENT_NAME_" + Progress.getEventId(Progress.currentRace));
		String s = "TID_LOADING_HINT_RACE";
		if (RaceController.raceType == 1)
			s = "TID_LOADING_HINT_14MILE";
		else
			if (RaceController.raceType == 2)
				s = "TID_LOADING_HINT_TIMEATTACK";
		TextRenderer.wrapText(GameApp.strings.getString(Settings.language, s), "+", GameApp.screenWidth, 0);
		GameApp.font.encode((new StringBuffer(" ")).append(Progress.getPoints()).toString());
		fullScreen = true;
		drawTitle = false;
		drawMenu = false;
		setSoftKeys(Assets.softKeyOk, Assets.softKeyOkPressed, Assets.softKeyBack, Assets.softKeyBackPressed);
		bottomY = GameApp.screenHeight - 2 * Assets.softKeyBar.getHeight();
		contentTop = 36 + Assets.headerBar.getHeight() / 2;
		if (Progress.currentRace < 0)
			Progress.currentRace = 0;
		int bottom = bottomY;
		tabIcons[0].getHeight();
		tabIcons[0].getWidth();
	}

	public final void render() {
		cityBackground = ImageLoader.load("/car_bg.png");
		if (trackIcon != null) {
			Painter.drawImage(cityBackground, GameApp.screenWidth / 2, GameApp.screenHeight / 2 - cityBackground.getHeight() / 4, 3);
			Painter.drawImage(trackIcon, GameApp.screenWidth / 2, GameApp.screenHeight / 2 - cityBackground.getHeight() / 4, 3);
		}
		int count = trackCount;
		int race = Progress.currentRace;
		int dotsY = GameApp.screenHeight / 2 + cityBackground.getHeight() / 3 - Assets.dotActive.getHeight() * 3;
		int selected = race;
		int total = count;
		int dotY = dotsY;
		if (total > 0) {
			int dotX = GameApp.screenWidth / 2 - total * 18 / 3;
			for (int dot = 0; dot < total; dot++)
				Painter.drawImage(dot != selected ? Assets.dotInactive : Assets.dotActive, dotX + dot * 14, dotY, 17);

		}
		int rowY = GameApp.screenHeight / 2 + cityBackground.getHeight() * 3 / 4;
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TRACK_LENGTH"), GameApp.screenWidth / 12, rowY, 20, 0);
		TextRenderer.drawString(GameApp.font.encode((new StringBuffer()).append(trackInfo.getLength(Progress.currentRace).toString()).append("m").toString()), (GameApp.screenWidth * 70) / 100, rowY, 20, 0);
		rowY += (0 << 1) + GameApp.font.getLineHeight();
		TextRenderer.drawString(GameApp.strings.getString(Settings.language, "ID_TRACK_BESTTIME"), GameApp.screenWidth / 12, rowY, 20, 0);
		int bestTime;
		if ((bestTime = Progress.bestTimes[Progress.currentRace]) == Integer.MAX_VALUE)
			TextRenderer.drawString(GameApp.font.encode("--:--:--"), (GameApp.screenWidth * 70) / 100, rowY, 20, 0);
		else
			TextRenderer.drawString(GameApp.font.encode(TextRenderer.formatTime(bestTime)), GameApp.screenWidth, rowY, 24, 0);
		trackTitle = GameApp.strings.getString(Settings.language, (new StringBuffer("ID_TRACKSEL_NAME")).append(Progress.currentRace + 1).toString());
		TextRenderer.drawString(trackTitle, GameApp.screenWidth / 2, (GameApp.screenHeight / 2 - trackIcon.getHeight() / 4 - cityBackground.getHeight() / 2) - GameApp.font.getLineHeight(), 17, 0);
	}

	public final boolean onBack() {
		Screen.setCurrent(new CareerScreen());
		return true;
	}

	public final boolean onSelect() {
		RaceController.raceIndex = Progress.currentRace;
		Screen.setCurrent(new RaceLoadingScreen());
		return false;
	}

	public final boolean confirm() {
		return onSelect();
	}

	public final boolean moveLeft() {
		return true;
	}

	public final boolean moveRight() {
		return true;
	}

	public final boolean handleKey(int i, boolean flag) {
		if (flag && i >= 100 && i <= 102)
			resetAll();
		if (super.handleKey(i, flag))
			return true;
		if (!flag) {
			deselectAll();
			if (i == 100)
				Screen.setCurrent(new StatsScreen());
			if (i == 101) {
				RaceController.raceIndex = Progress.currentRace;
				RaceController.raceType = RaceController.raceTypes[Progress.currentRace];
				Screen.setCurrent(new RaceLoadingScreen());
			}
		}
		return false;
	}
}
