package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {

    protected byte sceneIndex = -1;
    public GameCanvas canvas;

    /**
     * Widths are fixed at 8 px for ASCII and ideographic space and 16 px for any char above 0xFF,
     * so only the other Latin-1 chars ask the font.
     */
    public static final int charWidth(char ch) {
        if (ch == ' ' || ch == '\u3000')
            return 8;
        if (ch > 0xff)
            return 16;
        return GameCanvas.font.charWidth(ch);
    }

    public static final int stringWidth(String s) {
        int total = 0;
        for (int i = 0; i < s.length(); ++i)
            total += charWidth(s.charAt(i));
        return total;
    }

    /**
     * Each char advances by charWidth rather than the font, so placement matches stringWidth.
     * Spaces are skipped but still advance, and each char is drawn one pixel up at its
     * top left.
     */
    public static final void drawString(Graphics g, String s, int x, int y, int anchor) {
        int x1 = 0;
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            if (ch != ' ' && ch != '\u3000')
                g.drawChar(ch, x + x1, y - 1, Graphics.TOP | Graphics.LEFT);
            x1 += charWidth(ch);
        }
    }

    public void show() {
    }

    public void keyPressed(int key) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public boolean isOpaque(Graphics g) {
        return false;
    }

    public abstract void paint(Graphics g);

    public abstract void update();

    public abstract void hide();

    public final int getKeyAction(int key) {
        return this.canvas.getGameAction(key);
    }
}
