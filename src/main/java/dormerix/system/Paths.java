/*
 * Resource paths.
 */
package dormerix.system;

public final class Paths {
	/**
	 * Resource path the font data is read from; any code can reassign this field.
	 */
	public static String fontFile = "/font.bin";
}
