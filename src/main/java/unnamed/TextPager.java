package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class TextPager
{
    boolean showScrollbar;
    String text;
    int trackColor;
    int thumbColor;
    int visibleLines;
    int[] lineOffsets;

    // Scrollbar sizing
    int scrollWidth;
    int scrollBarHeight;
    int scrollPadding;
    int arrowWidth;
    int arrowHeight;

    int contentLeft;
    int firstLineY;
    int boxWidth;
    int maxLineWidth;
    int totalHeight;
    int lineSpacing;
    int alignFlags;
    int topLine;
    int lineCount;
    int topOffset;
    int textColor;

    public TextPager()
    {
        this.scrollWidth = 8;
        this.scrollPadding = 7;
        this.arrowWidth = this.scrollWidth - 2;
        this.arrowHeight = this.scrollPadding - 2;
        this.text = null;
        this.showScrollbar = false;
        this.topOffset = 0;
        this.alignFlags = 0;
        this.topLine = 0;
        this.visibleLines = 0;
        this.lineOffsets = null;
        this.trackColor = 16777215;
        this.thumbColor = 16711680;
    }

    /**
     * topLine is the index of the first shown line and lineCount is the number of laid-out
     * lines. true scrolls up one line and false scrolls down one, stopping once the last line is
     * already shown.
     */
    public final void scroll(final boolean up) {
        if (up) {
            if (this.topLine > 0) {
                --this.topLine;
            }
        }
        else if (this.topLine + this.visibleLines < this.lineCount) {
            ++this.topLine;
        }
    }

    // Lays the text out once; if it does not fit, lays it out again narrower to leave room for the scrollbar.
    public final void setText(final String text, final int contentLeft, final int firstLineY, final int boxWidth, final int totalHeight, final int lineSpacing, final int textColor, final int alignFlags, final boolean scrollable) {
        this.showScrollbar = false;
        // The first pass uses the full 234 px width. layout sets visibleLines to totalHeight / 19,
        // the number of rows that fit.
        this.layout(text, 3, 2, 234, totalHeight, 1, textColor, 6);
        if (this.visibleLines < this.lineCount) {
            this.showScrollbar = true;
            // 234 - scrollWidth leaves 226 px. This pass resets topLine to 0 again.
            this.layout(text, 3, 2, 234 - this.scrollWidth, totalHeight, 1, textColor, 6);
        }
    }

    // Breaks the text into lines no wider than boxWidth pixels; lineOffsets holds start/end index pairs.
    private void layout(final String text, final int contentLeft, final int firstLineY, final int boxWidth, final int totalHeight, final int lineSpacing, final int textColor, final int alignFlags) {
        this.text = text;
        this.textColor = textColor;
        this.contentLeft = contentLeft;
        this.firstLineY = firstLineY;
        this.boxWidth = boxWidth;
        this.maxLineWidth = 0;
        this.totalHeight = totalHeight;
        this.alignFlags = alignFlags;
        this.lineCount = 0;
        this.topLine = 0;
        this.lineSpacing = lineSpacing;
        // Each row is 19 px, matching the 18 + lineSpacing step in paint, so 296 px gives 15 rows.
        this.visibleLines = totalHeight / 19;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        int pos = 0;
        int lineWidth = 0;
        int lineStart = 0;
        try {
            while (pos < text.length()) {
                final int width = GameScreen.charWidth(text.charAt(pos));
                lineWidth += width;
                final char ch;
                boolean lineBreak = (ch = text.charAt(pos)) == '\n' || ch == '\r';
                int skip = 0;
                // A literal backslash followed by n also breaks the line, and skip passes over its
                // second character.
                if (pos + 1 < text.length() && ch == '\\' && text.charAt(pos + 1) == 'n') {
                    skip = 1;
                    lineBreak = true;
                }
                // The width already includes this character, so it stays on the line only if the
                // line still fits with it.
                if (lineWidth <= this.boxWidth && !lineBreak) {
                    ++pos;
                }
                else {
                    dataOutputStream.writeInt(lineStart);
                    if (lineBreak) {
                        dataOutputStream.writeInt(pos);
                        if (++pos < text.length()) {
                            final char next;
                            // A CR LF or LF CR pair counts as one break, while two equal break
                            // characters in a row give an empty line.
                            if (ch != (next = text.charAt(pos)) && (next == '\r' || next == '\n')) {
                                ++pos;
                            }
                        }
                        pos += skip;
                    }
                    else {
                        // On overflow, the line ends before this character, which starts the
                        // next line.
                        lineWidth -= width;
                        dataOutputStream.writeInt(pos);
                    }
                    if (lineWidth > this.maxLineWidth) {
                        this.maxLineWidth = lineWidth;
                    }
                    lineStart = pos;
                    lineWidth = 0;
                }
            }
            // Text after the last break becomes a final line. Text ending in a break adds no empty
            // line, and empty or null text yields no lines at all.
            if (lineWidth > 0) {
                dataOutputStream.writeInt(lineStart);
                dataOutputStream.writeInt(text.length());
            }
        }
        catch (Exception ex) {}
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        this.lineOffsets = new int[byteArray.length / 4];
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byteArray));
        try {
            for (int i = 0; i < byteArray.length / 4; ++i) {
                this.lineOffsets[i] = dataInputStream.readInt();
            }
            // Offsets are stored as [start, end) pairs, so each line takes two ints.
            this.lineCount = this.lineOffsets.length / 2;
        }
        catch (Exception ex2) {
            this.lineOffsets = null;
        }
        int shownLines;
        if ((shownLines = this.visibleLines) > this.lineCount) {
            shownLines = this.lineCount;
        }
        // This centres the shown rows vertically: 296 px with 15 rows gives (296 - 285 + 1) / 2 =
        // 6.
        this.topOffset = (totalHeight - shownLines * 19 + 1) / 2;
        // paint centres by maxLineWidth, so it falls back to boxWidth when it is 0 or wider than
        // the box.
        if (this.maxLineWidth == 0 || this.maxLineWidth > this.boxWidth) {
            this.maxLineWidth = this.boxWidth;
        }
    }
}
