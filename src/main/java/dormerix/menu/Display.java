package dormerix.menu;

import dormerix.game.GameConfig;
import dormerix.system.HudAssets;

public class Display {
   public int getHeight() {
      return HudAssets.header != null?HudAssets.header.getHeight():GameConfig.screenHeight / 3;
   }

   public Display(String s) {
   }
}
