/*
 * Something standing on or beside the road: its place in the world and, after
 * Track.buildRenderList, in view space. Roadside objects are drawn as plain shapes by kind.
 */
package dormerix.race;

import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;

public class SceneObject {
	public static final int KIND_TREE = 0;
	public static final int KIND_SIGN = 1;
	public static final int KIND_POST = 2;

	public long worldX;
	public long worldY;
	public long worldZ;
	public long viewX;
	public long viewY;
	public long viewZ;
	public Image2 image;
	public int kind;

	/**
	 * Draws the object standing on the ground point (x, y) of the screen, at scale pixels per
	 * metre (20.12).
	 */
	public void draw(int x, int y, long scale) {
		if (this.kind == KIND_TREE) {
			int trunkW = size(scale, 2048L);
			int trunkH = size(scale, 8192L);
			Graphics.setColor(0x6b4423);
			Graphics.fillRect(x - trunkW / 2, y - trunkH, trunkW, trunkH);
			int crownW = size(scale, 16384L);
			int crownH = size(scale, 20480L);
			Graphics.setColor(0x1f6b25);
			Graphics.fillRect(x - crownW / 2, y - trunkH - crownH, crownW, crownH);
			Graphics.setColor(0x2e8a34);
			Graphics.fillRect(x - crownW / 4, y - trunkH - crownH - size(scale, 6144L), crownW / 2, size(scale, 6144L));
		} else if (this.kind == KIND_SIGN) {
			int poleW = size(scale, 1024L);
			int poleH = size(scale, 10240L);
			int boardW = size(scale, 16384L);
			int boardH = size(scale, 8192L);
			Graphics.setColor(0x505050);
			Graphics.fillRect(x - boardW / 3, y - poleH, poleW, poleH);
			Graphics.fillRect(x + boardW / 3 - poleW, y - poleH, poleW, poleH);
			Graphics.setColor(0xf0c020);
			Graphics.fillRect(x - boardW / 2, y - poleH - boardH, boardW, boardH);
			Graphics.setColor(0x202020);
			Graphics.fillRect(x - boardW / 3, y - poleH - boardH * 2 / 3, boardW * 2 / 3, boardH / 3);
		} else {
			int poleW = size(scale, 1024L);
			int poleH = size(scale, 28672L);
			Graphics.setColor(0x8c8c8c);
			Graphics.fillRect(x - poleW / 2, y - poleH, poleW, poleH);
			Graphics.setColor(0xfff4b0);
			Graphics.fillRect(x - poleW * 2, y - poleH - poleW, poleW * 4, poleW * 2);
		}
	}

	/** Pixels of a length in metres (20.12) at the given scale; at least one pixel. */
	protected static int size(long scale, long metres) {
		int px = (int) (scale * metres / 4096L / 4096L);
		return px < 1 ? 1 : px;
	}
}
