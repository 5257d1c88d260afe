/*
 * Shows the race at Progress.currentRace as a pre-race card with the city icon, track length, best
 * time, player points and a position dot, plus two tab buttons. Tab 100 opens StatsScreen, and tab
 * 101, OK or confirm start the race. Starting copies the race index and its type from
 * RaceController.raceTypes into RaceController before RaceLoadingScreen takes over. The move keys
 * do not change the race.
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
import dormerix.menu.Screen;
import dormerix.menu.Widget;

public final class RaceSelectScreen extends SelectionScreen {
	private String trackTitle;
	private static int trackCount = 9;
	private Image2 trackIcon;
	private Image2[] tabIcons;
	private Image2[] tabIconsSelected;
	private Image2 cityBackground;
	private TrackInfo trackInfo;
	private String pointsText;

	public final void reset() {
	}

	public RaceSelectScreen() {
		trackIcon = null;
		tabIcons = new Image2[2];
		tabIconsSelected = new Image2[2];
		trackInfo = (new TrackInfo(this));
		// A negative race index is clamped to 0 before it is used to build the icon path and index
		// arrays.
		if (Progress.currentRace < 0)
			Progress.currentRace = 0;
		System.out.println((new StringBuffer("RaceID:")).append(Progress.currentRace).toString());
		RaceController.trackCount = 3;
		tabIcons[0] = ImageLoader.load("/c_stats.png");
		tabIcons[1] = ImageLoader.load("/c_race.png");
		tabIconsSelected[0] = ImageLoader.load("/c_stats_s.png");
		tabIconsSelected[1] = ImageLoader.load("/c_race_s.png");
		// The icon path uses the city id of the race, giving /city_<id>_ico.png.
		trackIcon = ImageLoader.load((new StringBuffer("/city_")).append(Progress.getCityId(Progress.currentRace)).append("_ico.png").toString());
		GameConfig.texts.get(Resources.language, "TID_EVENT_NAME_" + Progress.getEventId(Progress.currentRace));
		String s = "TID_LOADING_HINT_RACE";
		// Race type 1 picks the quarter-mile hint, 2 the time attack hint and any other value the
		// plain race hint.
		if (RaceController.raceType == 1)
			s = "TID_LOADING_HINT_14MILE";
		else
			if (RaceController.raceType == 2)
				s = "TID_LOADING_HINT_TIMEATTACK";
		TextRenderer.wrapText(GameConfig.texts.get(Resources.language, s), "+", GameConfig.screenWidth, 0);
		pointsText = GameConfig.rootPanel.mapText((new StringBuffer(" ")).append(Progress.getPoints()).toString());
		fullScreen = true;
		drawTitle = false;
		drawMenu = false;
		setSoftKeys(HudAssets.softKeyOk, HudAssets.softKeyOkPressed, HudAssets.softKeyBack, HudAssets.softKeyBackPressed);
		// Tab buttons sit right above a band two soft-key bars high at the bottom.
		bottomY = GameConfig.screenHeight - 2 * HudAssets.softKeyBar.getHeight();
		contentTop = 36 + HudAssets.header.getHeight() / 2;
		if (Progress.currentRace < 0)
			Progress.currentRace = 0;
		// The stats tab is centred at a quarter of the width and the race tab at three quarters.
		addWidget(new Widget(GameConfig.screenWidth / 4 - tabIcons[0].getWidth() / 2, bottomY - tabIcons[0].getHeight(), tabIcons[0], tabIconsSelected[0], tabIcons[0], 100));
		addWidget(new Widget(3 * GameConfig.screenWidth / 4 - tabIcons[1].getWidth() / 2, bottomY - tabIcons[1].getHeight(), tabIcons[1], tabIconsSelected[1], tabIcons[1], 101));
	}

	public final void update() {
		cityBackground = ImageLoader.load("/car_bg.png");
		if (trackIcon != null) {
			Graphics.drawImage(cityBackground, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - cityBackground.getHeight() / 4, 3);
			Graphics.drawImage(trackIcon, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - cityBackground.getHeight() / 4, 3);
		}
		int dotY = GameConfig.screenHeight / 2 + cityBackground.getHeight() / 3 - HudAssets.dotActive.getHeight() * 3;
		if (trackCount > 0) {
			// For 9 dots on a screen 240 wide, dotX is 120 - 54 = 66, and dots run 14 apart up to
			// 178; the current race's dot is drawn active.
			int dotX = GameConfig.screenWidth / 2 - trackCount * 18 / 3;
			for (int dot = 0; dot < trackCount; dot++)
				Graphics.drawImage(dot != Progress.currentRace ? HudAssets.dotInactive : HudAssets.dotActive, dotX + dot * 14, dotY, 17);

		}
		int rowY = GameConfig.screenHeight / 2 + cityBackground.getHeight() * 3 / 4;
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TRACK_LENGTH"), GameConfig.screenWidth / 12, rowY, 20, 0);
		TextRenderer.drawString(GameConfig.rootPanel.mapText((new StringBuffer()).append(trackInfo.getLength(Progress.currentRace).toString()).append("m").toString()), (GameConfig.screenWidth * 70) / 100, rowY, 20, 0);
		rowY += GameConfig.rootPanel.getCellHeight();
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_TRACK_BESTTIME"), GameConfig.screenWidth / 12, rowY, 20, 0);
		int bestTime;
		// Integer.MAX_VALUE in bestTimes means no recorded time, shown as a dashed placeholder.
		if ((bestTime = Progress.bestTimes[Progress.currentRace]) == Integer.MAX_VALUE)
			TextRenderer.drawString(GameConfig.rootPanel.mapText("--:--:--"), (GameConfig.screenWidth * 70) / 100, rowY, 20, 0);
		else
			TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(bestTime)), GameConfig.screenWidth, rowY, 24, 0);
		TextRenderer.drawString(GameConfig.texts.get(Resources.language, "ID_STATS_POINTS") + pointsText, GameConfig.screenWidth / 2, HudAssets.header.getHeight() / 2, 3, 0);
		// Race index 0 looks up ID_TRACKSEL_NAME1, since keys are numbered from 1.
		trackTitle = GameConfig.texts.get(Resources.language, (new StringBuffer("ID_TRACKSEL_NAME")).append(Progress.currentRace + 1).toString());
		TextRenderer.drawString(trackTitle, GameConfig.screenWidth / 2, (GameConfig.screenHeight / 2 - trackIcon.getHeight() / 4 - cityBackground.getHeight() / 2) - GameConfig.rootPanel.getCellHeight(), 17, 0);
	}

	public final boolean onBack() {
		Screen.setCurrent(new ChampionshipScreen());
		return true;
	}

	/**
	 * Race type comes from RaceController.raceTypes for this race index, whatever raceType held
	 * before.
	 */
	public final boolean onSelect() {
		RaceController.selectedTrack = Progress.currentRace;
		RaceController.raceType = RaceController.raceTypes[Progress.currentRace];
		Screen.setCurrent(new RaceLoadingScreen());
		return false;
	}

	public final boolean confirm() {
		return onSelect();
	}

	/**
	 * Returns true without changing Progress.currentRace, so the race shown stays fixed.
	 */
	public final boolean moveLeft() {
		return true;
	}

	public final boolean moveRight() {
		return true;
	}

	public final boolean activate(int id, boolean wantsFocus) {
		// Focusing a tab (ids 100–102) first clears every widget's highlight so only one tab
		// lights up.
		if (wantsFocus && id >= 100 && id <= 102)
			resetAll();
		if (super.activate(id, wantsFocus))
			return true;
		// A tab acts only when wantsFocus is false and the base class did not handle the event;
		// 100 opens stats, 101 starts the race as onSelect does.
		if (!wantsFocus) {
			deselectAll();
			if (id == 100)
				Screen.setCurrent(new StatsScreen());
			if (id == 101) {
				RaceController.selectedTrack = Progress.currentRace;
				RaceController.raceType = RaceController.raceTypes[Progress.currentRace];
				Screen.setCurrent(new RaceLoadingScreen());
			}
		}
		return false;
	}
}
