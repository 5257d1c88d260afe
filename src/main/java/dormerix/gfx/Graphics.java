/*
 * Static drawing facade over the canvas back buffer.
 */
package dormerix.gfx;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import dormerix.system.Application;

public final class Graphics {
	/**
	 * Set by setTarget; every method here except flush draws through it, so setTarget must run
	 * before any drawing.
	 */
	private static javax.microedition.lcdui.Graphics g;

	public static void setTarget(javax.microedition.lcdui.Graphics target) {
		g = target;
	}

	/**
	 * Copies the GameCanvas back buffer to the screen; Application.canvas must be a GameCanvas for
	 * the cast.
	 */
	public static void flush() {
		((GameCanvas) Application.canvas).flushGraphics();
	}

	/**
	 * The colour stays set for later fills; drawLine also changes it.
	 */
	public static void setColor(int rgb) {
		g.setColor(rgb);
	}

	public static void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	/**
	 * Unlike setClip, this intersects the new rectangle with the current clip, so it can only
	 * shrink the drawable area.
	 */
	public static void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public static int getClipX() {
		return g.getClipX();
	}

	public static int getClipY() {
		return g.getClipY();
	}

	public static int getClipWidth() {
		return g.getClipWidth();
	}

	public static int getClipHeight() {
		return g.getClipHeight();
	}

	public static void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawImage(Image2 image, int x, int y, int anchor) {
		if (image != null)
			g.drawImage(image.image, x, y, anchor);
	}

	/**
	 * Width and height are cut to what lies right of sx and below sy: an image 64 wide with sx 48
	 * and w 32 draws w 16.
	 */
	public static void drawRegion(Image2 image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		if (image == null || w <= 0 || h <= 0)
			return;
		// the region is cut to the image, as lcdui refuses one that reaches outside it
		if (w > image.getWidth() - sx)
			w = image.getWidth() - sx;
		if (h > image.getHeight() - sy)
			h = image.getHeight() - sy;
		g.drawRegion(image.image, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * Takes a plain lcdui Image, for callers that hold no Image2, and skips the null check that
	 * drawImage does.
	 */
	public static void drawNativeImage(Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	/**
	 * Leaves color as the current colour for the calls that follow.
	 */
	public static void drawLine(int color, int x1, int y1, int x2, int y2) {
		g.setColor(color);
		g.drawLine(x1, y1, x2, y2);
	}
}
