/*
 * One queued achievement popup.
 */
package dormerix.race;

public final class AchievementEntry {
	public int id;
}
