/*
 * Draws the in-race heads-up display for RaceController: position, lap count, race time,
 * tachometer with speed, boost bar and the pit-stop prompt. Layout hangs off margin, one sixth of
 * a text cell, and panelWidth, the width left after the time icon, the tacho dial and four
 * margins. Both are computed when the instance is built, so GameConfig.rootPanel and the HudAssets
 * images must exist by then. Race values are read straight from RaceController's statics and its
 * race manager, while pitHintTime and the PitStop flags carry the pit prompt's state between
 * frames.
 */
package dormerix.race;

import dormerix.game.GameConfig;
import dormerix.game.TextRenderer;
import dormerix.gfx.Graphics;
import dormerix.system.HudAssets;

final class RaceHud {

    /**
     * Accumulated display time of the pit prompt. It stops being shown at 7500 and is set to 9000
     * once a stop starts, so the prompt stays hidden.
     */
    public int pitHintTime = 0;
    private PitStop gauge = new PitStop();
    private int margin = GameConfig.rootPanel.getCellHeight() / 6;
    private int panelWidth = GameConfig.screenWidth - margin - HudAssets.timeIcon.getWidth() - margin - margin - margin - HudAssets.tachoDial.getWidth();

    /**
     * The lap shown is the zero-based lap plus one, so lap 0 of 3 reads 1 / 3. The pit hint is
     * drawn from here, so it appears only in modes that draw the lap counter.
     */
    public final void drawLapCounter() {
        int y = this.margin;
        int x = this.margin + HudAssets.positionIcon.getWidth() + this.margin + (this.panelWidth / 3) + this.margin;
        x += 30;

        Graphics.drawImage(HudAssets.lapIcon, x + (HudAssets.lapIcon.getHeight() + margin / 2), y, 20);

        x = x + HudAssets.lapIcon.getWidth() + this.margin;

        Graphics.drawRegion(HudAssets.barBackground, 0, 0, HudAssets.positionIcon.getWidth() * 3, HudAssets.lapIcon.getHeight(), 0, x + HudAssets.lapIcon.getHeight() + margin / 2, y, 20);

        x = x + 9 * this.margin;

        TextRenderer.drawString(GameConfig.rootPanel.mapText(new StringBuffer().append(RaceController.raceManager.getPlayer().lap + 1).append(" / ").append(RaceController.trackCount).toString()), x, y + margin / 2, 20, 0);

        drawPitHint();
    }

    private void drawPitHint() {
        // The prompt needs no stop in progress, hint time under 7500, a player that has moved, and
        // a track position within the last 2048000 of the loop.
        if (!PitStop.active && pitHintTime < 7500 && RaceController.raceManager.getCar(0).distance > 0L && RaceController.raceManager.getCar(0).trackPosition > RaceController.raceManager.track.loopLength - 2048000L) {

            pitHintTime += GameConfig.frameDelta;

            if (!GameConfig.touchMode) {
                // Key hint lines start three rows below where the boost hint lines start.
                for (int i = 0; i < RaceController.keyHints.size(); ++i) {
                    TextRenderer.drawString((String) (RaceController.keyHints.elementAt(i)), GameConfig.screenWidth / 2, HudAssets.tachoDial.getHeight() + margin + GameConfig.rootPanel.getCellHeight() * (i + 1 + 3), 17, 0);
                }
            } else {
                Graphics.drawImage(HudAssets.pitIcon, PitStop.buttonX, PitStop.buttonY, 3);
            }

            // Fire or a pit touch starts the gauge, and pitHintTime jumps past 7500 so the prompt
            // is no longer shown.
            if (GameConfig.isFireHeld() || RaceEngine.pitTouched) {
                gauge.start();
                PitStop.active = true;
                pitHintTime = 9000;
            }
        }

        // The gauge keeps drawing each frame while PitStop.active stays set.
        if (PitStop.active) {
            gauge.draw();
        }
    }

    public final void drawPosition(int position) {
        RaceController.currentPosition = position;

        int margin = GameConfig.rootPanel.getCellHeight() / 6;
        Graphics.drawImage(HudAssets.positionIcon, margin, margin, 20);

        int width = (this.panelWidth / 2) - (margin << 1);
        int x = margin + margin + HudAssets.positionIcon.getWidth();
        Graphics.drawRegion(HudAssets.barBackground, 0, 0, width, HudAssets.positionIcon.getHeight(), 0, x, margin, 20);
        TextRenderer.drawString(GameConfig.rootPanel.mapText(new StringBuffer().append(" ").append(position).append(" / 20").toString()), x, margin + this.margin / 2, 20, 0);
    }

    public final void drawTime() {
        int x = this.margin;
        int y = this.margin + HudAssets.positionIcon.getHeight() + this.margin;

        Graphics.drawImage(HudAssets.timeIcon, x, y, 20);

        x = x + (this.margin + HudAssets.timeIcon.getWidth());

        // The background is 61% of the screen width, for example 146 pixels at 240 wide. A failing
        // drawRegion is only logged, and the time text is still drawn.
        int width = GameConfig.screenWidth * 61 / 100;
        try {
            Graphics.drawRegion(HudAssets.barBackground, 0, 0, width, HudAssets.timeIcon.getHeight(), 0, x, y, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextRenderer.drawString(GameConfig.rootPanel.mapText(TextRenderer.formatTime(RaceController.elapsedTime)), x, y + margin / 2, 20, 0);
    }

    public final void drawTacho() {
        int x = GameConfig.screenWidth - margin - HudAssets.tachoDial.getWidth();
        int y = margin;

        Graphics.drawImage(HudAssets.tachoDial, x, y, 20);

        // the needle
        long needleAngle = (RaceController.raceManager.getCar(0).getRpm() * 300L / 4096L) + 33L;
        // The needle angle indexes FixedMath's tables: rpm 4096 gives 4096 * 300 / 4096 + 33 =
        // 333. Sine and cosine are scaled to a third of the dial width and divided back by 4096 to
        // place the end of the red (0xFF0000) line.
        long needleCos = FixedMath.cosTable[(int) needleAngle] * (HudAssets.tachoDial.getWidth()) / 3L;
        long needleSin = FixedMath.sinTable[(int) needleAngle] * (HudAssets.tachoDial.getWidth()) / 3L;
        Graphics.drawLine(16711680, x + 2 + HudAssets.tachoDial.getWidth() / 2, y + HudAssets.tachoDial.getHeight() / 2, x - (margin) + 3 + HudAssets.tachoDial.getWidth() / 2 - (int) (needleSin / 4096L), y - margin + 1 + HudAssets.tachoDial.getHeight() / 2 + (int) (needleCos / 4096L));

        // values below 30.0 in 20.12 fixed point are shown as zero
        if (RaceController.getPlayerSpeed() < 122880L) {
            RaceController.resetPlayerSpeed(0L);
        }

        // Shown speed is the raw value divided by 4096 and then by 4, so 409600 reads 25.
        TextRenderer.drawString(GameConfig.rootPanel.mapText("" + RaceController.getPlayerSpeed() / 4096L / 4L), x + HudAssets.tachoDial.getWidth() / 2, y + HudAssets.tachoDial.getHeight() / 2 + (margin) * 5, 3, 0);
        RaceController.timer.draw();
    }

    public final void drawBoostBar() {
        int x = this.margin;
        int y = this.margin + HudAssets.positionIcon.getHeight() + this.margin + HudAssets.timeIcon.getHeight() + this.margin;

        Graphics.drawImage(HudAssets.boostIcon, x, y, 20);

        long timeLeft = RaceController.raceManager.getCar(0).getBoost();

        // Boost is clamped to 4096, a full bar. While full, the boost hints blink, shown for the
        // first 200 of every 400 ticks of GameConfig.now(), and only outside touch mode.
        if (timeLeft >= 4096L) {
            timeLeft = 4096L;

            if ((GameConfig.now() % 400L) < 200L) {
                if (!GameConfig.touchMode) {
                    for (int i = 0; i < RaceController.boostHints.size(); ++i) {
                        TextRenderer.drawString((String) (RaceController.boostHints.elementAt(i)), GameConfig.screenWidth / 2, HudAssets.tachoDial.getHeight() + margin + GameConfig.rootPanel.getCellHeight() * (i + 1), 17, 0);
                    }
                }
            }
        }

        // Bar width scales boost to panelWidth, so 2048 with panelWidth 100 gives 50. A negative
        // product falls back to a full bar, and the drawn region is one margin shorter.
        long barWidth = (timeLeft * panelWidth) / 4096L;

        if (barWidth < 0L) {
            barWidth = panelWidth;
        }

        x += HudAssets.boostIcon.getWidth() + this.margin;

        Graphics.drawRegion( HudAssets.boostBar, 0, 0, (int) barWidth - this.margin, HudAssets.boostIcon.getHeight(), 0, x, y, 20);
    }
}
