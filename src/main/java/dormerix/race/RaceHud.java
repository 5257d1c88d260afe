package dormerix.race;

import dormerix.core.Game;
import dormerix.core.TextUtils;
import dormerix.graphics.Painter;
import dormerix.system.HudImages;

final class RaceHud {

    public int scrollDistance = 0;
    private PitGauge gauge = new PitGauge();
    private int margin = Game.fontMetrics.getHeight() / 6;
    private int panelWidth = Game.screenWidth - margin - HudImages.timeIcon.getWidth() - margin - margin - margin - HudImages.tachoDial.getWidth();

    public final void drawLapCounter() {
        int y = this.margin;
        int x = this.margin + HudImages.positionIcon.getWidth() + this.margin + (this.panelWidth / 3) + this.margin;
        x += 30;

        Painter.drawImage(HudImages.lapIcon, x + (HudImages.lapIcon.getHeight() + margin / 2), y, 20);

        x = x + HudImages.lapIcon.getWidth() + this.margin;

        Painter.drawRegion(HudImages.barBackground, 0, 0, HudImages.positionIcon.getWidth() * 3, HudImages.lapIcon.getHeight(), 0, x + HudImages.lapIcon.getHeight() + margin / 2, y, 20);

        x = x + 9 * this.margin;

        TextUtils.drawText(Game.fontMetrics.prepareText(new StringBuffer().append(RaceController.raceManager.getPlayer().lap + 1).append(" / ").append(RaceController.trackCount).toString()), x, y + margin / 2, 20, 0);

        drawPitHint();
    }

    private void drawPitHint() {
        if (PitGauge.active == false && scrollDistance < 7500 && RaceController.raceManager.getCar(0).trackPosition > RaceController.raceManager.track.loopLength - 8192000L) {

            scrollDistance += Game.frameDelta;

            if (!Game.touchScreen) {
                for (int i = 0; i < RaceController.keyHints.size(); ++i) {
                    TextUtils.drawText((String) (RaceController.keyHints.elementAt(i)), Game.screenWidth / 2, HudImages.tachoDial.getHeight() + margin + Game.fontMetrics.getHeight() * (i + 1 + 3), 17, 0);
                }
            } else {
                Painter.drawImage(HudImages.pitButton, PitGauge.buttonX, PitGauge.buttonY, 3);
            }

            if (Game.isFireHeld() || TouchInput.firePressed) {
                gauge.start();
                PitGauge.active = true;
                scrollDistance = 9000;
            }
        }

        if (PitGauge.active) {
            gauge.update();
        }
    }

    public final void drawPosition(int position) {
        RaceController.currentPosition = position;

        int margin = Game.fontMetrics.getHeight() / 6;
        Painter.drawImage(HudImages.positionIcon, margin, margin, 20);

        int height = (this.panelWidth / 2) - (margin << 1);
        int x = margin + margin + HudImages.positionIcon.getWidth();
        Painter.drawRegion(HudImages.barBackground, 0, 0, height, HudImages.positionIcon.getHeight(), 0, x, margin, 20);
        TextUtils.drawText(Game.fontMetrics.prepareText(new StringBuffer().append(" ").append(position).append(" / 20").toString()), x, margin + this.margin / 2, 20, 0);
    }

    public final void drawTime() {
        int x = this.margin;
        int y = this.margin + HudImages.positionIcon.getHeight() + this.margin;

        Painter.drawImage(HudImages.timeIcon, x, y, 20);

        x = x + (this.margin + HudImages.timeIcon.getWidth());

        int width = Game.screenWidth * 61 / 100;
        try {
            Painter.drawRegion(HudImages.barBackground, 0, 0, width, HudImages.timeIcon.getHeight(), 0, x, y, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextUtils.drawText(Game.fontMetrics.prepareText(TextUtils.formatTime(RaceController.elapsedTime)), x, y + margin / 2, 20, 0);
    }

    public final void drawTacho() {
        int x = Game.screenWidth - margin - HudImages.tachoDial.getWidth();
        int y = margin;

        Painter.drawImage(HudImages.tachoDial, x, y, 20);

        // strzalka
        long alpha1 = (RaceController.raceManager.getCar(0).getRpm() * 300L / 4096L) + 33L;
        long tmpCos = Trig.cos[(int) alpha1] * (HudImages.tachoDial.getWidth()) / 3L;
        long tmpSin = Trig.sin[(int) alpha1] * (HudImages.tachoDial.getWidth()) / 3L;
        Painter.drawLine(16711680, x + 2 + HudImages.tachoDial.getWidth() / 2, y + HudImages.tachoDial.getHeight() / 2, x - (margin) + 3 + HudImages.tachoDial.getWidth() / 2 - (int) (tmpSin / 4096L), y - margin + 1 + HudImages.tachoDial.getHeight() / 2 + (int) (tmpCos / 4096L));

        // values below 30.0 in 20.12 fixed point are shown as zero
        if (RaceController.getFrameTime() < 122880L) {
            RaceController.resetFrameTime(0L);
        }

        TextUtils.drawText(Game.fontMetrics.prepareText("" + RaceController.getFrameTime() / 4096L / 4L), x + HudImages.tachoDial.getWidth() / 2, y + HudImages.tachoDial.getHeight() / 2 + (margin) * 5, 3, 0);
        RaceController.timer.draw();
    }

    public final void drawBoostBar() {
        int x = this.margin;
        int y = this.margin + HudImages.positionIcon.getHeight() + this.margin + HudImages.timeIcon.getHeight() + this.margin;

        Painter.drawImage(HudImages.boostIcon, x, y, 20);

        long timeLeft = RaceController.raceManager.getCar(0).getBoost();

        if (timeLeft >= 4096L) {
            timeLeft = 4096L;

            if ((Game.getTickCount() % 400L) < 200L) {
                if (!Game.touchScreen) {
                    for (int i = 0; i < RaceController.boostHints.size(); ++i) {
                        TextUtils.drawText((String) (RaceController.boostHints.elementAt(i)), Game.screenWidth / 2, HudImages.tachoDial.getHeight() + margin + Game.fontMetrics.getHeight() * (i + 1), 17, 0);
                    }
                }
            }
        }

        long barWidth = (timeLeft * panelWidth) / 4096L;

        if (barWidth < 0L) {
            barWidth = panelWidth;
        }

        x += HudImages.boostIcon.getWidth() + this.margin;

        Painter.drawRegion( HudImages.boostBar, 0, 0, (int) barWidth - this.margin, HudImages.boostIcon.getHeight(), 0, x, y, 20);
    }
}
