package dormerix.race;

import dormerix.core.Game;
import dormerix.core.TextUtils;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import dormerix.graphics.Sprite;
import dormerix.results.DragResultScreen;
import dormerix.results.RaceResultScreen;
import dormerix.results.TimeTrialResultScreen;
import dormerix.menu.Screen;
import dormerix.system.Localization;

import java.io.DataInputStream;
import java.util.Vector;

public final class RaceController {

    public static RaceTimer timer = new RaceTimer();
    public static Vector boostHints = new Vector();
    public static Vector keyHints = new Vector();
    public static final int[] gearLevels = {8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] goldTimes = {200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000,
            200000, 20000, 200000, 200000, 20000, 200000};
    public static final int[] silverTimes = {25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000,
            25000, 25000, 210000, 25000, 25000, 210000};
    public static final int[] bronzeTimes = {30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000,
            30000, 30000, 225000, 30000, 30000, 225000};
    public static int[] splitTimes = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static int[] engineCurve = {131072000, 61440000, 122880000, 131072000, 61440000, 131072000, 131072000,
            61440000, 131072000, 144588800, 61440000, 144588800, 139264000, 61440000, 139264000};
    public static int trackCount = 3;
    private static Sprite[] startImages;
    public static Sprite tachoImage;
    private static int boostTimer;
    public static boolean paused;
    public static int elapsedTime;
    private static long frameTime;
    public static int pendingCount;
    public static int gameMode;
    public static int selectedTrack;
    public static RaceManager raceManager = new RaceManager();
    public static int currentPosition;
    public static int phase;
    protected static RaceHud hud = new RaceHud();

    public static void loadRace(DataInputStream dataInputStream) {
        int nTrackID = selectedTrack;

        int height1 = 80 * Game.screenHeight / 320;

        int height2 = 82 * Game.screenHeight / 320;

        if (height2 <= height1) {
            height2 = height1 + 1;
        }

        int height3 = 38400 / Game.screenHeight;

        raceManager.initView(Game.screenWidth, Game.screenHeight, height1, height2,
                height3, (Game.screenWidth << 12) / 240, 21);

        raceManager.load(dataInputStream, nTrackID);
    }

    public static void startRace() {
        int i = selectedTrack;
        RaceManager raceManager = RaceController.raceManager;
        Track track = raceManager.getTrack();
        track.setLapDistance(track.loopLength);

        if (gameMode == 1) {
            i = 10;
        }

        CarController carController;
        if (i != Track.lastTrackIndex) {
            System.out.println("nTrackIndex != CGTrack.m_nLastTrackIndex");

            new BasicCarController();

            if (selectedTrack % 3 == 0) {
                carController = new BasicCarController();
            } else if (selectedTrack % 3 == 1) {
                carController = new MediumCarController();
            } else if (selectedTrack % 3 == 2) {
                carController = new AdvancedCarController();
            } else {
                carController = new BasicCarController();
            }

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

        Track.lastTrackIndex = i;

        if (gameMode == 1) {
            Track.lastTrackIndex = 10;
        }

        raceManager.raceStep = 0;

        if (gameMode == 0) {
            raceManager.setCarCount(20);
        } else if (gameMode == 1) {
            raceManager.setCarCount(2);
        } else {
            raceManager.setCarCount(1);
        }

        raceManager.setLapCount(trackCount);

        if (gameMode == 1) {
            (raceManager.getCar(0)).setManualGearbox(true);
        }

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

        elapsedTime = 0;
        frameTime = 0L;
        paused = false;
        boostTimer = 0;

        if (startImages == null) {
            startImages = new Sprite[4];
            startImages[0] = ImageLoader.load("/gameplay/start_01.png");
            startImages[1] = ImageLoader.load("/gameplay/start_02.png");
            startImages[2] = ImageLoader.load("/gameplay/start_03.png");
            startImages[3] = ImageLoader.load("/gameplay/start_04.png");
        }

        tachoImage = ImageLoader.load("/gameplay/tacho.png");

        RaceSettings.prepare();

        phase = 0;
    }

    public static int prepareHints() {
        Trig.init();

        Sprite.anchorX = 10;
        Sprite.anchorY = 7;

        String boostMsg = Game.texts.getText(Localization.textTable, "ID_PRESS_2_TO_BOOST");
        boostHints = TextUtils.splitText(boostMsg, "+", Game.screenWidth, 0);

        String keyMsg = Game.texts.getText(Localization.textTable, "ID_KEY_TO_PIT");
        keyHints = TextUtils.splitText(keyMsg, "+", Game.screenWidth, 0);

        Sprite.anchorX = 4;
        Sprite.anchorY = 4;

        return 1;
    }

    public static void armBoost() {
        boostTimer = 1;
    }

    public static void updateRace(int timeDelta) {
        if (paused) {
            return;
        }

        RaceController.raceManager.timeStep = timeDelta << 12;
        RaceController.raceManager.timeStep /= 1000L;

        elapsedTime += timeDelta;
        frameTime = RaceController.raceManager.getPlayer().speed;

        if (boostTimer > 0) {
            boostTimer += timeDelta;

            if (boostTimer > 2000) {
                boostTimer = 0;
            }
        }

        if (raceManager.state == 0) {
            if (elapsedTime >= 3000) {
                raceManager.start();
                elapsedTime = 0;
            }
        } else {
            if (raceManager.getStage() == 1) {
                if (!Game.isUpHeld() && !TouchInput.upPressed) {
                    if (Game.isBoostHeld() || TouchInput.boostPressed) {
                        raceManager.getPlayer().brake();
                        raceManager.getPlayer().setBrakeLevel(1);
                    } else {
                        raceManager.getPlayer().releaseThrottle();
                    }
                } else {
                    raceManager.getPlayer().accelerate();
                }

                if (gameMode != 1) {
                    if (!Game.isDownHeld() && !TouchInput.downPressed) {
                        if (Game.isBrakeHeld() || TouchInput.brakePressed) {
                            raceManager.getPlayer().steerRight();
                        } else {
                            raceManager.getPlayer().setSteering(0);
                        }
                    } else {
                        raceManager.getPlayer().steerLeft();
                    }
                }
            } else if (raceManager.state == 2) {
                if (elapsedTime >= 2000) {
                    Game.screenState = 3;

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

        int oldRaceStage = raceManager.getStage();
        raceManager.update();

        if (oldRaceStage == 1 && raceManager.getStage() == 2) {
            elapsedTime = 0;
            System.out.println("FINISH!!!");
        }
    }

    public static void drawRaceState() {
        int position = 0;
        long timer = 0L;
        int awardIndex = 0;

        if (paused) {
            return;
        }

        if (raceManager.state == 0) {
            if (elapsedTime < 1000) {
                if (startImages != null && startImages[0] != null) {
                    Painter.drawImage(startImages[0], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                } else {
                    TextUtils.drawText(Game.fontMetrics.prepareText("03"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
                }
            } else if (elapsedTime < 2000) {
                if (startImages != null && startImages[1] != null) {
                    Painter.drawImage(startImages[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                } else {
                    TextUtils.drawText(Game.fontMetrics.prepareText("02"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
                }
            } else {
                if (startImages != null && startImages[2] != null) {
                    Painter.drawImage(startImages[2], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                } else {
                    TextUtils.drawText(Game.fontMetrics.prepareText("01"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
                }
            }
        } else if (raceManager.state == 1) {
            if (elapsedTime < 1000) {
                if (startImages != null && startImages[3] != null) {
                    Painter.drawImage(startImages[3], Game.screenWidth / 2, Game.screenHeight / 2, 3);
                } else {
                    TextUtils.drawText(Game.fontMetrics.prepareText("GO"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
                }
            }

            if (gameMode == 0) {
                hud.drawLapCounter();
                hud.drawTime();

                timer = raceManager.getCar(0).distance;
                position = raceManager.carCount;

                for (int i = 1; i < raceManager.carCount; ++i) {
                    if (timer > raceManager.getCar(i).distance) {
                        --position;
                    }
                }

                hud.drawPosition(position);
            } else if (gameMode == 1) {
                TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(elapsedTime)), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);

                if (raceManager.getCar(0).isManualGearbox() && raceManager.getCar(0).canShiftUp()) {
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_GEAR_UP"), Game.screenWidth / 2, 4 * Game.fontMetrics.getHeight() / 2, 17, 0);
                }
            } else if (gameMode==2){
                awardIndex = selectedTrack * 3 + gameMode;

                if (elapsedTime < goldTimes[awardIndex]) {
                    TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(goldTimes[awardIndex] - elapsedTime)), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_TIME_TO_GOLD_AWARD"), Game.screenWidth / 2, 3 * Game.fontMetrics.getHeight() / 2, 17, 0);
                } else if (elapsedTime < silverTimes[awardIndex]) {
                    TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(silverTimes[awardIndex] - elapsedTime)), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_TIME_TO_SILVER_AWARD"), Game.screenWidth / 2, 3 * Game.fontMetrics.getHeight() / 2, 17, 0);
                } else if (elapsedTime < bronzeTimes[awardIndex]) {
                    TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(bronzeTimes[awardIndex] - elapsedTime)), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_TIME_TO_BRONZE_AWARD"), Game.screenWidth / 2, 3 * Game.fontMetrics.getHeight() / 2, 17, 0);
                } else {
                    TextUtils.drawText(Game.fontMetrics.prepareText("00:00:00"), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                }
            }

            hud.drawTacho();
            hud.drawBoostBar();
        } else if (raceManager.state == 2) {
            int resultIndex;
            if (gameMode == 0) {
                TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(raceManager.getCar(0).getRaceTime())), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);

                timer = raceManager.getCar(0).getRaceTime();
                position = raceManager.carCount;

                for (int i = 1; i < raceManager.carCount; ++i) {
                    if (timer < raceManager.getCar(i).getRaceTime()) {
                        --position;
                    }
                }

                TextUtils.drawText(Game.fontMetrics.prepareText(" " + position + " / 20"), 0,
                        (Game.fontMetrics.getHeight()) / 2, 20, 0);
            } else if (gameMode == 1) {
                TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(raceManager.getCar(0).getRaceTime())), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
            } else if (gameMode == 2) {
                resultIndex = selectedTrack * 3 + gameMode;

                if (raceManager.getCar(0).getRaceTime() < goldTimes[resultIndex]) {
                    TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(goldTimes[resultIndex] - raceManager.getCar(0).getRaceTime())), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_TIME_TO_GOLD_AWARD"), Game.screenWidth / 2, 3 * Game.fontMetrics.getHeight() / 2, 17, 0);
                } else if (raceManager.getCar(0).getRaceTime() < silverTimes[resultIndex]) {
                    TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(silverTimes[resultIndex] - raceManager.getCar(0).getRaceTime())), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_TIME_TO_SILVER_AWARD"), Game.screenWidth / 2, 3 * Game.fontMetrics.getHeight() / 2, 17, 0);
                } else if (raceManager.getCar(0).getRaceTime() < bronzeTimes[resultIndex]) {
                    TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(bronzeTimes[resultIndex] - raceManager.getCar(0).getRaceTime())), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                    TextUtils.drawText(Game.texts.getText(Localization.textTable, "TID_TIME_TO_BRONZE_AWARD"), Game.screenWidth / 2, 3 * Game.fontMetrics.getHeight() / 2, 17, 0);
                } else {
                    TextUtils.drawText(Game.fontMetrics.prepareText("00:00:00"), Game.screenWidth / 2, (Game.fontMetrics.getHeight()) / 2, 17, 0);
                }
            }
        }
    }

    static long getFrameTime() {
        return frameTime;
    }

    static long resetFrameTime(long val) {
        frameTime = 0L;
        return 0L;
    }
}
