/*
 * Runs the pit-stop overlay. start snapshots the pit duration and the car's top speed. draw,
 * called each frame, advances the timer and shows a filling stop bar, then a go phase, then
 * restores the player and ends the stop. Timing lives entirely in draw, so the stop progresses
 * only while it is drawn.
 */
package dormerix.race;

import dormerix.game.GameConfig;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;

public final class PitStop {
   public static boolean active = false;
   public static int buttonX;
   public static int buttonY;
   private int fillTime = 0;
   private int goTime = 0;
   private boolean started = false;
   private long savedMaxSpeed;
   private Image2 background;
   private Image2 fill;
   private Image2 stopImage;
   private Image2 goImage;

   public PitStop() {
      this.background = ImageLoader.load("/pit/pitstop_bg.png");
      this.fill = ImageLoader.load("/pit/pitstop_fill.png");
      this.stopImage = ImageLoader.load("/pit/stop.png");
      this.goImage = ImageLoader.load("/pit/go.png");
      this.fillTime = 2000;
      this.goTime = this.fillTime + 1000;
   }

   public final void start() {
      if(!this.started) {
         // The pit duration is scaled by 100 into milliseconds and floored at 2000, so 35 gives
         // 3500 ms of filling and a goTime of 4500.
         this.fillTime = RaceController.timer.getPitDuration() * 100;
         this.fillTime = this.fillTime < 2000?2000:this.fillTime;
         this.goTime = this.fillTime + 1000;
         this.progress = 0;
         this.started = true;
         this.savedMaxSpeed = RaceController.raceManager.getCar(0).getMaxSpeed();
      }

   }

   private int progress;

   public final void draw() {
      if(this.started) {
         this.progress += GameConfig.frameDelta;
         // Example: a progress of 1750 with a fillTime of 3500 gives 50 percent, so half of the
         // fill image's width is drawn.
         int percent = this.progress * 100 / this.fillTime;
         if(this.progress <= this.fillTime) {
            Graphics.drawImage(this.background, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
            int fillWidth = this.fill.getWidth() * percent / 100;
            Graphics.drawRegion(this.fill, 0, 0, fillWidth, this.fill.getHeight(), 0, GameConfig.screenWidth / 2 - this.fill.getWidth() / 2, GameConfig.screenHeight / 2, 20);
            Graphics.drawImage(this.stopImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - this.stopImage.getHeight() / 3, 33);
            // Called on every frame of this phase so the player stays halted.
            RaceController.raceManager.getPlayer().stop();
         } else if(this.progress > this.fillTime && this.progress <= this.goTime) {
            Graphics.drawImage(this.background, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 3);
            int fillWidth = this.fill.getWidth();
            Graphics.drawRegion(this.fill, 0, 0, fillWidth, this.fill.getHeight(), 0, GameConfig.screenWidth / 2 - this.fill.getWidth() / 2, GameConfig.screenHeight / 2, 20);
            Graphics.drawImage(this.goImage, GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 - this.stopImage.getHeight() / 3, 33);
            // During the go phase the player is capped at three quarters of the saved top speed,
            // so 8000 becomes 6000.
            RaceController.raceManager.getPlayer().setMaxSpeed(this.savedMaxSpeed * 75L / 100L);
         } else {
            // Restores full speed, resumes the race timer and clears the shared flag, so the next
            // start call can begin a new stop.
            RaceController.raceManager.getPlayer().setMaxSpeed(this.savedMaxSpeed);
            this.started = false;
            RaceController.timer.resume();
            PitStop.active = false;
         }
      }

   }

   static {
      // The pit button centre sits at 10% of the width and 34% of the height, for example (24,
      // 108) on a 240x320 screen.
      PitStop.buttonX = GameConfig.screenWidth * 10 / 100;
      PitStop.buttonY = GameConfig.screenHeight * 34 / 100;
   }
}
