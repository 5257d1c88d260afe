/*
 * Queues achievement ids and shows them one at a time as a popup at the bottom of the screen, each
 * for a 2000 ms cycle. add enqueues an id and arms the timer. update must be called every frame:
 * it advances the queue, draws the current popup, and goes idle when the queue empties.
 */
package dormerix.race;

import java.util.Vector;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.gfx.ImageLoader;
import dormerix.system.Resources;

public final class AchievementPopup {
   private static Vector queue = new Vector();
   private static long popupStart = 0L;
   private static Image2 popupImage = null;
   private static String detail = "";
   private static String headline = "";

   public static void reset() {
      popupStart = 0L;
   }

   public static void add(int id) {
      AchievementEntry entry = new AchievementEntry();
      entry.id = id;
      queue.addElement(entry);
      if(popupImage == null) {
         popupImage = ImageLoader.load("/gameplay/popup.png");
      }
      if(popupStart == 0L) {
         // Backdating the start by 2001 ms makes the next update see a finished cycle and pull the
         // first entry at once.
         popupStart = GameConfig.now() - 2001L;
      }
   }

   public static void update() {
      if(popupStart > 0L) {
         long elapsed;
         if((elapsed = GameConfig.now() - popupStart) > 2000L) {
            if(queue.size() <= 0) {
               popupStart = 0L;
               return;
            }

            int id = ((AchievementEntry)queue.elementAt(0)).id;
            queue.removeElementAt(0);
            popupStart = GameConfig.now();
            // Ids of 100 or more announce a new survival map. Smaller ids look up the key
            // TID_ACHIEVEMENT_HEADER_ followed by the id, so 7 gives TID_ACHIEVEMENT_HEADER_7.
            if(id >= 100) {
               headline = GameConfig.texts.get(Resources.language, "TID_POPUP_NEW_SURVIVAL_MAP");
               detail = GameConfig.texts.get(Resources.language, "TID_POPUP_NEW_SURVIVAL_MAP_AVAILABLE");
               return;
            }

            headline = GameConfig.texts.get(Resources.language, "TID_NEW_ACHI");
            detail = GameConfig.texts.get(Resources.language, new StringBuffer("TID_ACHIEVEMENT_HEADER_").append(id).toString());
         } else {
            // fixed-point fade value, 4096 means fully visible
            long alpha = 0L;
            if(elapsed <= 300L) {
               alpha = 4096L * elapsed / 300L;
            } else if(elapsed <= 1500L) {
               alpha = 4096L;
            } else if(elapsed <= 1800L) {
               alpha = 4096L - 4096L * (elapsed - 1500L) / 300L;
            } else if(elapsed <= 2000L) {
               alpha = 0L;
            }

            // Fade values are computed for the whole cycle, for example 150 ms gives 2048, but the
            // popup is drawn only in the fully visible window from 300 to 1500 ms.
            if(alpha == 4096L) {
               int y = GameConfig.screenHeight;
               Graphics.drawImage(popupImage, GameConfig.screenWidth / 2, y, 33);
               y = y - popupImage.getHeight();
               TextRenderer.drawString(headline, GameConfig.screenWidth / 2, y, 17, 0);
               y += GameConfig.rootPanel.getCellHeight();
               TextRenderer.drawString(detail, GameConfig.screenWidth / 2, y, 17, 0);
            }

         }
      }
   }
}
