/*
 * Pages a vertical list of message-box rows the same way as the list screen, using a fixed
 * 60-pixel pitch for both the window size and the row spacing, and adds row activation through the
 * abstract onItemSelected callback. In touch mode selected is -1 while nothing is chosen: the
 * constructor, onShow and a pointer event away from any usable widget set it, and onFire then does
 * nothing. Pointer events first highlight the widget under the point and then run it. Rows can be
 * dropped with clearItems and rebuilt with the add methods.
 */
package dormerix.menu;

import java.util.Vector;
import dormerix.game.GameConfig;
import dormerix.core.PointerEvent;
import dormerix.gfx.Image2;
import dormerix.system.HudAssets;

public abstract class PagedMenu extends Screen {
    protected Vector items;
    private int pageStart;
    private int pageEnd;
    private boolean enabled;
    protected int selected;
    private int pageSize;

    public PagedMenu() {
        items = new Vector();
        pageStart = 0;
        pageEnd = 0;
        enabled = true;
        selected = 0;
        pageSize = 0;
        active = false;
        scrollPos = contentHeight;
        pageStart = 0;
        selected = 0;
        if (GameConfig.touchMode) {
            selected = -1;
        }

        // 590 pixels of content give a 9-row window.
        pageEnd = scrollPos / 60;
        pageSize = pageEnd;
        addNavButtons();
    }

    public final void update() {
        return;
    }

    /**
     * Showing the menu clears selection and focus and puts the cursor on the first row, or on none
     * in touch mode; the window position is kept.
     */
    public final void onShow() {
        deselectAll();
        resetAll();
        selected = 0;
        if (GameConfig.touchMode) {
            selected = -1;
        }

        return;
    }

    public final void advance(int dt) {
        super.advance(dt);
        resetAll();
        Widget widget;
        // With selected at -1 this looks up id 999, which no widget built here has, so no row gets
        // focus.
        if ((widget = findWidget(1000 + selected)) != null) {
            widget.setFocused(true);
        }

        int itemCount = items.size();

        for (int itemIndex = 0; itemIndex < itemCount; ++itemIndex) {
            ((MessageBox) items.elementAt(itemIndex)).setVisible(false);

        }

        // Rows are 60 pixels apart; the visible page is centred in the content area.
        int freeSpace;
        // E.g. 4 rows leave 590 - 240 = 350, so the first row is drawn 175 pixels below contentTop
        // plus scrollOffset.
        if ((freeSpace = scrollPos - items.size() * 60) < 0) {
            freeSpace = scrollPos - (pageEnd - pageStart) * 60;
        }

        int topMargin = freeSpace / 2;

        for (int itemIndex = pageStart;
                itemIndex < pageEnd && itemIndex < items.size();
                ++itemIndex) {
            int contentY = topMargin + (contentTop + scrollOffset) +
                           (itemIndex - pageStart) * 60;
            (widget = (MessageBox) items.elementAt(itemIndex)).setVisible(true);
            widget.setY(contentY);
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

        int playAreaCenterX = GameConfig.screenWidth / 2;
        if (findWidget(1000) != null) {
            // Unlike the list screen, the offset here is the full width of the first row's normal
            // image.
            playAreaCenterX += findWidget(1000).images[0].getWidth();
        }

        for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
            if (findWidget(itemIndex + 1000) != null) {
                findWidget(itemIndex +
                        1000).setX(playAreaCenterX +
                                   (itemIndex << 1) * GameConfig.screenWidth / 10);
            }
        }

        return;
    }

    public final void reset() {
        scrollOffset = 0;
        scrollPos = contentHeight;
        return;
    }

    public boolean onLeft() {
        return false;
    }

    public boolean onRight() {
        return false;
    }

    public abstract void onItemSelected(int selectedIndex);

    /**
     * Rows go from both the row list and the widget list, so the next added row gets id 1000
     * again; selection and window indexes are left as they are.
     */
    public final void clearItems() {
        items.removeAllElements();
        removeItems(1000);
        return;
    }

    protected final void addNavButtons() {
        boolean isScrollable;
        isScrollable = true;
        // The arrows start visible only when scrollPos is negative; with scrollPos at the content
        // height they start hidden, and advance sets their visibility on each call.
        if (scrollPos >= 0) {
            isScrollable = false;
        }

        int upButtonY = contentTop - 30 - 6;
        int downButtonY = contentTop + contentHeight - 30 + 6;
        int buttonX = GameConfig.screenWidth / 2 - HudAssets.arrowUp.getWidth() / 2;
        Button upButton;
        (upButton = new Button(buttonX, upButtonY, HudAssets.arrowUp, HudAssets.arrowUpPressed,
                               100)).setOwner(this);
        upButton.setDirection(1);
        addWidget(upButton);
        upButton.setVisible(isScrollable);
        Button downButton;
        (downButton = new Button(buttonX, downButtonY, HudAssets.arrowDown, HudAssets.arrowDownPressed,
                                 101)).setOwner(this);
        downButton.setDirection(-1);
        addWidget(downButton);
        downButton.setVisible(isScrollable);
        return;
    }

    public final void setSoftKeys(Image2 leftNormal, Image2 leftPressed,
                                  Image2 rightNormal, Image2 rightPressed) {
        super.setSoftKeys(leftNormal, leftPressed, rightNormal, rightPressed);
        // In touch mode the left soft key widget the base class just added is dropped, and the
        // right one stays.
        if (GameConfig.touchMode) {
            removeWidget(LEFT_KEY);
        }

        return;
    }

    public final boolean handleEvent(PointerEvent pointerEvent) {
        Widget widget;
        // A type 1 event only highlights the widget under the point through activate(id, true).
        // Any other type runs that widget only if it is already selected or reports itself
        // activatable: soft keys go to onLeft or onRight, everything else to activate(id, false).
        if (pointerEvent.type == 1) {
            if ((widget = findWidgetAt(pointerEvent.x, pointerEvent.y)) != null) {
                activate(widget.getId(), true);
                return true;
            }
        } else if ((widget = findWidgetAt(pointerEvent.x, pointerEvent.y)) != null &&
                (widget.isSelected() || widget.isActivatable())) {
            deselectAll();
            int widgetCode;
            if ((widgetCode = widget.getId()) == LEFT_KEY) {
                return onLeft();
            } else {
                if (widgetCode == RIGHT_KEY) {
                    return onRight();
                }

                return activate(widgetCode, false);
            }
        } else if (GameConfig.touchMode) {
            // In touch mode, an event that lands on no usable widget clears every highlight and
            // the row cursor.
            deselectAll();
            resetAll();
            selected = -1;
        }

        return false;
    }

    /**
     * The focusing path selects but does not focus; advance focuses widget 1000+selected on its
     * next call. For a plain activation, arrows page and rows call onItemSelected with their
     * index, e.g. id 1003 gives 3.
     */
    public boolean activate(int nextId, boolean wantsFocus) {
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
        } else if (nextId >= 1000) {
            onItemSelected(nextId - 1000);
            return true;
        } else {
            return false;
        }
    }

    public void drawContent() {
        Display.drawBackground(display);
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
            PagedMenu pagedMenu;
            // From -1 in touch mode this test fails and the cursor wraps to the last row.
            if ((pagedMenu = this).selected > 0) {
                --pagedMenu.selected;
                if (pagedMenu.selected < pagedMenu.pageStart) {
                    --pagedMenu.pageStart;
                    --pagedMenu.pageEnd;
                    if (pagedMenu.pageStart < 0) {
                        pagedMenu.pageEnd = pagedMenu.pageEnd + -1 * pagedMenu.pageStart;
                        pagedMenu.pageStart = 0;
                    }
                }
            } else {
                pagedMenu.selected = pagedMenu.items.size() - 1;
                pagedMenu.pageEnd = pagedMenu.selected + 1;
                pagedMenu.pageStart = pagedMenu.pageEnd - pagedMenu.pageSize;
                if (pagedMenu.pageStart < 0) {
                    pagedMenu.pageStart = 0;
                    pagedMenu.pageEnd = pagedMenu.pageSize;
                }
            }
        }

        return true;
    }

    public final boolean onNext() {
        if (enabled) {
            PagedMenu pagedMenu;
            // From -1, the first press moves the cursor to row 0 without sliding the window.
            if ((pagedMenu = this).selected < pagedMenu.items.size() - 1) {
                ++pagedMenu.selected;
                if (pagedMenu.selected >= pagedMenu.pageEnd) {
                    ++pagedMenu.pageStart;
                    ++pagedMenu.pageEnd;
                }
            } else {
                pagedMenu.pageStart = 0;
                pagedMenu.selected = 0;
                pagedMenu.pageEnd = pagedMenu.pageSize;
            }
        }

        return true;
    }

    public boolean onFire() {
        // At -1 no row is chosen, so fire does nothing.
        if (enabled && selected != -1) {
            onItemSelected(selected);
        }

        return true;
    }

    public final void addMessage(String text) {
        // Normal and selected images are the same menu item image; the optional flag ends up in
        // setWrapped.
        Image2 pressedImage = HudAssets.menuItemPressed;
        Image2 normalImage = HudAssets.menuItem;
        Image2 selectedImage = normalImage;
        addItemWidget(text, normalImage, pressedImage, selectedImage, false);
        return;
    }

    public final void addMessageOptional(String text, boolean optional) {
        Image2 pressedImage = HudAssets.menuItemPressed;
        Image2 normalImage = HudAssets.menuItem;
        Image2 selectedImage = normalImage;
        addItemWidget(text, normalImage, pressedImage, selectedImage, optional);
        return;
    }

    /**
     * Rows get an x centred for the normal image, e.g. (480 - 400) / 2 = 40, or 0 if the image is
     * missing; y is set later by advance. These rows pass -1 as the message index, while addItem
     * passes its caller's index and never wraps.
     */
    private void addItemWidget(String text, Image2 normalImage,
    		Image2 pressedImage, Image2 selectedImage, boolean optional) {
        int widgetId = items.size() + 1000;
        int widgetX = 0;
        if (normalImage != null) {
            widgetX = (GameConfig.screenWidth - normalImage.getWidth()) / 2;
        }

        Widget widget;
        (widget = new MessageBox(widgetX, 0, normalImage, pressedImage,
                                 selectedImage, -1, widgetId)).setMessage(text);

        widget.setLines(0);
        widget.setWrapped(optional);
        addWidget(widget);
        items.addElement(widget);
        return;
    }

    public final void addItem(String text, int messageIndex) {
        Image2 pressedImage = HudAssets.menuItemPressed;
        Image2 normalImage = HudAssets.menuItem;
        Image2 selectedImage = normalImage;
        int widgetId = items.size() + 1000;
        int centeredX = 0;
        if (normalImage != null) {
            centeredX = (GameConfig.screenWidth - normalImage.getWidth()) / 2;
        }

        Widget widget;
        (widget = new MessageBox(centeredX, 0, normalImage,
                                 pressedImage, selectedImage, messageIndex, widgetId)).setMessage(text);

        widget.setLines(0);
        widget.setWrapped(false);
        addWidget(widget);
        items.addElement(widget);
        return;
    }
}
