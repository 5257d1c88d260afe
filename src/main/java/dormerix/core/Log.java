/*
 * Writes log lines to the console.
 */
package dormerix.core;

public final class Log {
	public static void write(int level, String msg) {
		System.out.println((new StringBuffer("[")).append(level).append("] ").append(msg).toString());
	}
}
