/*
 * Pre-renders a fog-tinted strip image at several widths and draws the one chosen for a given
 * step. loadPixels captures an image's RGB data. buildFrames must follow it, building per-step
 * frames with one single-row image per source row, and then drops the pixel array. draw picks a
 * row from a texture position.
 */
package dormerix.race;

import javax.microedition.lcdui.Image;

import dormerix.gfx.Graphics;

public final class RotatingSprite {
   private int[] pixels;
   private int sourceWidth = 256;
   private int sourceHeight = 2;
   private SpriteFrame[] frames;
   public int width;
   public int height;
   public int centerX;
   public int centerY;
   public int radius;
   public int scale;
   public int phase;
   public int offset = 0;
   public int shift = 0;
   public int lastFrame = -1;
   private int size;

   public final void buildFrames(int size, long[] overlap, int stepCount) {
      this.size = size;
      this.frames = new SpriteFrame[stepCount];

      for(int s = 0; s < stepCount; ++s) {
         // overlap[s] is a 12-bit fixed-point factor, so a size of 200 with 2048 gives a 100 px
         // frame. The result must be positive because step divides by it.
         int frameWidth = (int)(size * overlap[s]) / 4096;
         this.frames[s] = new SpriteFrame();
         SpriteFrame frame = this.frames[s];
         frame.width = frameWidth;
         int[] rgb = new int[frame.width];
         frame.images = new Image[this.sourceHeight];
         // squared 12-bit fixed-point share of the fog colour for this step
         long t = 4096L * s / stepCount;
         // Example: step 2 of 4 gives t 2048 and blend 1024, so a quarter of each pixel comes from
         // the fog colour, while step 0 keeps the source colours.
         long blend = t * t / 4096L;
         long step = (this.sourceWidth << 12) / frame.width;

         for(int y = 0; y < this.sourceHeight; ++y) {
            for(int x = 0; x < frame.width; ++x) {
               // Nearest-neighbour scaling: a 256 px source drawn into 128 px gives a step of
               // 8192, so x 10 reads source column 20. The clamp guards the last column.
               rgb[x] = (int)(x * step) / 4096;
               if(rgb[x] >= this.sourceWidth) {
                  rgb[x] = this.sourceWidth - 1;
               }

               rgb[x] = this.pixels[y * this.sourceWidth + rgb[x]];
               int red = rgb[x] >> 16 & 255;
               int green = rgb[x] >> 8 & 255;
               int blue = rgb[x] & 255;
               rgb[x] = (int)((blend * RaceController.raceManager.fogColor.red + (4096L - blend) * red) / 4096L) << 16
                     | (int)((blend * RaceController.raceManager.fogColor.green + (4096L - blend) * green) / 4096L) << 8
                     | (int)((blend * RaceController.raceManager.fogColor.blue + (4096L - blend) * blue) / 4096L);
            }

            frame.images[y] = Image.createRGBImage(rgb, frame.width, 1, false);
         }
      }

      this.pixels = null;
   }

   public final void loadPixels(Image image) {
      int iw = image.getWidth();
      int ih = image.getHeight();
      this.pixels = new int[iw * ih];
      image.getRGB(this.pixels, 0, iw, 0, 0, iw, ih);
      this.sourceWidth = iw;
      this.sourceHeight = ih;
   }

   final void draw(int frameIndex, long depth, int x, int y, long texturePos) {
      // Keeps the fractional part of texturePos and maps it onto sourceWidth, then wraps it by the
      // row count; for example, 6144 with width 256 gives 128.
      int framePos = (int)(this.sourceWidth * (texturePos - 4096L * (texturePos / 4096L)) / 4096L);
      int dx = this.frames[frameIndex].width;
      Image frame = this.frames[frameIndex].images[framePos % this.sourceHeight];
      Graphics.drawNativeImage(frame, x - dx / 2, y, 20);
   }
}
