/*
 * One point of the track's centre line, linked into the closed loop, with its place in view
 * space after Track.buildRenderList.
 */
package dormerix.race;

public final class TrackNode {
	public long x;
	public long y;
	public long z;
	/** Distance from the start line along the loop. */
	public long distance;
	/** Distance from the previous node. */
	public long length;
	/** How much the AI slows down here, 0..2048 (bends and climbs). */
	public long velocityFactor;
	public long viewX;
	public long viewY;
	public long viewZ;
	public TrackNode next;
	public TrackNode prev;
	public TrackPiece piece;
}
