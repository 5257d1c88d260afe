package dormerix.menu2;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.system.HudAssets;
import dormerix.menu.Widget;
import dormerix.menu.Widget;

public class NameEntryScreen extends SelectionScreen {

	private int maxNameLength = 7;
	protected String name;
	private int cursorColumn;
	private int cursorRow;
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

	public NameEntryScreen(String s) {
		cursorColumn = 0;
		cursorRow = 0;
		replaceOnType = true;
		lastKeyTime = 0L;
		name = s;
		if (!gridReady) {
			gridReady = true;
			int i = 0;
			for (; i < 4; i++) {
				for (int j = 0; j < 7; j++) {
					charGrid[i][j] = GameConfig.rootPanel.mapText(charGrid[i][j]);
				}

			}

		}
		int left = GameConfig.screenWidth / 2 - 240;
		int rowHeight = (3 * HudAssets.keyButton.getHeight()) / 2;
		int top = (3 * HudAssets.header.getHeight()) / 2;
		int k = 1000;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 7; col++) {
				int x = left + col * 68 + HudAssets.keyButton.getWidth() / 2;
				int y = top + row * rowHeight;
				Widget f = new Widget(x, y, HudAssets.keyButton, HudAssets.keyButtonPressed, HudAssets.keyButton, k);
				f.setMessage(charGrid[row][col]);
				addWidget(f);
				k++;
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
		int i = screenWidth;
		scrollOffset = 0;

		scrollPos = contentHeight;
	}

	public final void update() {
		int j = elapsed / 500 % 2;
		String s = name + GameConfig.rootPanel.mapText(j == 0 ? " " : "_");
		int k = HudAssets.keyButton.getHeight();
		int l = GameConfig.screenHeight - 100 - k;
		TextRenderer.drawString(s, GameConfig.screenWidth / 3, l, 36, 0);
	}

	private void appendChar(String s) {
		if (replaceOnType) {
			name = "";
		}
		if (name.length() < maxNameLength) {
			name += s;
		}
	}

	public final boolean activate(int i, boolean flag) {
		if (super.activate(i, flag)) {
			if (i >= 1000) {
				if (GameConfig.now() - lastKeyTime < 400L) {
					return false;
				}
				int j = i - 1000;
				cursorColumn = j % 7;
				cursorRow = j / 7;
				if (cursorColumn == 6 && cursorRow == 3) {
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
				resetAll();
				Widget widget;
				if ((widget = findWidget(i)) != null) {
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
