package dormerix.menu;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.system.HudAssets;

public class Display {
   public int getHeight() {
      return HudAssets.header != null?HudAssets.header.getHeight():GameConfig.screenHeight / 3;
   }

   public String title;

   public Display(String s) {
      title = s;
   }

   // clears the screen to the menu background and draws the header bar with the title, if any
   public static void drawBackground(Display display) {
      Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      Graphics.setColor(0x202848);
      Graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      Graphics.drawImage(HudAssets.header, 0, 0, 20);
      if (display != null)
         TextRenderer.drawString(display.title, GameConfig.screenWidth / 2, display.getHeight() / 2, 3, 0);
   }
}
