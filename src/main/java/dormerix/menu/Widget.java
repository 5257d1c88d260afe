/*
 * A rectangle on a menu screen: an image for each state (normal, pressed, focused) and an optional
 * text centred on it. After setX it slides back to its home x; contains() gives the tap area.
 */
package dormerix.menu;

import java.util.Vector;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;

public class Widget {
	protected int id;
	protected int x;
	protected int y;
	protected int homeX;
	protected int animX;
	protected int targetX;
	protected int endX;
	protected int endY;
	protected Image2[] images = new Image2[3];
	protected boolean visible = true;
	protected boolean enabled = true;
	protected boolean pressed;
	protected boolean selected;
	protected boolean focused;
	protected boolean highlighted;
	private String text;
	private Vector lines;
	private int maxLines;
	private boolean wrapped;

	public Widget() {
	}

	public Widget(int x, int y, Image2 normal, Image2 pressed, Image2 focused, int id) {
		this.id = id;
		this.x = homeX = animX = targetX = x;
		this.y = y;
		images[0] = normal;
		images[1] = pressed;
		images[2] = focused;
		endX = x;
		endY = y;
		if (normal != null) {
			endX += normal.getWidth();
			endY += normal.getHeight();
		}
	}

	public final int getId() {
		return id;
	}

	public boolean contains(int px, int py) {
		return visible && enabled && px >= animX && px < animX + endX - homeX && py >= y && py < endY;
	}

	// starts a slide from x back to the widget's home position
	public final void setX(int x) {
		this.x = targetX = animX = x;
	}

	public final void setY(int y) {
		endY += y - this.y;
		this.y = y;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isActivatable() {
		return false;
	}

	// text is already mapped to glyph indices
	public final void setMessage(String text) {
		this.text = text;
		wrapLines();
	}

	// the most lines a wrapped text shows, 0 for all
	public final void setLines(int maxLines) {
		this.maxLines = maxLines;
		wrapLines();
	}

	public final void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
		wrapLines();
	}

	private void wrapLines() {
		lines = null;
		if (!wrapped || text == null || images[0] == null)
			return;
		lines = TextRenderer.wrapText(text, "+", images[0].getWidth(), 0);
		while (maxLines > 0 && lines.size() > maxLines)
			lines.removeElementAt(lines.size() - 1);
	}

	public void draw() {
		int step = GameConfig.frameDelta * 3 * GameConfig.screenWidth / 1000;
		if (animX > homeX)
			animX = Math.max(homeX, animX - step);
		else if (animX < homeX)
			animX = Math.min(homeX, animX + step);
		if (!visible)
			return;
		Image2 image = images[0];
		if ((pressed || selected || focused) && images[1] != null)
			image = images[1];
		Graphics.drawImage(image, animX, y, 20);
		int centreX = animX + (endX - homeX) / 2;
		int centreY = (y + endY) / 2;
		if (lines != null)
			TextRenderer.drawLines(lines, centreX, centreY, 3, 0);
		else if (text != null)
			TextRenderer.drawString(text, centreX, centreY, 3, 0);
	}
}
