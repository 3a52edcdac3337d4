package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sparks that run left to right across a band of the title screen, each at its own speed, and
 * start again at the left edge.
 */
public final class Marquee {
    // per spark: x, y, speed
    private short[][] sparks = null;
    private short left = 0;
    private short top = 0;
    private short width = 0;
    private short height = 0;
    private short maxSpeed = 0;
    private short size = 0;

    public Marquee(int count, int left, int top, int width, int height, int maxSpeed, int size) {
        sparks = new short[count][3];
        this.left = (short) left;
        this.top = (short) top;
        this.width = (short) width;
        this.height = (short) height;
        this.maxSpeed = (short) maxSpeed;
        this.size = (short) size;

        for (int i = 0; i < sparks.length; i++) {
            initSpark(i);
            sparks[i][0] = (short) (left + GameUtil.randomInt(0, width));
        }
    }

    private void initSpark(int index) {
        sparks[index][0] = left;
        sparks[index][1] = (short) (top + GameUtil.randomInt(0, height));
        sparks[index][2] = (short) GameUtil.randomInt(1, maxSpeed + 1);
    }

    public final void draw(Graphics g) {
        g.setColor(16777215);
        for (int i = 0; i < sparks.length; i++) {
            g.fillRect(sparks[i][0], sparks[i][1], size, size);
            sparks[i][0] += sparks[i][2];
            if (sparks[i][0] >= left + width) {
                initSpark(i);
            }
        }
    }
}
