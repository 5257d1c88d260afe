/*
 * Loads the career at start and saves it when the application ends.
 */
package dormerix.menu2;

import dormerix.game.Progress;

public final class ResourceManager {
	public final void load() {
		Progress.load();
	}

	public final void release() {
		Progress.save();
	}
}
