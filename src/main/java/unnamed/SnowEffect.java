/*
 * Animates ten snow flakes from one spot. Each flake holds a sprite frame, x, y, a per-frame speed
 * and its remaining life. draw() moves each flake and drains its life, and a spent flake is
 * re-seeded. The flake image is static, so all instances share it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect {
    private static Image snowImage = null;
    private short flakes[][] = null;
    private short centerX = 0;
    private short startY = 0;
    private short spread = 0;
    private short maxLife = 0;
    private short drift = 0;

    public SnowEffect(int x, int y, int width, int height, int intensity, int angle) {
        snowImage = GameCanvas.loadImage("/snow.png");
        flakes = new short[10][5];

        // Origin (120, 200), half-spread 50, life up to 120 and drift -5 are set here as fixed
        // values.
        centerX = (short) 120;
        startY = (short) 200;
        spread = (short) 50;
        maxLife = (short) 120;
        drift = (short) -5;

        for (int i = 0; i < flakes.length; i++) {
            resetFlake(i);
        }
    }

    public final void release() {
        snowImage = null;
        // snowImage is static, so releasing one instance clears the image for every instance; a
        // new SnowEffect loads it again.
        flakes = null;
    }

    private void resetFlake(int i) {
        // Frame 0..4 of the five cells in snow.png, and x 70..169 around centerX.
        flakes[i][0] = (short) GameUtil.randomInt(0, 5);
        flakes[i][1] = (short) GameUtil.randomInt(centerX - spread, centerX + spread);
        flakes[i][2] = startY;

        if (drift > 0) {
            flakes[i][3] = (short) GameUtil.randomInt(1, drift);
        } else if (drift < 0) {
            // With a negative drift the speed falls in drift..-2 (randomInt leaves out its upper bound),
            // so flakes move up the screen.
            flakes[i][3] = (short) GameUtil.randomInt(drift, -1);
        }

        flakes[i][4] = (short) GameUtil.randomInt(0, maxLife);
    }

    public final void draw(Graphics g) {
        for (int i = 0; i < flakes.length; i++) {
            if (flakes[i][4] > 0) {
                flakes[i][2] += flakes[i][3];
                // Life drops by the speed's size: a flake with speed -3 and life 12 is drawn four
                // times, rising 12 px, and on the next call it is re-seeded without being drawn.
                flakes[i][4] -= Math.abs(flakes[i][3]);

                GameUtil.drawRegion(g, snowImage,
                        snowImage.getWidth() / 5 * flakes[i][0], 0,
                        snowImage.getWidth() / 5, snowImage.getHeight(),
                        flakes[i][1], flakes[i][2],
                        (byte) 2, (byte) 16);
            } else {
                resetFlake(i);
            }
        }
    }
}
