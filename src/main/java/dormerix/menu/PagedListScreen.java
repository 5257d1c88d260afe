/*
 * Shows a vertical list of label rows through a sliding window [pageStart, pageEnd), with up and
 * down arrow buttons (ids 100 and 101) and rows whose ids run from 1000 in insertion order. Row
 * index i and widget id 1000+i are treated as the same row by advance, layoutItems and activate.
 * Key presses call onPrev and onNext, which move the selected index and slide the window. The next
 * advance call hides every row, then shows and positions only those in the window, focuses the
 * selected one and shows each arrow only when rows lie beyond it.
 */
package dormerix.menu;

import java.util.Vector;
import dormerix.game.GameConfig;
import dormerix.system.HudAssets;

public abstract class PagedListScreen extends Screen {
    private Vector items;
    private int pageStart;
    private int pageEnd;
    private boolean enabled;
    private int selected;
    private int pageSize;
    protected int itemHeight;

    public PagedListScreen() {
        items = new Vector();
        pageStart = 0;
        pageEnd = 0;
        enabled = true;
        selected = 0;
        pageSize = 0;
        itemHeight = 0;
        // The window size is the content height divided by the row image height, e.g. 590 / 60
        // gives 9 rows; the item image must be loaded and have non-zero height before
        // construction.
        itemHeight = HudAssets.itemImage.getHeight();
        active = false;
        scrollPos = contentHeight;
        pageStart = 0;
        selected = 0;
        pageEnd = scrollPos / itemHeight;
        pageSize = pageEnd;

        // The arrows sit just outside the content area: on an 800-pixel screen contentTop is 110,
        // so the up arrow is at y 74 and the down arrow at 676.
        int upButtonY = contentTop - 30 - 6;
        int downButtonY = contentTop + contentHeight - 30 + 6;
        int buttonX = GameConfig.screenWidth / 2 - HudAssets.arrowUp.getWidth() / 2;
        Button upButton;
        (upButton = new Button(buttonX, upButtonY, HudAssets.arrowUp,
                               HudAssets.arrowUpPressed, 100)).setOwner(this);
        upButton.setDirection(1);
        addWidget(upButton);
        upButton.setVisible(true);
        Button downButton;
        (downButton = new Button(buttonX, downButtonY, HudAssets.arrowDown,
                                 HudAssets.arrowDownPressed, 101)).setOwner(this);
        downButton.setDirection(-1);
        addWidget(downButton);
        downButton.setVisible(true);
    }

    public final void update() {
        return;
    }

    public void drawContent() {
        Display.drawBackground(display);
    }

    public final void advance(int dt) {
        super.advance(dt);
        resetAll();
        Widget widget;
        if ((widget = findWidget(1000 + selected)) != null) {
            widget.setFocused(true);
        }

        int itemCount = items.size();

        for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
            ((LabelItem) items.elementAt(itemIndex)).setVisible(false);

        }

        // Rows are 60 pixels apart; the visible page is centred in the content area.
        int freeSpace;
        // If every row fits, the spare height is the content height minus all rows; otherwise it
        // is what the rows in the window leave. E.g. 5 rows in 590 pixels leave 290, a top margin
        // of 145; 12 rows with a 9-row window leave 50, a margin of 25.
        if ((freeSpace = scrollPos - items.size() * 60) < 0) {
            freeSpace = scrollPos - (pageEnd - pageStart) * 60;
        }

        int topMargin = freeSpace / 2;

        for (int itemIndex = pageStart; itemIndex < pageEnd &&
                itemIndex < items.size(); ++itemIndex) {
            int drawY = topMargin + (contentTop + scrollOffset) +
                         (itemIndex - pageStart) * 60;

            (widget = (LabelItem) items.elementAt(itemIndex)).setVisible(true);
            widget.setY(drawY);
        }

        if (pageStart == 0) {
            findWidget(100).setVisible(false);
        } else {
            findWidget(100).setVisible(true);
        }

        if (pageEnd >= items.size()) {
            findWidget(101).setVisible(false);
            return;
        }

        findWidget(101).setVisible(true);
    }

    public final void layoutItems() {
        if (findWidget(100) != null) {
            findWidget(100).setVisible(false);
        }

        if (findWidget(101) != null) {
            findWidget(101).setVisible(false);
        }

        int itemX = GameConfig.screenWidth / 2;
        if (findWidget(1000) != null) {
            itemX += HudAssets.itemImage.getWidth() / 2;
        }

        // Rows are fanned out to the right, two tenths of the screen width apart; e.g. on a
        // 480-wide screen with a 400-wide item image, row 0 gets x 440 and row 1 gets 536.
        for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
            if (findWidget(itemIndex + 1000) != null) {
                findWidget(itemIndex + 1000).setX(itemX + (itemIndex << 1) *
                        GameConfig.screenWidth / 10);
            }
        }

        return;
    }

    public final void reset() {
        scrollOffset = 0;
        scrollPos = contentHeight;
        return;
    }

    public final boolean onLeft() {
        return false;
    }

    public boolean onRight() {
        return false;
    }

    public final void addItem(String labelText, int secondaryIndex) {
        // Ids follow the current row count, so rows must only be appended for row i to keep id
        // 1000+i.
        int widgetId = items.size() + 1000;
        int centeredX = GameConfig.screenWidth / 2 - HudAssets.itemImage.getWidth() / 2;

        LabelItem labelItem;
        (labelItem = new LabelItem(centeredX, 0, HudAssets.itemImage,
                                   -1, widgetId)).setText(labelText);
        labelItem.setValue(secondaryIndex);
        addWidget(labelItem);
        items.addElement(labelItem);
        return;
    }

    /**
     * The focusing path selects the named widget and, for a row, records its index; the id must
     * belong to an existing widget, since a missing one leaves widget null. Otherwise only the two
     * arrows act here and any other id returns false.
     */
    public final boolean activate(int nextId, boolean wantsFocus) {
        Widget widget;
        if (wantsFocus) {
            widget = findWidget(nextId);
            deselectAll();
            widget.setSelected(true);
            if (nextId >= 1000) {
                selected = nextId - 1000;
            }

            return true;
        } else if (nextId == 100) {
            onPrev();
            return true;
        } else if (nextId == 101) {
            onNext();
            return true;
        } else {
            return false;
        }
    }

    public final boolean onPrevButton() {
        Widget widget;
        if ((widget = findWidget(100)) != null) {
            widget.setSelected(true);
        }

        return true;
    }

    public final boolean onNextButton() {
        Widget widget;
        if ((widget = findWidget(101)) != null) {
            widget.setSelected(true);
        }

        return true;
    }

    public final boolean onPrev() {
        if (enabled) {
            PagedListScreen listScreen;
            if ((listScreen = this).selected > 0) {
                --listScreen.selected;
                // Moving above the window slides it up one row; the clamp keeps pageStart at zero
                // while keeping the window length.
                if (listScreen.selected < listScreen.pageStart) {
                    --listScreen.pageStart;
                    --listScreen.pageEnd;
                    if (listScreen.pageStart < 0) {
                        listScreen.pageEnd = listScreen.pageEnd + -1 * listScreen.pageStart;
                        listScreen.pageStart = 0;
                    }
                }
            } else {
                // Going up from the first row wraps to the last and ends the window on it; e.g. 12
                // rows and a 9-row window give pageStart 3 and pageEnd 12. With fewer rows than
                // the window, pageStart clamps to 0 and pageEnd to the window size, and advance
                // stops at the row count.
                listScreen.selected = listScreen.items.size() - 1;
                listScreen.pageEnd = listScreen.selected + 1;
                listScreen.pageStart = listScreen.pageEnd - listScreen.pageSize;
                if (listScreen.pageStart < 0) {
                    listScreen.pageStart = 0;
                    listScreen.pageEnd = listScreen.pageSize;
                }
            }
        }

        return true;
    }

    public final boolean onNext() {
        if (enabled) {
            PagedListScreen listScreen;
            if ((listScreen = this).selected < listScreen.items.size() - 1) {
                ++listScreen.selected;
                // Reaching pageEnd slides the window down one row; e.g. with window 0..9, moving
                // from row 8 to 9 makes it 1..10. Past the last row, selection and window wrap to
                // the top.
                if (listScreen.selected >= listScreen.pageEnd) {
                    ++listScreen.pageStart;
                    ++listScreen.pageEnd;
                }
            } else {
                listScreen.pageStart = 0;
                listScreen.selected = 0;
                listScreen.pageEnd = listScreen.pageSize;
            }
        }

        return true;
    }

    public final boolean onFire() {
        return true;
    }
}
