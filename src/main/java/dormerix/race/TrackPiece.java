/*
 * One piece of a track file: a straight, an arc or the closing piece, with the objects that
 * stand beside it. Layout (big-endian): byte type, short length (m; an arc's arc length), short
 * angle (degrees, signed, positive turns right), short heightOffset (m), byte segments, byte
 * object count, then per object byte kind, short side (m from the centre line, negative left),
 * short along (m from the start of the piece).
 */
package dormerix.race;

import java.io.DataInputStream;
import java.io.IOException;

public final class TrackPiece {
	public static final int TYPE_ARC = 1;
	public static final int TYPE_CLOSE = 2;

	public int type;
	public int length;
	public int angle;
	public int heightOffset;
	public int segments;
	private SceneObject[] objects;
	private int[] sides;
	private int[] alongs;

	public final void deserialize(DataInputStream stream) throws IOException {
		this.type = stream.readByte();
		this.length = stream.readShort();
		this.angle = stream.readShort();
		this.heightOffset = stream.readShort();
		this.segments = stream.readByte();
		int count = stream.readByte();
		this.objects = new SceneObject[count];
		this.sides = new int[count];
		this.alongs = new int[count];
		for (int i = 0; i < count; ++i) {
			this.objects[i] = new SceneObject();
			this.objects[i].kind = stream.readByte();
			this.sides[i] = stream.readShort();
			this.alongs[i] = stream.readShort();
		}
	}

	/**
	 * Puts the objects at the roadside once the track is built: start is the node where this
	 * piece begins; each object goes its distance along the centre line, then sideways.
	 */
	public final void placeObjects(TrackNode start) {
		for (int i = 0; i < this.objects.length; ++i) {
			long target = start.distance + ((long) this.alongs[i] << 12);
			TrackNode node = start;
			while (node.next != null && node.next.piece == this && node.next.distance <= target) {
				node = node.next;
			}
			TrackNode next = node.next;
			Vector2 dir = new Vector2();
			dir.x = next.x - node.x;
			dir.y = next.z - node.z;
			dir.normalize();
			long along = target - node.distance;
			if (along > next.length && next.length > 0L) {
				along = next.length;
			}
			long side = (long) this.sides[i] << 12;
			SceneObject object = this.objects[i];
			object.worldX = node.x + along * dir.x / 4096L + side * dir.y / 4096L;
			object.worldY = node.y;
			object.worldZ = node.z + along * dir.y / 4096L - side * dir.x / 4096L;
		}
	}

	public final int getObjectCount() {
		return this.objects.length;
	}

	public final SceneObject getObject(int i) {
		return this.objects[i];
	}

	public final void release() {
		this.objects = new SceneObject[0];
		this.sides = new int[0];
		this.alongs = new int[0];
	}
}
