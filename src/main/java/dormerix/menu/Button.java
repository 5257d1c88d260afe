/*
 * A tappable arrow or key on a screen: activated on release, and held down (pressed) while it is
 * selected, so a screen can act for as long as it is touched.
 */
package dormerix.menu;

import dormerix.gfx.Image2;

public class Button extends Widget {
	protected Screen owner;
	// the step it stands for: 1 up or next, -1 down or previous
	protected int direction;

	public Button(int x, int y, Image2 image, Image2 pressedImage, int id) {
		super(x, y, image, pressedImage, image, id);
	}

	public final void setOwner(Screen owner) {
		this.owner = owner;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setSelected(boolean selected) {
		super.setSelected(selected);
		setPressed(selected);
	}

	public final boolean isActivatable() {
		return true;
	}
}
