/*
 * A menu item of a PagedMenu: a box with its text; the item value it carries is not drawn.
 */
package dormerix.menu;

import dormerix.gfx.Image2;

public class MessageBox extends Widget {
	public MessageBox(int x, int y, Image2 normal, Image2 pressed, Image2 focused, int value, int id) {
		super(x, y, normal, pressed, focused, id);
	}
}
