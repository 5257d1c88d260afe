/*
 * Base class for menu screens: it owns an ordered widget list, keeps one static current screen,
 * turns key and pointer events into overridable hooks, and draws. setCurrent calls onShow and then
 * advance(0), so a screen is laid out before it is first drawn. Each render draws the subclass
 * content, recomputes the layout, calls update and then paints the widgets in insertion order,
 * skipping the two soft keys unless this screen is current. Widgets are looked up by id with a
 * linear scan in which the first match wins, and the default hooks return false so subclasses
 * override only what they handle.
 */
package dormerix.menu;

import java.util.Vector;
import dormerix.game.GameConfig;
import dormerix.core.KeyEvent;
import dormerix.core.PointerEvent;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import javax.microedition.lcdui.Canvas;

public abstract class Screen {
    /**
     * Widget ids for the left and right soft key buttons; the paged screens use 100 and 101 for
     * arrows and 1000 upwards for rows.
     */
    public static int LEFT_KEY = 1;
    public static int RIGHT_KEY = 2;
    private static Screen current = null;
    protected Display display;
    protected int elapsed = 0;
    protected boolean done = false;
    protected int boxX;
    protected int boxY;
    protected int boxWidth;
    protected int boxHeight;
    protected int contentLeft;
    protected int contentTop;
    protected int screenWidth;
    protected int contentHeight;
    protected int scrollOffset;
    protected int scrollPos;
    protected boolean active = false;
    protected Screen parent = null;
    private Vector widgets = null;
    private boolean paused = false;
    /**
     * Height of the content area that initLayout places above a 100-pixel bottom strip.
     */
    protected int baseHeight = 590;

    public Screen() {
        done = false;
        parent = null;
        widgets = new Vector();
        // initLayout runs here, before any subclass constructor body, so subclasses can read
        // contentTop and contentHeight while building their widgets.
        initLayout();
    }

    public static void setCurrent(Screen screen) {
        current = screen;
        if (current != null) {
            current.onShow();
            current.advance(0);
        }

        return;
    }

    public static Screen getCurrent() {
        return current;
    }

    public final int getElapsed() {
        return elapsed;
    }

    public final boolean isDone() {
        return done;
    }

    final protected void addWidget(Widget widget) {
        widgets.addElement(widget);
        return;
    }

    final protected Widget findWidget(int targetId) {
        int widgetCount = widgets.size();

        for (int index = 0; index < widgetCount; ++index) {
            Widget widget;
            if ((widget = (Widget) widgets.elementAt(index)).getId() == targetId) {
                return widget;
            }
        }

        return null;
    }

    /**
     * Only the first widget with the id is removed; the result tells whether one was found.
     */
    final protected boolean removeWidget(int targetId) {
        int widgetCount = widgets.size();

        for (int index = 0; index < widgetCount; ++index) {
            Widget widget;
            if ((widget = (Widget) widgets.elementAt(index)).getId() == targetId) {
                widgets.removeElementAt(index);
                return true;
            }
        }

        return false;
    }

    // Removes every item widget; items use ids from 1000 upwards.
    final protected boolean removeItems(int minId) {
        // Walks from the end so that removing an element does not shift the ones still to be
        // checked.
        for (int index = widgets.size() - 1;
                index >= 0; --index) {
            Widget widget;
            if ((widget = (Widget) widgets.elementAt(index)).getId() >= 1000) {
                widgets.removeElementAt(index);
            }
        }

        return true;
    }

    final protected Widget findWidgetAt(int pointX, int pointY) {
        int widgetCount = widgets.size();

        // Where widgets overlap, the one added first wins.
        for (int index = 0; index < widgetCount; ++index) {
            Widget widget;
            if ((widget = (Widget) widgets.elementAt(index)).contains(pointX, pointY)) {
                return widget;
            }
        }

        return null;
    }

    final protected void deselectAll() {
        int widgetCount = widgets.size();

        for (int index = 0; index < widgetCount; ++index) {
            ((Widget) widgets.elementAt(index)).setSelected(false);

        }

        return;
    }

    /**
     * Clears focus only; deselectAll is the one that clears selection.
     */
    final protected void resetAll() {
        int widgetCount = widgets.size();

        for (int index = 0; index < widgetCount; ++index) {
            ((Widget) widgets.elementAt(index)).setFocused(false);

        }

        return;
    }

    public final void setDisplay(Display display) {
        this.display = display;
        return;
    }

    public final void setParent(Screen parentScreen) {
        parent = parentScreen;
        return;
    }

    public final Screen getParent() {
        return parent;
    }

    public final void setActive(boolean active) {
        this.active = active;
        return;
    }

    public void setSoftKeys(Image2 leftNormal, Image2 leftPressed,
            Image2 rightNormal, Image2 rightPressed) {
        removeWidget(LEFT_KEY);
        if (leftNormal != null) {
            // Soft keys are anchored to the bottom corners by their own image size, e.g. an 80x40
            // right key on a 480x800 screen sits at 400,760. A null normal image leaves that key
            // absent once the old one is removed.
            addWidget(new Widget(0, GameConfig.screenHeight - leftNormal.getHeight(),
                    leftNormal, leftPressed, leftNormal, LEFT_KEY));
        }

        removeWidget(RIGHT_KEY);
        if (rightNormal != null) {
            int rightWidth = rightNormal.getWidth();
            int rightHeight = rightNormal.getHeight();
            int widgetX = GameConfig.screenWidth - rightWidth;
            int widgetY = GameConfig.screenHeight - rightHeight;
            addWidget(new Widget(widgetX, widgetY,
                    rightNormal, rightPressed, rightNormal, RIGHT_KEY));
        }

        return;
    }

    public abstract void update();

    public abstract void drawContent();

    public void reset() {
        return;
    }

    public void onShow() {
        deselectAll();
        return;
    }

    /**
     * Highlights the left soft key without running its action, and returns false when there is
     * none.
     */
    public final boolean activateLeft() {
        Widget widget = findWidget(LEFT_KEY);
        deselectAll();
        if (widget != null) {
            widget.setSelected(true);
            widget.setFocused(true);
            return true;
        }

        return false;
    }

    public boolean onFireReleased() {
        return activateLeft();
    }

    public boolean onLeftArrowReleased() {
        return false;
    }

    public boolean onRightArrowReleased() {
        return false;
    }

    public boolean onLeft() {
        return false;
    }

    public boolean onRight() {
        return false;
    }

    /**
     * By default fire acts like the left soft key, and its release only highlights that key.
     */
    public boolean onFire() {
        return onLeft();
    }

    public boolean onPrevButton() {
        return false;
    }

    public boolean onPrev() {
        return false;
    }

    public boolean onNextButton() {
        return false;
    }

    public boolean onNext() {
        return false;
    }

    public boolean onLeftArrow() {
        return false;
    }

    public boolean onRightArrow() {
        return false;
    }

    /**
     * Only the focusing path acts here; nextId must name an existing widget, since a missing one
     * leaves widget null.
     */
    public boolean activate(int nextId, boolean wantsFocus) {
        if (wantsFocus) {
            Widget widget = findWidget(nextId);
            deselectAll();
            widget.setSelected(true);
            widget.setFocused(true);
            return true;
        }
        return false;
    }

    public final void render() {
        // Content is drawn first so widgets paint over it; initLayout runs every frame, so a
        // change to baseHeight takes effect on the next render.
        drawContent();
        initLayout();
        update();
        if (this == current) {
        	int widgetCount;
            Graphics.setClip(0, 0, GameConfig.screenWidth,
                    GameConfig.screenHeight);
            int index = 0;

            for (widgetCount = widgets.size(); index < widgetCount; ++index) {
                ((Widget) widgets.elementAt(index)).draw();

            }
            return;
        }

        // A screen that is not the current one is drawn without its soft keys.
        Graphics.setClip(0, 0, GameConfig.screenWidth,
                GameConfig.screenHeight);
        int index = 0;

        for (int widgetCount = widgets.size(); index < widgetCount; ++index) {
            Widget widget;
            if ((widget = (Widget) widgets.elementAt(index)) != null &&
                    widget.getId() != LEFT_KEY && widget.getId() !=
                    RIGHT_KEY) {
                widget.draw();
            }
        }

        return;
    }

    public void advance(int dt) {
        elapsed += dt;
        return;
    }

    public void initLayout() {
        contentLeft = 0;
        // E.g. on an 800-pixel screen contentTop is 800 - 100 - 590 = 110.
        contentTop = GameConfig.screenHeight - 100 - baseHeight;
        screenWidth = GameConfig.screenWidth;
        contentHeight = baseHeight;
        return;
    }

    public boolean handleEvent(PointerEvent pointerEvent) {
        Widget widget;
        // A type 1 event highlights the widget under the point; other types run its action only if
        // it is already selected or activatable.
        if (pointerEvent.type == 1) {
            if ((widget = findWidgetAt(pointerEvent.x, pointerEvent.y)) != null) {
                activate(widget.getId(), true);
                return true;
            }
        } else if ((widget = findWidgetAt(pointerEvent.x, pointerEvent.y)) != null &&
                (widget.isSelected() || widget.isActivatable())) {
            deselectAll();
            int widgetId;
            if ((widgetId = widget.getId()) == LEFT_KEY) {
                return onLeft();
            } else if (widgetId == RIGHT_KEY) {
                return onRight();
            } else {
                return activate(widgetId, false);
            }
        }

        return false;
    }

    public boolean handleKey(KeyEvent keyEvent) {
        // Presses clear the highlight and run the action hooks, while releases of the soft keys
        // and arrows only highlight the matching button. Soft-key codes are compared first, so
        // they win if one equals a game action code.
        if (keyEvent.pressed) {
            deselectAll();
            if (keyEvent.code == GameConfig.leftSoftKey) {
                return onLeft();
            } else if (keyEvent.code == GameConfig.rightSoftKey) {
                return onRight();
            } else if (keyEvent.code == Canvas.FIRE) {
                return onFire();
            } else if (keyEvent.code == Canvas.UP) {
                return onPrev();
            } else if (keyEvent.code == Canvas.DOWN) {
                return onNext();
            } else if (keyEvent.code == Canvas.LEFT) {
                return onLeftArrow();
            } else if (keyEvent.code == Canvas.RIGHT) {
                return onRightArrow();
            } else {
                return false;
            }
        } else if (keyEvent.code == GameConfig.leftSoftKey) {
            return activateLeft();
        } else if (keyEvent.code == GameConfig.rightSoftKey) {
            // Highlights the right soft key; without one, control falls through to the final
            // false.
            Widget widget = findWidget(RIGHT_KEY);
            deselectAll();
            if (widget != null) {
                widget.setSelected(true);
                widget.setFocused(true);
                return true;
            }
        } else if (keyEvent.code == Canvas.FIRE) {
            return onFireReleased();
        } else if (keyEvent.code == Canvas.LEFT) {
            return onLeftArrowReleased();
        } else if (keyEvent.code == Canvas.RIGHT) {
            return onRightArrowReleased();
        } else if (keyEvent.code == Canvas.DOWN) {
            // Releasing down or up highlights the matching arrow through the button hooks, which
            // the paged screens override.
            return onNextButton();
        } else if (keyEvent.code == Canvas.UP) {
            return onPrevButton();
        } else {
            return false;
        }

        return false;
    }
}
