/*
 * Drives a race as a game engine. start resets per-race state, and load is called repeatedly to
 * read the race data one stage per call. update and draw forward each frame to RaceController. The
 * pointer and key handlers turn input into the static flags Accel, Brake, Left, Right and
 * pitTouched, using hit tests on the buttons laid out by prepareTouch.
 */
package dormerix.race;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

import dormerix.game.GameConfig;
import dormerix.core.KeyEvent;
import dormerix.core.Log;
import dormerix.core.PointerEvent;
import dormerix.core.Rng;
import dormerix.engine.GameEngine;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;
import dormerix.menu.Screen;
import dormerix.screens.PauseMenu;
import dormerix.system.HudAssets;
import dormerix.system.FileLoader;

public final class RaceEngine extends GameEngine {
   private DataInputStream is = null;
   private int stage = 0;
   private int introTime = 0;
   private Image2[] touch = null;
   private int Lx;
   private int Ly;
   private int Rx;
   private int Ry;
   private int Ax;
   private int Ay;
   private int Bx;
   private int By = 0;
   public static boolean Accel = false;
   public static boolean Brake = false;
   public static boolean Left = false;
   public static boolean Right = false;
   public static boolean pitTouched = false;

   /**
    * Clears all five control flags. update calls it on the idle timeout, and the release handler
    * calls it when the pause menu opens.
    */
   public static void resetInputs() {
      Accel = false;
      Brake = false;
      Left = false;
      Right = false;
      pitTouched = false;
   }

   public final int start() {
      TrackData.prepare();
      TrackData.reset();
      GameConfig.session.reset();
      AchievementPopup.reset();
      Rng.init();
      Rng.seed((int)System.currentTimeMillis() % 1000);
      return RaceController.prepareHints();
   }

   public final int stop() {
      ImageLoader.clearCache();
      this.is = null;
      this.stage = 0;
      return 1;
   }

   /**
    * Each call does one step and advances stage: 0 opens the file, 1 only steps, 2 reads the race
    * and 3 starts it. From stage 4, calls return 1 and do nothing until stop resets stage. If the
    * file cannot be opened, it returns 0 but still moves to stage 1, and later stages skip their
    * work because is stays null.
    */
   public final int load(String path) {
      try {
         InputStream stream;
         if(this.stage == 0) {
            if((stream = FileLoader.openStream(path)) == null) {
               System.out.println(new StringBuffer("is = NULL !!!  ").append(path).toString());
               this.stage = 1;
               return 0;
            }

            this.is = new DataInputStream(stream);
            this.stage = 1;
         } else if(this.stage == 1) {
            this.stage = 2;
         } else if(this.stage == 2) {
            if(this.is != null) {
               RaceController.loadRace(this.is);
            }

            this.stage = 3;
         } else if(this.stage == 3) {
            if(this.is != null) {
               RaceController.startRace();
            }

            this.stage = 4;
         }

         return 1;
      } catch (Exception e) {
         Log.write(16, new StringBuffer("Engine ").append(path).append(" loading error!!!").toString());
         System.out.println(new StringBuffer("Err message = ").append(e.getMessage()).toString());
         e.printStackTrace();
         return 0;
      }
   }

   public final int prepareTouch() {
      GameConfig.inputMode = 4;
      GameConfig.applyInputMode();
      if(GameConfig.touchMode) {
         this.touch = new Image2[4];
         this.touch[0] = ImageLoader.load("/Touch_left.png");
         this.touch[1] = ImageLoader.load("/Touch_right.png");
         this.touch[2] = ImageLoader.load("/Touch_accel.png");
         this.touch[3] = ImageLoader.load("/Touch_Brake.png");
         this.Lx = 10;
         // The steering buttons sit above the pause icon, the tachometer image, their own height
         // and two text rows. The accelerator sits directly above the right button, and the brake
         // sits in the bottom-left corner.
         this.Ly = GameConfig.screenHeight - HudAssets.pauseIcon.getHeight() - RaceController.tachoImage.getHeight() - this.touch[0].getHeight() - (GameConfig.rootPanel.getCellHeight() << 1);
         this.Rx = GameConfig.screenWidth - this.touch[1].getWidth() - 10;
         this.Ry = this.Ly;
         this.Bx = 10;
         this.Ax = GameConfig.screenWidth - this.touch[1].getWidth() - 10;
         this.Ay = this.Ly - this.touch[1].getHeight();
         this.By = GameConfig.screenHeight - this.touch[3].getHeight();
      } else {
         this.touch = null;
      }

      this.introTime = 0;
      return 1;
   }

   public final void update(long delta) {
      // Fires only on the update where introTime crosses 3000 ms. Since a type 1 pointer event
      // resets introTime, held controls are released 3000 ms after the last one; for example,
      // introTime 2980 and delta 40 clear the flags once.
      if(this.introTime < 3000 && this.introTime + (int)delta >= 3000) {
         resetInputs();
      }

      this.introTime += (int)delta;
      RaceController.updateRace((int)delta);
   }

   public final void draw() {
      try {
         RaceController.drawRaceState();
      } catch (Exception e) {
         Log.write(16, new StringBuffer("Race drawing error: ").append(e).toString());
      }

      if(GameEngine.paused) {
         Graphics.drawImage(HudAssets.pauseIconActive, GameConfig.screenWidth, GameConfig.screenHeight, 40);
      } else {
         Graphics.drawImage(HudAssets.pauseIcon, GameConfig.screenWidth, GameConfig.screenHeight, 40);
      }

      // Touch buttons are drawn only in touch mode, while raceManager state is 1 and no pit stop
      // is running. Game mode 1 hides steering, and onPointer likewise skips its steering hit
      // tests.
      if(GameConfig.touchMode && RaceController.raceManager.state == 1 && !PitStop.active) {
         if(RaceController.gameMode != 1) {
            Graphics.drawImage(this.touch[0], this.Lx, this.Ly, 20);
            Graphics.drawImage(this.touch[1], this.Rx, this.Ry, 20);
         }

         // The accelerator hint shows only at a speed of 1 << 12 or more, and it blinks: visible
         // for the first 200 ms of every 400 ms.
         if(RaceController.raceManager.getPlayer().getSpeed() >= 1 << 12 && GameConfig.now() % 400L < 200L) {
            Graphics.drawImage(this.touch[2], this.Ax, this.Ay, 20);
         }

         Graphics.drawImage(this.touch[3], this.Bx, this.By, 20);
      }
   }

   public final void onPointer(PointerEvent evt) {
      try {
         // Type 1 events rerun every hit test, so sliding between buttons switches flags. Type 0
         // handles release, other types are ignored, and any exception ends the event silently.
         if(evt.type == 1) {
            this.introTime = 0;
            // A press in the bottom-right pause corner only sets paused; the pause menu opens on
            // the matching release, so a full tap is needed.
            if(evt.y > GameConfig.screenHeight - HudAssets.pauseIcon.getHeight() && evt.x > GameConfig.screenWidth - HudAssets.pauseIcon.getWidth()) {
               GameEngine.paused = true;
               return;
            }

            GameEngine.paused = false;
            if(RaceController.gameMode != 1) {
               if(evt.x >= this.Lx && evt.x <= this.Lx + this.touch[0].getWidth() && evt.y >= this.Ly && evt.y <= this.Ly + this.touch[0].getHeight()) {
                  Left = true;
               } else {
                  Left = false;
               }

               if(evt.x >= this.Rx && evt.x <= this.Rx + this.touch[0].getWidth() && evt.y >= this.Ry && evt.y <= this.Ry + this.touch[0].getHeight()) {
                  Right = true;
               } else {
                  Right = false;
               }
            }

            if(evt.x >= this.Ax && evt.x <= this.Ax + this.touch[2].getWidth() && evt.y >= this.Ay && evt.y <= this.Ay + this.touch[2].getHeight()) {
               Accel = true;
               // With a single car that is ready, touching the accelerator also launches it, as UP
               // does in onKey.
               if(RaceController.raceManager.getCarCount() == 1 && RaceController.raceManager.getCar(0).isReady()) {
                  RaceController.raceManager.getCar(0).launch();
               }
            } else {
               Accel = false;
            }

            if(evt.x >= this.Bx && evt.x <= this.Bx + this.touch[3].getWidth() && evt.y >= this.By && evt.y <= this.By + this.touch[3].getHeight()) {
               Brake = true;
            } else {
               Brake = false;
            }

            int pitTX0 = PitStop.buttonX - HudAssets.pitIcon.getWidth() / 2;
            int pitTX1 = PitStop.buttonX + HudAssets.pitIcon.getWidth() / 2;
            int pitTY0 = PitStop.buttonY - HudAssets.pitIcon.getHeight() / 2;
            int pitTY1 = PitStop.buttonY + HudAssets.pitIcon.getHeight() / 2;
            if(evt.x >= pitTX0 && evt.x <= pitTX1 && evt.y >= pitTY0 && evt.y <= pitTY1) {
               System.out.println("=================P:PPPPP::::PPPPP===============================");
               pitTouched = true;
               // Returning leaves pitTouched true until a later press outside the button or a
               // release clears it.
               return;
            }

            pitTouched = false;
         } else if(evt.type != 0) {
         } else if(GameEngine.paused && evt.y > GameConfig.screenHeight - HudAssets.pauseIcon.getHeight() && evt.x > GameConfig.screenWidth - HudAssets.pauseIcon.getWidth()) {
            // This is a release in the pause corner while paused: paused is cleared, the pause
            // menu becomes the current screen, and all controls reset.
            GameEngine.paused = false;
            Screen.setCurrent(new PauseMenu());
            resetInputs();
         } else {
            // Any other release lifts every control, so nothing stays held after the finger
            // leaves.
            Left = false;
            Right = false;
            Accel = false;
            Brake = false;
            pitTouched = false;
         }
      } catch (Exception e) {
      }

   }

   public final void onKey(KeyEvent evt) {
      if(evt.pressed) {
         if(evt.code == Canvas.UP && RaceController.raceManager.getCarCount() == 1 && RaceController.raceManager.getCar(0).isReady()) {
            RaceController.raceManager.getCar(0).launch();
         }

         // While no screen is current, pressing the pause key sets paused and releasing it opens
         // the pause menu, the same pairing as the touch pause corner.
         if(Screen.getCurrent() == null && evt.code == GameConfig.pauseKey) {
            GameEngine.paused = true;
         }

         if(!GameConfig.touchMode && Screen.getCurrent() == null) {
            return;
         }
      } else if(Screen.getCurrent() == null && evt.code == GameConfig.pauseKey) {
         GameEngine.paused = false;
         Screen.setCurrent(new PauseMenu());
      }

   }
}
