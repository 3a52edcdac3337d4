package unnamed;

/**
 * The banner SmsScreen moves across the top strip, entering at x 240.
 */
public final class ScrollText {
    String text;
    int x = 240;
    int y = 5;
    int speed = 3;
    int width;

    public ScrollText(final String text) {
        this.text = text;
        this.width = GameScreen.stringWidth(text);
    }
}
