/*
 * Shows a block of wrapped text inside a content box, centring it vertically when it fits and
 * otherwise scrolling it with an up button (id 100) and a down button (id 101). setMessage wraps
 * the text into items and decides whether scrolling is needed, advance moves textScroll while a
 * button is held, and update draws the visible lines clipped to the box. The key handlers only
 * press those buttons or mark the screen done, so all movement happens in advance.
 */
package dormerix.menu;

import java.util.Vector;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.system.HudAssets;

public class MessageScreen extends Screen {
   private Vector items = new Vector();
   private int textHeight = 0;
   /**
    * Pixel offset added to every line's y. advance keeps it between the lowest scroll value it
    * computes and 0, so it is zero or negative.
    */
   private int textScroll = 0;
   private boolean scrollable = false;
   private int fontId = 0;
   /**
    * Only the first constructor sets this before applyPosition runs; when true, the content box
    * fields are left as they were instead of being copied from the box.
    */
   private boolean fixedPosition = false;

   public final void releaseFixedPosition(boolean snap) {
      this.fixedPosition = false;
   }

   /**
    * Both buttons start disabled, and advance enables each once there is room to scroll that way.
    * The gaps come from the up image's width, so contentTop and contentHeight must already be set.
    */
   private void layoutScrollButtons() {
      int upX = GameConfig.screenWidth / 2 - HudAssets.scrollUp.getWidth() / 2;
      int upY = this.contentTop - HudAssets.scrollUp.getWidth() - HudAssets.scrollUp.getWidth() / 4;
      Button up = new Button(upX, upY, HudAssets.scrollUp, HudAssets.scrollUpPressed, 100);
      up.setOwner(this);
      up.setDirection(1);
      this.addWidget(up);
      up.setEnabled(false);
      int downY = this.contentTop + this.contentHeight + HudAssets.scrollUp.getWidth() / 4;
      Button down = new Button(upX, downY, HudAssets.scrollDown, HudAssets.scrollDownPressed, 101);
      down.setOwner(this);
      down.setDirection(-1);
      this.addWidget(down);
      down.setEnabled(false);
   }

   public MessageScreen(int x, int y, int w, int h, boolean scrollable, int fontId, boolean fixed, Screen parent) {
      this.scrollable = scrollable;
      this.setActive(this.scrollable);
      this.fontId = fontId;
      this.fixedPosition = fixed;
      this.boxX = x;
      this.boxY = y;
      this.boxWidth = w;
      this.boxHeight = h;
      this.applyPosition();
      if(this.scrollable) {
         this.layoutScrollButtons();
      }

      this.parent = parent;
   }

   public MessageScreen(int x, int y, int w, int h, boolean scrollable) {
      this.scrollable = scrollable;
      this.setActive(this.scrollable);
      this.boxX = x;
      this.boxY = y;
      this.boxWidth = w;
      this.boxHeight = h;
      this.applyPosition();
      if(this.scrollable) {
         this.layoutScrollButtons();
      }

   }

   public MessageScreen(int x, int y, int w, int h, boolean scrollable, Screen parent) {
      this.scrollable = scrollable;
      this.parent = parent;
      this.setActive(this.scrollable);
      this.boxX = x;
      this.boxY = y;
      this.boxWidth = w;
      this.boxHeight = h;
      this.applyPosition();
      if(this.scrollable) {
         this.layoutScrollButtons();
      }

   }

   private void applyPosition() {
      if(!this.fixedPosition) {
         this.contentLeft = this.boxX;
         this.contentTop = this.boxY;
         this.screenWidth = this.boxWidth;
         this.contentHeight = this.boxHeight;
      }

   }

   public final void advance(int elapsed) {
      super.advance(elapsed);
      if(this.scrollable) {
         Widget prev = this.findWidget(100);
         if(prev != null && !prev.enabled && this.textScroll < 0) {
            prev.setEnabled(true);
         }

         if(prev != null && prev.visible && prev.enabled && prev.pressed) {
            if(this.textScroll < 0) {
               // Scroll speed is elapsed/10 pixels per call, so 50 ms moves 5 px; the clamp stops
               // the text at its first line.
               this.textScroll += elapsed / 10;
               if(this.textScroll > 0) {
                  this.textScroll = 0;
               }
            } else {
               // Held while already at the top: the button is disabled and released until
               // scrolling down enables it again.
               prev.setEnabled(false);
               prev.setPressed(false);
            }
         }

         // lowest scroll offset that still shows the last line
         int minScroll = -GameConfig.getPanel(this.fontId).getCellHeight() * (this.items.size() - this.contentHeight / GameConfig.getPanel(this.fontId).getCellHeight());
         // Example for minScroll: 12 lines of 20 px in a 100 px box show 5 lines, so minScroll =
         // -20 * (12 - 5) = -140, and the down button stays usable until textScroll reaches -140.
         Widget next = this.findWidget(101);
         if(next != null && !next.enabled && this.textScroll > minScroll) {
            next.setEnabled(true);
         }

         if(next != null && next.visible && next.enabled && next.pressed) {
            if(this.textScroll > minScroll) {
               this.textScroll -= elapsed / 10;
               if(this.textScroll < minScroll) {
                  this.textScroll = minScroll;
                  return;
               }
            } else {
               next.setEnabled(false);
               next.setPressed(false);
            }
         }
      }

   }

   public final void setMessage(String txt, String tags) {
      // screenWidth serves as the wrap width here, and the scroll is reset so a new message starts
      // at its first line.
      this.items = TextRenderer.wrapText(txt, tags, this.screenWidth, 0);
      this.textScroll = 0;
      this.textHeight = this.items.size() * GameConfig.getPanel(this.fontId).getCellHeight();
      // Example: 6 lines of 20 px give textHeight 120, which exceeds a 100 px box and makes the
      // screen scrollable and active. Buttons come only from the constructors, so a screen built
      // non-scrollable has none and the null checks skip scrolling.
      this.scrollable = this.textHeight > this.contentHeight;
      this.active = this.scrollable;
      if(this.scrollable) {
         this.items = TextRenderer.wrapText(txt, tags, this.screenWidth, 0);
         this.textHeight = this.items.size() * GameConfig.getPanel(this.fontId).getCellHeight();
      }

   }

   public final void setMessage(String txt) {
      this.setMessage(txt, "+");
   }

   public void drawContent() {
   }

   public final void update() {
      int lineHeight = GameConfig.getPanel(this.fontId).getCellHeight();
      int yOffset = 0;
      if(!this.scrollable) {
         // Text that fits is centred: a 100 px box with 3 lines of 20 px gives yOffset 20.
         yOffset = (this.contentHeight - lineHeight * this.items.size()) / 2;
      }

      Graphics.setClip(this.contentLeft, this.contentTop, this.screenWidth, this.contentHeight);

      for(int i = 0; i < this.items.size(); ++i) {
         int y = this.contentTop + i * lineHeight + this.textScroll + yOffset;
         // Lines whose top falls off the screen are skipped; the clip trims the rest to the
         // content box and is restored to full screen afterwards.
         if(y >= 0 && y <= GameConfig.screenHeight) {
            TextRenderer.drawString((String)this.items.elementAt(i), this.contentLeft + this.screenWidth / 2, y, 17, this.fontId);
         }
      }

      Graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
   }

   /**
    * The right and left keys close the screen only when the matching soft-key widget exists and
    * there is a parent to return to; otherwise the key is reported unhandled.
    */
   public boolean onRight() {
      if(this.findWidget(Screen.RIGHT_KEY) != null && this.parent != null) {
         this.done = true;
         return true;
      } else {
         return false;
      }
   }

   public boolean onLeft() {
      if(this.findWidget(Screen.LEFT_KEY) != null && this.parent != null) {
         this.done = true;
         return true;
      } else {
         return false;
      }
   }

   public final boolean onFire() {
      return this.onLeft();
   }

   /**
    * Pressing the down button only flags it, and advance does the movement on later calls. Returns
    * true to consume the key whenever the text scrolls.
    */
   public final boolean onNextButton() {
      if(this.scrollable) {
         Widget w = this.findWidget(101);
         if(w != null) {
            w.setPressed(true);
         }

         return true;
      } else {
         return false;
      }
   }

   public final boolean onNext() {
      if(this.scrollable) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean onPrevButton() {
      if(this.scrollable) {
         Widget w = this.findWidget(100);
         if(w != null) {
            w.setPressed(true);
         }

         return true;
      } else {
         return false;
      }
   }

   public final boolean onPrev() {
      if(this.scrollable) {
         return true;
      } else {
         return false;
      }
   }

   public final void initLayout() {
   }

   public final void reset() {
   }

   public final void onShow() {
      super.onShow();
   }
}
