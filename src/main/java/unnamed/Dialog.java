package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed box that grows open about centerY by step pixels a frame; opened once it is full.
 */
public final class Dialog {
    private int height;
    private int centerY;
    private int step;
    private int shown = 0;
    boolean opened = false;

    public Dialog(final int height, final int centerY, final int step) {
        this.height = height;
        this.centerY = centerY;
        this.step = step;
    }

    public final void draw(final Graphics g) {
        if (!this.opened) {
            this.shown += this.step;
            if (this.shown >= this.height) {
                this.shown = this.height;
                this.opened = true;
            }
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(8, this.centerY - this.shown / 2, 224, this.shown);
        g.setColor(16777215);
        g.drawRect(8, this.centerY - this.shown / 2, 223, this.shown - 1);
    }
}
