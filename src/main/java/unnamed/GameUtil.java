package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Random numbers, image regions and text layout shared by the screens.
 */
public final class GameUtil {
    private static final Random random = new Random();

    /**
     * a <= r < b.
     */
    public static final int randomInt(final int a, final int b) {
        return a + nextRandom(b - a);
    }

    /**
     * 0 <= r < n, and 0 for n <= 0.
     */
    public static final int nextRandom(final int n) {
        if (n <= 0) {
            return 0;
        }
        return random.nextInt(n);
    }

    /**
     * Draws the region (sx, sy, w, h) of the image with its top-left corner at x, y.
     */
    public static final void drawRegion(final Graphics g, final Image img, final int sx, final int sy, final int w,
            final int h, final int x, final int y) {
        drawRegion(g, img, sx, sy, w, h, x, y, (byte)1, (byte)8);
    }

    /**
     * The anchors are SpriteAnimation.draw's: h 2 centres and 4 right-aligns, v 16 centres and 32
     * bottom-aligns, anything else is left or top. The clip is restored to the 240x320 screen.
     */
    public static final void drawRegion(final Graphics g, final Image img, final int sx, final int sy, final int w,
            final int h, int x, int y, final byte hAnchor, final byte vAnchor) {
        if (w <= 0 || h <= 0) {
            return;
        }
        if (hAnchor == 2) {
            x -= w / 2;
        }
        else if (hAnchor == 4) {
            x -= w;
        }
        if (vAnchor == 16) {
            y -= h / 2;
        }
        else if (vAnchor == 32) {
            y -= h;
        }
        g.setClip(x, y, w, h);
        g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws text with drawRegion's anchor codes.
     */
    static final void drawText(final Graphics g, final String text, final int x, final int y, final byte hAnchor,
            final byte vAnchor) {
        int anchor = hAnchor == 2 ? Graphics.HCENTER : hAnchor == 4 ? Graphics.RIGHT : Graphics.LEFT;
        int top = y;
        if (vAnchor == 16) {
            top -= g.getFont().getHeight() / 2;
        }
        else if (vAnchor == 32) {
            top -= g.getFont().getHeight();
        }
        g.drawString(text, x, top, anchor | Graphics.TOP);
    }

    /**
     * Breaks the text into lines no wider than width in the given font, and at each '\n'.
     */
    public static final String[] wrapText(final String text, final int width, final Font font) {
        final Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            if (ch == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            lineWidth += font.charWidth(ch);
            if (lineWidth > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = font.charWidth(ch);
            }
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Draws a number from a strip of ten digits 0..9. align 1 centres the number on x, lift raises
     * it above y and gap is the space between digits.
     */
    public static final void drawDigits(final String digits, int x, final int y, final int align, final int lift,
            final int gap, final Image strip, final Graphics g) {
        final int w = strip.getWidth() / 10;
        if (align == 1) {
            x -= (digits.length() * (w + gap) - gap) / 2;
        }
        for (int i = 0; i < digits.length(); ++i) {
            drawRegion(g, strip, w * (digits.charAt(i) - '0'), 0, w, strip.getHeight(), x + i * (w + gap), y - lift);
        }
    }
}
