/*
 * Opens a resource of the application; null when it is missing.
 */
package dormerix.system;

import java.io.InputStream;

public final class FileLoader {
	public static InputStream openStream(String path) {
		return FileLoader.class.getResourceAsStream(path);
	}
}
