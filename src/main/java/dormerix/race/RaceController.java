/*
 * Drives one race from setup to the result screen, keeping the race state in static fields that
 * RaceHud also reads. loadRace sizes the view to the screen and reads the track data. startRace
 * builds the car assets, tunes the player car for the difficulty and resets the clocks, and
 * prepareHints wraps the on-screen help texts. Each frame, updateRace turns elapsed milliseconds
 * into a fixed-point step, runs the start countdown, maps keys and touch flags to the player car
 * and advances the race manager. drawRaceState then draws the countdown, the HUD or the final
 * standings for the current state, with gameMode choosing between the 20-car, two-car and
 * single-car variants.
 */
package dormerix.race;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.ImageLoader;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.results.DragResultScreen;
import dormerix.results.RaceResultScreen;
import dormerix.results.TimeTrialResultScreen;
import dormerix.menu.Screen;
import dormerix.system.Resources;

import java.io.DataInputStream;
import java.util.Vector;

public final class RaceController {

    /**
     * Shared with RaceHud, which draws it at the end of every tacho frame.
     */
    public static RaceTimer timer = new RaceTimer();
    /**
     * Wrapped lines of the boost help text, filled by prepareHints and blinked by RaceHud while
     * the boost is full.
     */
    public static Vector boostHints = new Vector();
    /**
     * Wrapped lines of the pit help text, drawn by RaceHud near the end of a lap.
     */
    public static Vector keyHints = new Vector();
    public static final int[] gearLevels = {8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Award thresholds in the same units as elapsedTime, indexed by selectedTrack * 3 + gameMode.
     * With gameMode 2, each group of three uses its third entry, so track 1 reads index 5: gold
     * 200000, silver 210000, bronze 225000. Tracks 0 to 8 stay within the 27 entries.
     */
    public static final int[] goldTimes = {200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000,
            200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000,
            200000, 20000, 200000, 200000, 20000, 200000};
    public static final int[] silverTimes = {25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000,
            25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000,
            25000, 25000, 210000, 25000, 25000, 210000};
    public static final int[] bronzeTimes = {30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000,
            30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000,
            30000, 30000, 225000, 30000, 30000, 225000};
    public static int[] splitTimes = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] engineCurve = {131072000, 61440000, 122880000, 131072000, 61440000, 131072000, 131072000,
            61440000, 131072000, 144588800, 61440000, 144588800, 139264000, 61440000, 139264000};
    /**
     * Lap total handed to the race manager in startRace and shown by the lap counter.
     */
    public static int trackCount = 3;
    private static Image2[] startImages;
    public static Image2 tachoImage;
    /**
     * Zero when idle; armBoost sets it to 1 and updateRace counts it up by each frame's delta
     * until it passes 2000.
     */
    private static int boostTimer;
    public static boolean paused;
    public static int elapsedTime;
    /**
     * Player speed copied from the race manager on each unpaused update and read by the
     * speedometer.
     */
    private static long playerSpeed;
    public static int pendingCount;
    public static int gameMode;
    /**
     * Picks the track data in loadRace, the car controller in startRace and the award row in
     * drawRaceState.
     */
    public static int selectedTrack;
    public static int raceType;
    public static final int[] raceTypes = {2, 2, 2, 2, 2, 2, 2, 2, 2};
    public static RaceManager raceManager = new RaceManager();
    /**
     * Written by RaceHud.drawPosition each time the race position is drawn.
     */
    public static int currentPosition;
    public static int phase;
    protected static RaceHud hud = new RaceHud();

    public static void loadRace(DataInputStream dataInputStream) {
        // Horizon rows scale a 320-row reference to the real height: at 480 rows they are 120 and
        // 123, but at 100 rows both round down to 25, so the second is pushed to 26 to keep them
        // apart.
        int horizonY1 = 80 * GameConfig.screenHeight / 320;

        int horizonY2 = 82 * GameConfig.screenHeight / 320;

        if (horizonY2 <= horizonY1) {
            horizonY2 = horizonY1 + 1;
        }

        // Row step and horizontal scale also come from reference sizes: a 320-row screen gives a
        // step of 120, and a 240-pixel width gives 4096, one in 20.12 fixed point. screenHeight
        // must not be zero, or the divisions throw.
        int rowStep = 38400 / GameConfig.screenHeight;

        raceManager.initView(GameConfig.screenWidth, GameConfig.screenHeight, horizonY1, horizonY2,
                rowStep, (GameConfig.screenWidth << 12) / 240, 21);

        // The stream is read for selectedTrack, so selectedTrack must already be set when loadRace
        // runs.
        raceManager.load(dataInputStream, selectedTrack);
    }

    public static void startRace() {
        int trackIndex = selectedTrack;
        Track track = raceManager.getTrack();
        track.setLapDistance(track.loopLength);

        // Mode 1 uses key 10 instead of the track number, so every mode-1 run shares one set of
        // loaded car assets.
        if (gameMode == 1) {
            trackIndex = 10;
        }

        CarController carController;
        // Models and textures are loaded only when the key differs from the one stored by the
        // previous start, so restarting the same track skips loading. The controller class follows
        // selectedTrack % 3, for example track 4 gets the medium one; the final else is reached
        // only for negative track numbers.
        if (trackIndex != Track.lastTrackIndex) {
            System.out.println("nTrackIndex != CGTrack.m_nLastTrackIndex");

            if (selectedTrack % 3 == 0) {
                carController = new BasicCarController();
            } else if (selectedTrack % 3 == 1) {
                carController = new MediumCarController();
            } else if (selectedTrack % 3 == 2) {
                carController = new AdvancedCarController();
            } else {
                carController = new BasicCarController();
            }

            // Environment failures are only logged, and the model and texture loading below still
            // runs.
            try {
                Track.initEnvironment();
            } catch (Exception e) {
                System.out.println("Fatal error = " + e.getMessage());
                e.printStackTrace();
            }

            System.out.println("selectedTrack = " + selectedTrack);

            carController.loadModels();
            carController.loadTextures();
            carController.initialize();
        } else {
            System.out.println("nTrackIndex == CGTrack.m_nLastTrackIndex");
        }

        // Stores the key for the next start; in mode 1 this is 10 either way.
        Track.lastTrackIndex = trackIndex;

        if (gameMode == 1) {
            Track.lastTrackIndex = 10;
        }

        raceManager.raceStep = 0;

        // Car count follows the mode: 20 for mode 0, 2 for mode 1 and 1 for any other mode.
        if (gameMode == 0) {
            raceManager.setCarCount(20);
        } else if (gameMode == 1) {
            raceManager.setCarCount(2);
        } else {
            raceManager.setCarCount(1);
        }

        raceManager.setLapCount(trackCount);

        // Only in mode 1 does the player shift by hand, which enables the gear-up prompt in
        // drawRaceState.
        if (gameMode == 1) {
            (raceManager.getCar(0)).setManualGearbox(true);
        }

        // Acceleration and braking factors drop as the level rises (6553, 6144, 5734 and 5324,
        // 4915, 4505 for levels 0 to 2), while the speed factor stays the same; any other level
        // leaves the car's factors unchanged.
        if (RaceSettings.difficulty == 0) {
            (raceManager.getCar(0)).setAccelerationFactor(6553L);
            (raceManager.getCar(0)).setBrakingFactor(5324L);
            (raceManager.getCar(0)).setSpeedFactor(9011L);
        } else if (RaceSettings.difficulty == 1) {
            (raceManager.getCar(0)).setAccelerationFactor(6144L);
            (raceManager.getCar(0)).setBrakingFactor(4915L);
            (raceManager.getCar(0)).setSpeedFactor(9011L);
        } else if (RaceSettings.difficulty == 2) {
            (raceManager.getCar(0)).setAccelerationFactor(5734L);
            (raceManager.getCar(0)).setBrakingFactor(4505L);
            (raceManager.getCar(0)).setSpeedFactor(9011L);
        }

        // Clocks and boost are cleared, so the countdown in updateRace starts from zero with the
        // race unpaused.
        elapsedTime = 0;
        playerSpeed = 0L;
        paused = false;
        boostTimer = 0;

        // Countdown images are loaded once and kept across races, while the tacho image is loaded
        // again on every start.
        if (startImages == null) {
            startImages = new Image2[4];
            startImages[0] = ImageLoader.load("/gameplay/start_01.png");
            startImages[1] = ImageLoader.load("/gameplay/start_02.png");
            startImages[2] = ImageLoader.load("/gameplay/start_03.png");
            startImages[3] = ImageLoader.load("/gameplay/start_04.png");
        }

        tachoImage = ImageLoader.load("/gameplay/tacho.png");

        RaceSettings.prepare();

        phase = 0;
    }

    /**
     * Image2 anchors are switched to 10 and 7 while both help texts are wrapped to the screen
     * width, then set back to 4 and 4. The result is always 1. FixedMath.init is called here, and
     * drawTacho later indexes FixedMath's sine and cosine tables.
     */
    public static int prepareHints() {
        FixedMath.init();

        Image2.anchorX = 10;
        Image2.anchorY = 7;

        String boostMsg = GameConfig.texts.get(Resources.language, "ID_PRESS_2_TO_BOOST");
        boostHints = TextRenderer.wrapText(boostMsg, "+", GameConfig.screenWidth, 0);

        String keyMsg = GameConfig.texts.get(Resources.language, "ID_KEY_TO_PIT");
        keyHints = TextRenderer.wrapText(keyMsg, "+", GameConfig.screenWidth, 0);

        Image2.anchorX = 4;
        Image2.anchorY = 4;

        return 1;
    }

    /**
     * Starts the boost clock, which updateRace clears once its total passes 2000.
     */
    public static void armBoost() {
        boostTimer = 1;
    }

    /**
     * While paused, nothing advances, not even the race manager. timeDelta is treated as
     * milliseconds: shifted left by 12 and divided by 1000, it becomes seconds in 20.12 fixed
     * point, so 16 ms gives 16 * 4096 / 1000 = 65.
     */
    public static void updateRace(int timeDelta) {
        if (paused) {
            return;
        }

        RaceController.raceManager.timeStep = timeDelta << 12;
        RaceController.raceManager.timeStep /= 1000L;

        elapsedTime += timeDelta;
        playerSpeed = RaceController.raceManager.getPlayer().speed;

        if (boostTimer > 0) {
            boostTimer += timeDelta;

            if (boostTimer > 2000) {
                boostTimer = 0;
            }
        }

        // State 0 is the countdown. After 3000 ms the race starts and elapsedTime restarts at
        // zero, so from then on it measures race time.
        if (raceManager.state == 0) {
            if (elapsedTime >= 3000) {
                raceManager.start();
                elapsedTime = 0;
            }
        } else {
            // Keys and the RaceEngine touch flags act alike. Throttle wins over brake, and with
            // neither held the throttle is released.
            if (raceManager.getStage() == 1) {
                if (!GameConfig.isUpHeld() && !RaceEngine.Accel) {
                    if (GameConfig.isDownHeld() || RaceEngine.Brake) {
                        raceManager.getPlayer().brake();
                        raceManager.getPlayer().setBrakeLevel(1);
                    } else {
                        raceManager.getPlayer().releaseThrottle();
                    }
                } else {
                    raceManager.getPlayer().accelerate();
                }

                // Steering is ignored in mode 1. Otherwise left wins over right, and with neither
                // held the steering is set to zero.
                if (gameMode != 1) {
                    if (!GameConfig.isLeftHeld() && !RaceEngine.Left) {
                        if (GameConfig.isRightHeld() || RaceEngine.Right) {
                            raceManager.getPlayer().steerRight();
                        } else {
                            raceManager.getPlayer().setSteering(0);
                        }
                    } else {
                        raceManager.getPlayer().steerLeft();
                    }
                }
            } else if (raceManager.state == 2) {
                // Two seconds after the finish, the game state becomes 3 and the result screen for
                // the mode is shown; a mode outside 0 to 2 gets no screen.
                if (elapsedTime >= 2000) {
                    GameConfig.state = 3;

                    if (gameMode == 0) {
                        Screen.setCurrent(new RaceResultScreen());
                    } else if (gameMode == 1) {
                        Screen.setCurrent(new DragResultScreen());
                    } else if (gameMode == 2) {
                        Screen.setCurrent(new TimeTrialResultScreen());
                    }
                }
            }
        }

        // The stage is sampled before update so that the step from 1 to 2 is caught. It restarts
        // elapsedTime, so the 2000 ms delay above counts from the finish.
        int oldRaceStage = raceManager.getStage();
        raceManager.update();

        if (oldRaceStage == 1 && raceManager.getStage() == 2) {
            elapsedTime = 0;
            System.out.println("FINISH!!!");
        }
    }

    public static void drawRaceState() {
        // Nothing is drawn while paused. The local timer holds first the player's distance, then
        // its race time, and hides the static timer field.
        int position = 0;
        long timer = 0L;
        int awardIndex = 0;

        if (paused) {
            return;
        }

        // State 0 shows one countdown image per second, with a text fallback when an image is
        // missing: 0 to 999 ms start_01 or "03", 1000 to 1999 ms start_02 or "02", and from 2000
        // ms start_03 or "01".
        if (raceManager.state == 0) {
            if (elapsedTime < 1000) {
                if (startImages != null && startImages[0] != null) {
                    Graphics.drawImage(startImages[0], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
                } else {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText("03"), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3, 0);
                }
            } else if (elapsedTime < 2000) {
                if (startImages != null && startImages[1] != null) {
                    Graphics.drawImage(startImages[1], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
                } else {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText("02"), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3, 0);
                }
            } else {
                if (startImages != null && startImages[2] != null) {
                    Graphics.drawImage(startImages[2], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
                } else {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText("01"), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3, 0);
                }
            }
        } else if (raceManager.state == 1) {
            // GO shows during the first second of racing, because elapsedTime was reset when the
            // race started.
            if (elapsedTime < 1000) {
                if (startImages != null && startImages[3] != null) {
                    Graphics.drawImage(startImages[3], GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
                } else {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText("GO"), GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3, 0);
                }
            }

            if (gameMode == 0) {
                hud.drawLapCounter();
                hud.drawTime();

                // Position starts at the car count and drops by one for each other car with less
                // distance, so with 20 cars and the player ahead of 5 it shows 15.
                timer = raceManager.getCar(0).distance;
                position = raceManager.carCount;

                for (int i = 1; i < raceManager.carCount; ++i) {
                    if (timer > raceManager.getCar(i).distance) {
                        --position;
                    }
                }

                hud.drawPosition(position);
            } else if (gameMode == 1) {
                // Mode 1 shows the running time, plus a gear-up prompt when the manual gearbox
                // allows a shift.
                TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(elapsedTime)), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);

                if (raceManager.getCar(0).isManualGearbox() && raceManager.getCar(0).canShiftUp()) {
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_GEAR_UP"), GameConfig.screenWidth / 2, 4 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                }
            } else if (gameMode==2){
                // Shows the time left to the best award still reachable. With index 5 and
                // elapsedTime 205000, gold is gone, so 5000 to silver is shown; past bronze the
                // clock reads zero.
                awardIndex = selectedTrack * 3 + gameMode;

                if (elapsedTime < goldTimes[awardIndex]) {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(goldTimes[awardIndex] - elapsedTime)), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_TIME_TO_GOLD_AWARD"), GameConfig.screenWidth / 2, 3 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                } else if (elapsedTime < silverTimes[awardIndex]) {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(silverTimes[awardIndex] - elapsedTime)), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_TIME_TO_SILVER_AWARD"), GameConfig.screenWidth / 2, 3 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                } else if (elapsedTime < bronzeTimes[awardIndex]) {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(bronzeTimes[awardIndex] - elapsedTime)), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_TIME_TO_BRONZE_AWARD"), GameConfig.screenWidth / 2, 3 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                } else {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText("00:00:00"), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                }
            }

            // Tacho and boost bar are drawn in every mode while racing.
            hud.drawTacho();
            hud.drawBoostBar();
        } else if (raceManager.state == 2) {
            int resultIndex;
            if (gameMode == 0) {
                TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(raceManager.getCar(0).getRaceTime())), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);

                // After the finish, rank comes from race times: each other car with a longer time
                // lowers the number, so a player faster than the other 19 shows 1 / 20.
                timer = raceManager.getCar(0).getRaceTime();
                position = raceManager.carCount;

                for (int i = 1; i < raceManager.carCount; ++i) {
                    if (timer < raceManager.getCar(i).getRaceTime()) {
                        --position;
                    }
                }

                TextRenderer.drawString(GameConfig.rootPanel.mapText(" " + position + " / 20"), 0,
                        (GameConfig.rootPanel.getCellHeight()) / 2, 20, 0);
            } else if (gameMode == 1) {
                TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(raceManager.getCar(0).getRaceTime())), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
            } else if (gameMode == 2) {
                // Same award countdown as during the race, but measured from the player's final
                // race time, so it no longer changes.
                resultIndex = selectedTrack * 3 + gameMode;

                if (raceManager.getCar(0).getRaceTime() < goldTimes[resultIndex]) {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(goldTimes[resultIndex] - raceManager.getCar(0).getRaceTime())), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_TIME_TO_GOLD_AWARD"), GameConfig.screenWidth / 2, 3 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                } else if (raceManager.getCar(0).getRaceTime() < silverTimes[resultIndex]) {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(silverTimes[resultIndex] - raceManager.getCar(0).getRaceTime())), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_TIME_TO_SILVER_AWARD"), GameConfig.screenWidth / 2, 3 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                } else if (raceManager.getCar(0).getRaceTime() < bronzeTimes[resultIndex]) {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(bronzeTimes[resultIndex] - raceManager.getCar(0).getRaceTime())), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                    TextRenderer.drawString(GameConfig.texts.get(Resources.language, "TID_TIME_TO_BRONZE_AWARD"), GameConfig.screenWidth / 2, 3 * GameConfig.rootPanel.getCellHeight() / 2, 17, 0);
                } else {
                    TextRenderer.drawString(GameConfig.rootPanel.mapText("00:00:00"), GameConfig.screenWidth / 2, (GameConfig.rootPanel.getCellHeight()) / 2, 17, 0);
                }
            }
        }
    }

    /**
     * Returns the speed cached by the last unpaused updateRace.
     */
    static long getPlayerSpeed() {
        return playerSpeed;
    }

    /**
     * Called by drawTacho. It clears the cached speed until the next updateRace copies it again,
     * and always returns zero.
     */
    static long resetPlayerSpeed(long val) {
        playerSpeed = 0L;
        return 0L;
    }
}
