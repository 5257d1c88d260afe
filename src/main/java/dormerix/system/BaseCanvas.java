/*
 * The game canvas base: key-state flags that GameConfig reads, the back buffer, and the upsell,
 * demo and ad queries.
 */
package dormerix.system;

import javax.microedition.lcdui.game.GameCanvas;

import dormerix.game.GameConfig;
import dormerix.gfx.Graphics;

public abstract class BaseCanvas extends GameCanvas {
	public boolean key7Down = false;
	public boolean noKeyPressed = true;
	public boolean resumed = false;
	public boolean skipResumeMusic = false;

	protected BaseCanvas() {
		super(false);
	}

	public javax.microedition.lcdui.Graphics getBuffer() {
		return getGraphics();
	}

	/*
	 * The host makes a new back buffer whenever the canvas changes size (full screen mode, rotation),
	 * so drawing is pointed at the new one and the new size is kept.
	 */
	public void setFullScreenMode(boolean mode) {
		super.setFullScreenMode(mode);
		sizeChanged(getWidth(), getHeight());
	}

	protected void sizeChanged(int w, int h) {
		GameConfig.screenWidth = w;
		GameConfig.screenHeight = h;
		Graphics.setTarget(getBuffer());
	}

	public boolean checkUpsell() {
		return GameConfig.upsellEnabled;
	}

	public boolean checkDemo() {
		return GameConfig.demoEnabled && GameConfig.demoOver;
	}

	/*
	 * Stand-in: no ad service exists here, so no ad or interstitial is ever ready.
	 */
	public boolean checkAd() {
		return false;
	}

	public boolean checkInterstitial() {
		return false;
	}
}
