/*
 * Loads images from the resources once and keeps them by path; a missing file gives null.
 */
package dormerix.gfx;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import dormerix.system.FileLoader;

public final class ImageLoader {
	private static Hashtable cache = new Hashtable();

	public static Image2 load(String path) {
		Image2 image = (Image2) cache.get(path);
		if (image != null)
			return image;
		try {
			InputStream stream = FileLoader.openStream(path);
			if (stream == null)
				return null;
			image = new Image2(Image.createImage(stream));
			stream.close();
		} catch (Exception e) {
			System.out.println("Image not loaded: " + path);
			return null;
		}
		cache.put(path, image);
		return image;
	}

	public static void clearCache() {
		cache.clear();
	}
}
