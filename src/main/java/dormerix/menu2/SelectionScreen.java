/*
 * Base of the screens that lay out their own widgets (car, race and name choice): keeps the
 * subclass layout and maps the keys to named actions, each false unless the subclass acts on it.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.menu.Screen;
import dormerix.system.HudAssets;

public abstract class SelectionScreen extends Screen {
	protected boolean drawTitle = true;
	// the bottom panel above the soft key bar
	protected boolean drawFrame = true;
	// the background covers the whole screen, not only the part above bottomY
	protected boolean fullScreen = false;
	// the soft key bar at the bottom
	protected boolean drawMenu = true;
	protected int bottomY = GameConfig.screenHeight - HudAssets.softKeyBar.getHeight();

	public void initLayout() {
	}

	public void drawContent() {
		int w = GameConfig.screenWidth;
		Graphics.setClip(0, 0, w, GameConfig.screenHeight);
		Graphics.setColor(0x202848);
		Graphics.fillRect(0, 0, w, fullScreen ? GameConfig.screenHeight : bottomY);
		Graphics.drawImage(HudAssets.header, 0, 0, 20);
		if (drawTitle && display != null)
			TextRenderer.drawString(display.title, w / 2, display.getHeight() / 2, 3, 0);
		if (drawFrame)
			Graphics.drawImage(HudAssets.bottomPanel, w / 2, bottomY, 33);
		if (drawMenu)
			Graphics.drawImage(HudAssets.softKeyBar, w / 2, GameConfig.screenHeight, 33);
	}

	// Screen calls a pressed UP key onPrev and DOWN onNext
	public boolean onLeft() {
		return onSelect();
	}

	public boolean onRight() {
		return onBack();
	}

	public boolean onFire() {
		return confirm();
	}

	public boolean onLeftArrow() {
		return focusPrev();
	}

	public boolean onLeftArrowReleased() {
		deselectAll();
		return moveLeft();
	}

	public boolean onRightArrow() {
		return focusNext();
	}

	public boolean onRightArrowReleased() {
		deselectAll();
		return moveRight();
	}

	public boolean onPrev() {
		return moveUp();
	}

	public boolean onNext() {
		return moveDown();
	}

	public boolean onSelect() {
		return false;
	}

	public boolean onBack() {
		return false;
	}

	public boolean confirm() {
		return false;
	}

	public boolean focusPrev() {
		return false;
	}

	public boolean focusNext() {
		return false;
	}

	public boolean moveLeft() {
		return false;
	}

	public boolean moveRight() {
		return false;
	}

	public boolean moveUp() {
		return false;
	}

	public boolean moveDown() {
		return false;
	}
}
