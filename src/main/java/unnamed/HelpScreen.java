/*
 * Shows one full-screen help page of 240 by 320 pixels. The constructor loads a button image,
 * reads two UTF strings from /help.bin and hands one of them, chosen by the primary flag, to a
 * TextPager, which breaks it into lines and decides whether a scrollbar is needed. paint reads the
 * pager's layout fields directly to draw the visible rows, the scrollbar when shown, and a button
 * in the lower right corner. keyPressed either sets finished, which a caller must poll, or moves
 * the pager's top line by one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen
{
    /**
     * Stays null when loadImage throws; paint then draws a plain outlined box with a text label in
     * its place.
     */
    private Image buttonImage;
    private boolean primary;
    private TextPager textPager;
    /**
     * The image's height, or 20 when loading failed; it is taken off the text height so rows do
     * not run under the button.
     */
    private int iconHeight;
    private int iconWidth;
    private String helpText;
    private String secondaryText;
    /**
     * Set only by keyPressed; nothing in this class clears it.
     */
    public boolean finished;
    
    public HelpScreen(final GameCanvas gameCanvas, final boolean primary) {
        this.primary = primary;
        this.finished = false;
        try {
            // The pager is created before the image load, so a failed load still leaves it ready
            // for setText below.
            this.textPager = new TextPager();
            this.buttonImage = GameCanvas.loadImage("/c.png");
            this.iconHeight = this.buttonImage.getHeight();
            this.iconWidth = this.buttonImage.getWidth();
        }
        catch (Exception ex) {
            this.iconHeight = 20;
            this.iconWidth = 36;
        }
        // If /help.bin is missing or holds fewer than two strings, the texts stay null; layout
        // catches the failure on a null text and ends with zero lines, so no scrollbar appears and
        // only the button is drawn.
        try {
            final InputStream resourceAsStream = this.getClass().getResourceAsStream("/help.bin");
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            this.helpText = dataInputStream.readUTF();
            this.secondaryText = dataInputStream.readUTF();
            dataInputStream.close();
        }
        catch (Exception ex2) {
        }
        if (this.primary) {
            // setText uses only this height and the colour; position, width, spacing and alignment
            // are fixed inside it. With the 20 px fallback the height is 296, and 296 / 19 gives
            // 15 visible rows.
            this.textPager.setText(this.helpText, 3, 2, 234, 316 - this.iconHeight, 1, 16777215, 6, true);
        }
        else {
            this.textPager.setText(this.secondaryText, 3, 2, 234, 316 - this.iconHeight, 1, 16777215, 6, true);
        }
    }
    
    /**
     * Repaints the whole screen each call in a fixed order: background and border, text rows,
     * scrollbar if any, then the button last so it sits on top.
     */
    public final void paint(final Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        graphics.drawRect(0, 0, 239, 319);
        final TextPager textPager = this.textPager;
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(textPager.textColor);
        // topOffset centres the shown rows: for 296 px and 15 rows it is (296 - 285 + 1) / 2 = 6,
        // so the first row starts at y 8.
        int y = textPager.firstLineY + textPager.topOffset;
        int n2 = 0;
        int n3 = 5;
        // layout always sets alignFlags to 6, so the centring branch is skipped and text starts at
        // x = contentLeft, which is 3.
        if ((textPager.alignFlags & 0x1) != 0x0) {
            n3 = textPager.contentLeft + (textPager.boxWidth - textPager.maxLineWidth) / 2;
        }
        if ((textPager.alignFlags & 0x4) != 0x0) {
            n3 = textPager.contentLeft;
        }
        // This draws rows topLine through topLine + visibleLines - 1, stopping at the last
        // line.
        for (n2 = textPager.topLine; n2 < textPager.topLine + textPager.visibleLines && n2 < textPager.lineCount; ++n2) {
            // lineOffsets stores a start and end index for each line, so line n uses entries 2n
            // and 2n + 1 as substring bounds.
            final String line = textPager.text.substring(textPager.lineOffsets[n2 << 1], textPager.lineOffsets[(n2 << 1) + 1]);
            final int stringWidth = GameScreen.stringWidth(line);
            int lineX = n3;
            if ((textPager.alignFlags & 0x1) != 0x0) {
                lineX += (textPager.maxLineWidth - stringWidth) / 2;
            }
            GameScreen.drawString(graphics, line, lineX, y, Graphics.TOP | Graphics.LEFT);
            // Rows advance 18 + lineSpacing, which is 19 px, matching the 19 that layout divides
            // by to count visible rows.
            y += 18 + textPager.lineSpacing;
        }
        // This check also guards the divisions by lineCount below.
        if (!textPager.showScrollbar || textPager.lineCount <= 0) {
            graphics.setClip(0, 0, 240, 320);
            if (this.buttonImage != null) {
                graphics.drawImage(this.buttonImage, 240 - this.buttonImage.getWidth() - 1, 320 - this.buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            else {
                graphics.setColor(255, 255, 255);
                // The fallback button is a white outline with a black fill one pixel inside it,
                // then the fixed label drawn in white.
                graphics.drawRect(240 - this.iconWidth - 1, 320 - this.iconHeight - 2, this.iconWidth, this.iconHeight);
                graphics.setColor(0);
                graphics.fillRect(240 - this.iconWidth, 320 - this.iconHeight - 1, this.iconWidth - 2, this.iconHeight - 2);
                graphics.setColor(255, 255, 255);
                GameScreen.drawString(graphics, "\u8fd4\u56de", 240 - this.iconWidth + 1, 320 - this.iconHeight, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        final int barRight;
        // After the scrollbar pass has narrowed the text, the right edge is 3 + 226 + 8 - 1 = 236 and
        // the left edge is 228.
        int barLeft = (barRight = textPager.contentLeft + textPager.boxWidth + textPager.scrollWidth - 1) - textPager.scrollWidth;
        final int firstLineY = textPager.firstLineY;
        final int totalHeight = textPager.totalHeight;
        // n3 is reused as the scroll position in percent plus one: topLine 15 of 30 lines gives 15
        // * 100 / 30 + 1 = 51.
        n3 = textPager.topLine * 100 / textPager.lineCount + 1;
        // Share of lines on screen, in percent: 15 visible of 30 gives 50.
        final int thumbPercent = textPager.visibleLines * 100 / textPager.lineCount;
        graphics.setClip(0, 0, 240, 320);
        final int color = graphics.getColor();
        // scrollBarHeight is refreshed from totalHeight on every paint before the track length
        // below is taken from it.
        textPager.scrollBarHeight = totalHeight;
        graphics.setColor(textPager.trackColor);
        graphics.fillRect(barLeft, firstLineY, textPager.scrollWidth, totalHeight);
        graphics.setColor(textPager.thumbColor);
        n2 = barLeft + textPager.scrollWidth / 2;
        // The end markers are drawn by WipeEffect.drawWipe centred on the bar, 2 px inside each
        // end, with 1 for the top one and 2 for the bottom one.
        WipeEffect.drawWipe(graphics, n2, firstLineY + 2, textPager.arrowWidth, textPager.arrowHeight, 1);
        WipeEffect.drawWipe(graphics, n2, firstLineY + totalHeight - 2, textPager.arrowWidth, textPager.arrowHeight, 2);
        int trackLength;
        final int color2 = graphics.getColor();
        // The track between the paddings is totalHeight - 14 long. For 296 px it is 282, so
        // 51% puts the thumb 143 px down.
        n2 = (trackLength = textPager.scrollBarHeight - (textPager.scrollPadding << 1)) * n3 / 100;
        // Math.max keeps the thumb at least one pixel below the top padding when the offset rounds
        // down to 0, which happens only on a track shorter than 100 px.
        n3 = firstLineY + textPager.scrollPadding + Math.max(1, n2);
        int thumbHeight;
        // 282 * 50 / 100 gives a 141 px thumb; a result of 0 becomes 2 px and anything longer than
        // the track is cut to its length.
        if ((thumbHeight = trackLength * thumbPercent / 100) == 0) {
            thumbHeight = 2;
        }
        else if (thumbHeight > trackLength) {
            thumbHeight = trackLength;
        }
        graphics.setColor(0);
        graphics.fillRect(barLeft + 1, n3, textPager.scrollWidth - 1, thumbHeight);
        graphics.setColor(color2);
        graphics.setColor(textPager.trackColor);
        graphics.drawRect(barLeft, firstLineY, textPager.scrollWidth, totalHeight);
        // These two lines mark where the top and bottom paddings meet the track.
        y = firstLineY + textPager.scrollPadding + 1;
        graphics.drawLine(barLeft, y, barRight, y);
        y = firstLineY + textPager.scrollBarHeight - textPager.scrollPadding - 1;
        graphics.drawLine(barLeft, y, barRight, y);
        // Restores the colour saved before the scrollbar was drawn.
        graphics.setColor(color);
        graphics.setClip(0, 0, 240, 320);
        // The button is drawn the same way as in the no-scrollbar path.
        if (this.buttonImage != null) {
            graphics.drawImage(this.buttonImage, 240 - this.buttonImage.getWidth() - 1, 320 - this.buttonImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            return;
        }
        graphics.setColor(255, 255, 255);
        graphics.drawRect(240 - this.iconWidth - 1, 320 - this.iconHeight - 2, this.iconWidth, this.iconHeight);
        graphics.setColor(0);
        graphics.fillRect(240 - this.iconWidth, 320 - this.iconHeight - 1, this.iconWidth - 2, this.iconHeight - 2);
        graphics.setColor(255, 255, 255);
        GameScreen.drawString(graphics, "\u8fd4\u56de", 240 - this.iconWidth + 1, 320 - this.iconHeight, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * The same key value is checked first as the raw code -7 and then against the UP and DOWN game
     * action constants.
     */
    public final void keyPressed(final int key) {
        // This only sets finished; the caller must notice it and leave the screen.
        if (key == -7) {
            this.finished = true;
            return;
        }
        final TextPager textPager = this.textPager;
        // Each press scrolls one line.
        if (key == Canvas.UP) {
            textPager.scroll(true);
            return;
        }
        if (key == Canvas.DOWN) {
            textPager.scroll(false);
            return;
        }
    }
}
