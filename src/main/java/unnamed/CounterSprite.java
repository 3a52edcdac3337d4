package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A number that rolls to the value it is given, a quarter of the way each update.
 */
public final class CounterSprite {
    private int digits;
    private int shown;
    private int value;
    private boolean padded;
    private int color;

    // The last argument is not used.
    public CounterSprite(int digits, int value, boolean padded, byte style, int unused) {
        this.digits = digits;
        this.shown = value;
        this.value = value;
        this.padded = padded;
        // style 1 is the result screen's yellow
        this.color = style == 1 ? 0xFFB01E : 16777215;
    }

    public final void setValue(final int value, final boolean animate) {
        this.value = value;
        if (!animate) {
            this.shown = value;
        }
    }

    public final void update() {
        if (this.shown != this.value) {
            final int step = (this.value - this.shown) / 4;
            this.shown += step != 0 ? step : this.value > this.shown ? 1 : -1;
        }
    }

    public final boolean isFinished() {
        return this.shown == this.value;
    }

    public final void draw(final Graphics g, final int x, final int y, final byte hAnchor, final byte vAnchor) {
        String text = Integer.toString(this.shown);
        while (this.padded && text.length() < this.digits) {
            text = "0" + text;
        }
        g.setColor(this.color);
        GameUtil.drawText(g, text, x, y, hAnchor, vAnchor);
    }

    public final void release() {
        this.shown = this.value = 0;
    }
}
