/*
 * An lcdui Image, with the static anchor offsets that the game sets.
 */
package dormerix.gfx;

import javax.microedition.lcdui.Image;

public final class Image2 {
	public static int anchorX = 0;
	public static int anchorY = 0;
	public Image image;

	public Image2(Image image) {
		this.image = image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public static void setOffset(int x, int y) {
		anchorX = x;
		anchorY = y;
	}
}
