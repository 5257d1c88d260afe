/*
 * Draws one menu row: a background image with a localized caption near its left edge and a number
 * near its right edge, both centred on the row's vertical midpoint. The constructor fixes the home
 * position and the bottom-right corner, and each draw() first slides the drawn x back toward home,
 * then paints.
 */
package dormerix.menu;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.gfx.Image2;
import dormerix.system.HudAssets;
import dormerix.system.Resources;

public final class LabelItem extends Widget {
    private String topText;
    private String bottomText;
    public static int defaultValue;
    private boolean dirty;

    static {
        defaultValue = 0;
    }

    public LabelItem() {
        topText = null;
        bottomText = null;
        dirty = false;
    }

    public LabelItem(int x, int y, Image2 background, int messageIndex,
            int widgetId) {
        topText = null;
        bottomText = null;
        dirty = false;
        id = widgetId;
        this.y = y;
        homeX = x;
        // Only the first of the three image slots is filled; with a null background, endX and endY
        // are not set here.
        images = new Image2[3];
        images[0] = background;
        if (images[0] != null) {
            endY = this.y + images[0].getHeight();
            endX = homeX + images[0].getWidth();
        }

        id = widgetId;
        highlighted = false;
        selected = false;
        visible = true;
        focused = true;
        animX = homeX;
        return;
    }

    public final void draw() {
        LabelItem labelItem;
        // While both the target and the drawn x lie right of home, the row moves left by
        // frameDelta*3*screenWidth/1000 per call and is clamped at homeX; e.g. frameDelta 20 on a
        // 480-wide screen gives 28 pixels. The next block mirrors this from the left.
        if ((labelItem = this).targetX > labelItem.homeX &&
                labelItem.animX > labelItem.homeX) {
            labelItem.animX -= GameConfig.frameDelta * 3 * GameConfig.screenWidth /
                               1000;
            if (labelItem.animX < labelItem.homeX) {
                labelItem.animX = labelItem.homeX;
            }
        }

        if ((labelItem = this).targetX < labelItem.homeX &&
                labelItem.animX < labelItem.homeX) {
            labelItem.animX += GameConfig.frameDelta * 3 * GameConfig.screenWidth /
                               1000;
            if (labelItem.animX > labelItem.homeX) {
                labelItem.animX = labelItem.homeX;
            }
        }

        if ((labelItem = this).visible) {
            // Unfocused rows paint images[2] only if that slot holds an image.
            if (!labelItem.focused) {
                if (labelItem.images[2] != null) {
                    Graphics.drawImage(labelItem.images[2], labelItem.animX,
                            labelItem.y, 20);
                }
            } else if (HudAssets.itemImage !=
                    null) {
                Graphics.drawImage(labelItem.images[0], labelItem.animX,
                        labelItem.y, 20);
            }

            // The caption starts 11% of the shared item image width in from the drawn x; the value
            // below is placed at 87%.
            if (labelItem.topText != null) {
                TextRenderer.drawString(labelItem.topText,
                        labelItem.animX +
                        HudAssets.itemImage.getWidth() * 11 / 100,
                        (labelItem.y + labelItem.endY) / 2, 6, 0);
            }

            if (labelItem.bottomText != null) {
                TextRenderer.drawString(labelItem.bottomText,
                        labelItem.animX +
                        HudAssets.itemImage.getWidth() * 87 / 100,
                        (labelItem.y + labelItem.endY) / 2, 3, 0);

            }
        }

        return;
    }

    public final void setSelected(boolean value) {
        selected = value;
        return;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setText(String text) {
        topText = GameConfig.texts.get(Resources.language, text);
        return;
    }

    /**
     * The number becomes its decimal string, e.g. 42 gives "42", before the root panel's text
     * mapping.
     */
    public final void setValue(int numericValue) {
        bottomText = GameConfig.rootPanel.mapText(Integer
                .toString(numericValue));
        return;
    }
}
