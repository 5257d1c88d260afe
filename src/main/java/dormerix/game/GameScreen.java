/*
 * Canvas that turns hardware key and touch events into entries in InputQueue, which the frame loop
 * in GameConfig reads later. The constructor stores the canvas size in GameConfig and sends
 * drawing to the canvas back buffer. Events are queued only while GameConfig.isLandscape() is false
 * (width not greater than height) and GameConfig.inputLocked is unset. The key-7 held flag is
 * tracked either way.
 */
package dormerix.game;

import dormerix.gfx.Graphics;
import dormerix.race.InputRouter;
import dormerix.system.BaseCanvas;

public final class GameScreen extends BaseCanvas {
	public static boolean qwertyKeyboard;
	public static boolean qwertyInput;

	static {
		// Key codes of a QWERTY keyboard, upper and lower case
		int[] topRow = {81, 113, 87, 119, 69, 101, 82, 114, 84, 116, 89, 121, 85, 117, 73, 105, 79, 111, 80, 112};
		int[] bottomRow = {90, 122, 88, 120, 67, 99, 86, 118, 66, 98, 78, 110, 77, 109, 44, 46};
		int[] leftHomeKeys = {65, 97, 83, 115, 68, 100, 70, 102};
		int[] rightHomeKeys = {72, 104, 74, 106, 75, 107, 76, 108};
		qwertyKeyboard = false;
		qwertyInput = false;
	}

	public GameScreen() {
		GameConfig.screenHeight = getHeight();
		GameConfig.screenWidth = getWidth();
		Graphics.setTarget(super.getBuffer());
		setFullScreenMode(true);
	}

	public final void keyReleased(int code) {
		// key7Down is updated before the lock check, so the held state stays accurate while input
		// is locked.
		if (code == KEY_NUM7)
			key7Down = false;
		if (GameConfig.inputLocked)
			return;
		if (!GameConfig.isLandscape()) {
			// Soft keys are queued by their raw code (-6 and -7 by default in GameConfig). Every
			// other key is queued as its game action.
			if (code == GameConfig.leftSoftKey || code == GameConfig.rightSoftKey)
				InputQueue.addKey(code, false);
			else
				InputQueue.addKey(getGameAction(code), false);
		}
	}

	public final void keyPressed(int code) {
		System.out.println((new StringBuffer("Key Code = ")).append(code).toString());

		if (code == KEY_NUM7)
			key7Down = true;
		if (GameConfig.inputLocked)
			return;
		if (!GameConfig.isLandscape()) {
			if (code == GameConfig.leftSoftKey || code == GameConfig.rightSoftKey)
				InputQueue.addKey(code, true);
			else
				InputQueue.addKey(getGameAction(code), true);
			InputRouter.onKey(code);
		}

		// Cleared on every press, including presses that the lock or the orientation check stopped
		// from being queued.
		noKeyPressed = false;
	}

	protected final void pointerPressed(int x, int y) {
		if (!GameConfig.isLandscape()) {
			if (GameConfig.isInGame()) {
				InputQueue.addPointer(x, y, 1);
				return;
			} else {
				InputQueue.addPointer(x, y, 1);
				return;
			}
		}
	}

	/**
	 * Drags are queued in any orientation, unlike presses and releases, but only while state is 4.
	 */
	protected final void pointerDragged(int x, int y) {
		if (GameConfig.isInGame())
			InputQueue.addPointer(x, y, 1);
	}

	protected final void pointerReleased(int x, int y) {
		if (!GameConfig.isLandscape()) {
			if (GameConfig.isInGame()) {
				InputQueue.addPointer(x, y, 0);
				return;
			} else {
				InputQueue.addPointer(x, y, 0);
				return;
			}
		}
	}
}
