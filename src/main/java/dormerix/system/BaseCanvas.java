/*
 * The game canvas base: key-state flags that GameConfig reads, the back buffer, and the upsell,
 * demo and ad queries.
 */
package dormerix.system;

import javax.microedition.lcdui.game.GameCanvas;

import dormerix.game.GameConfig;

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
