/*
 * Drives an on-screen 4×7 letter keyboard for typing a short name. Each key is a Widget with id
 * 1000 + row*7 + column. Focus moves, touches and confirm all use that formula to map between ids
 * and charGrid cells, and the bottom-right cell works as delete. The first key typed replaces the
 * preset name and later keys append up to maxNameLength. update draws the name with a blinking
 * cursor, and subclasses read the protected name when entry is accepted.
 */
package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.system.HudAssets;
import dormerix.menu.Widget;

public class NameEntryScreen extends SelectionScreen {

	private int maxNameLength = 7;
	protected String name;
	private int cursorColumn;
	private int cursorRow;
	/**
	 * True until the first key is handled, so the preset name is replaced rather than extended.
	 */
	private boolean replaceOnType;
	private long lastKeyTime;
	private static boolean gridReady = false;
	private static String charGrid[][] = {
		{
			"A", "B", "C", "D", "E", "F", "G"
		}, {
			"H", "I", "J", "K", "L", "M", "N"
		}, {
			"O", "P", "Q", "R", "S", "T", "U"
		}, {
			"V", "W", "X", "Y", "Z", " ", "#"
		}
	};

	public NameEntryScreen(String defaultName) {
		cursorColumn = 0;
		cursorRow = 0;
		replaceOnType = true;
		lastKeyTime = 0L;
		name = defaultName;
		// charGrid is static and rewritten in place, so the flag limits the mapText pass to the
		// first instance and stops mapped text from being mapped again.
		if (!gridReady) {
			gridReady = true;
			int i = 0;
			for (; i < 4; i++) {
				for (int j = 0; j < 7; j++) {
					charGrid[i][j] = GameConfig.rootPanel.mapText(charGrid[i][j]);
				}

			}

		}
		// Columns are 68 pixels apart and start 240 left of centre, so seven keys take 476 pixels;
		// rows are 1.5 key heights apart below 1.5 header heights.
		int left = GameConfig.screenWidth / 2 - 240;
		int rowHeight = (3 * HudAssets.keyButton.getHeight()) / 2;
		int top = (3 * HudAssets.header.getHeight()) / 2;
		int id = 1000;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 7; col++) {
				int x = left + col * 68 + HudAssets.keyButton.getWidth() / 2;
				int y = top + row * rowHeight;
				Widget key = new Widget(x, y, HudAssets.keyButton, HudAssets.keyButtonPressed, HudAssets.keyButton, id);
				key.setMessage(charGrid[row][col]);
				addWidget(key);
				id++;
			}

		}

		cursorColumn = 0;
		cursorRow = 0;
		resetAll();
		Widget widget;
		if ((widget = findWidget(1000 + cursorRow * 7 + cursorColumn)) != null) {
			widget.setFocused(true);
		}
	}

	public final void reset() {
		scrollOffset = 0;

		scrollPos = contentHeight;
	}

	public final void update() {
		// Flips between 0 and 1 every 500 of elapsed, alternating a space and an underscore after
		// the name.
		int blink = elapsed / 500 % 2;
		String text = name + GameConfig.rootPanel.mapText(blink == 0 ? " " : "_");
		int keyHeight = HudAssets.keyButton.getHeight();
		int y = GameConfig.screenHeight - 100 - keyHeight;
		TextRenderer.drawString(text, GameConfig.screenWidth / 3, y, 36, 0);
	}

	private void appendChar(String letter) {
		if (replaceOnType) {
			name = "";
		}
		// Letters past maxNameLength are dropped, so a seven-letter name stays seven letters.
		if (name.length() < maxNameLength) {
			name += letter;
		}
	}

	public final boolean activate(int id, boolean wantsFocus) {
		if (super.activate(id, wantsFocus)) {
			if (id >= 1000) {
				// A key within 400 GameConfig.now() units of the last accepted one is ignored and
				// false is returned.
				if (GameConfig.now() - lastKeyTime < 400L) {
					return false;
				}
				// Id 1024 gives index 24, column 3, row 3, letter "Y"; id 1027 gives column 6, row
				// 3, the delete key.
				int index = id - 1000;
				cursorColumn = index % 7;
				cursorRow = index / 7;
				if (cursorColumn == 6 && cursorRow == 3) {
					// Delete on the untouched preset clears it entirely; otherwise it drops the
					// last letter and does nothing on an empty name.
					if (replaceOnType) {
						name = "";
					} else if (name.length() > 0) {
						name = name.substring(0, name.length() - 1);
						
					}
					lastKeyTime = GameConfig.now();
				} else {
					appendChar(charGrid[cursorRow][cursorColumn]);
					lastKeyTime = GameConfig.now();
				}
				// resetAll clears focus from every key before the touched key is focused, so only
				// one stays highlighted.
				resetAll();
				Widget widget;
				if ((widget = findWidget(id)) != null) {
					widget.setFocused(true);
				}
				replaceOnType = false;
			}
			return true;
		} else {
			return false;
		}
	}

	public final boolean moveLeft() {
		cursorColumn--;
		// Columns wrap both ways within 0..6, and rows within 0..3 in moveUp and moveDown.
		if (cursorColumn < 0) {
			cursorColumn = 6;
		}
		
		resetAll();
		Widget widget;
		if ((widget = findWidget(1000 + cursorRow * 7 + cursorColumn)) != null) {
			widget.setFocused(true);
		}
		return true;
	}

	public final boolean moveRight() {
		cursorColumn++;
		if (cursorColumn > 6) {
			cursorColumn = 0;
		}
		
		resetAll();
		Widget widget;
		if ((widget = findWidget(1000 + cursorRow * 7 + cursorColumn)) != null) {
			widget.setFocused(true);
		}
		return true;
	}

	public final boolean moveUp() {
		cursorRow--;
		if (cursorRow < 0) {
			cursorRow = 3;
		}
		
		resetAll();
		Widget widget;
		if ((widget = findWidget(1000 + cursorRow * 7 + cursorColumn)) != null) {
			widget.setFocused(true);
		}
		return true;
	}

	public final boolean moveDown() {
		cursorRow++;
		if (cursorRow > 3) {
			cursorRow = 0;
		}
		
		resetAll();
		Widget widget;
		if ((widget = findWidget(1000 + cursorRow * 7 + cursorColumn)) != null) {
			widget.setFocused(true);
		}
		return true;
	}

	public final boolean canGoBack() {
		return false;
	}

	/**
	 * Same edit as a touched key, but without the 400-unit delay check.
	 */
	public final boolean confirm() {
		if (cursorColumn == 6 && cursorRow == 3) {
			if (replaceOnType) {
				name = "";
			} else if (name.length() > 0) {
				name = name.substring(0, name.length() - 1);
			}
		} else {
			appendChar(charGrid[cursorRow][cursorColumn]);
		}
		replaceOnType = false;
		return true;
	}
}
