/*
 * Holds one pre-scaled frame: its width and one image per source row.
 */
package dormerix.race;

import javax.microedition.lcdui.Image;

final class SpriteFrame {
   public int width;
   public Image[] images;

   public SpriteFrame() {
   }
}
