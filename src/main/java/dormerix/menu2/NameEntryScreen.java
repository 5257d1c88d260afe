package dormerix.menu2;

import dormerix.app.GameApp;
import dormerix.app.TextRenderer;
import dormerix.system.Assets;
import dormerix.ui.KeyButton;
import dormerix.menu.Widget;

public class NameEntryScreen extends ButtonScreen {

	private int maxNameLength = 7;
	private String name;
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
					charGrid[i][j] = GameApp.font.encode(charGrid[i][j]);
				}

			}

		}
		int left = GameApp.screenWidth / 2 - 240;
		int rowHeight = (3 * Assets.keyButton.getHeight()) / 2;
		int top = (3 * Assets.titleBar.getHeight()) / 2;
		int k = 1000;
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 7; col++) {
				int x = left + col * 68 + Assets.keyButton.getWidth() / 2;
				int y = top + row * rowHeight;
				KeyButton f = new KeyButton(x, y, Assets.keyButton, Assets.keyButtonPressed, Assets.keyButton, k);
				f.setLabel(charGrid[row][col]);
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

	public final void onPause() {
		int i = scrollLimit;
		scrollOffset = 0;

		scrollPos = scrollHome;
	}

	public final void render() {
		int j = elapsed % 2;
		String s = name + GameApp.font.encode(j == 0 ? " " : "_");
		int k = Assets.keyButton.getHeight();
		int l = GameApp.screenHeight - 100 - k;
		TextRenderer.drawString(s, GameApp.screenWidth / 3, l, 36, 0);
	}

	private void appendChar(String s) {
		if (name.length() < maxNameLength) {
			name += s;
		}
	}

	public final boolean handleKey(int i, boolean flag) {
		if (super.handleKey(i, flag)) {
			if (i >= 1000) {
				if (GameApp.getTime() - lastKeyTime < 400L) {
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
					lastKeyTime = GameApp.getTime();
				} else {
					appendChar(charGrid[cursorRow][cursorColumn]);
					lastKeyTime = GameApp.getTime();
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
