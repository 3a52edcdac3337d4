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

    int contentTop;
    int firstLineY;
    int boxHeight;
    int maxLineWidth;
    int totalHeight;
    int lineSpacing;
    int alignFlags;
    int currentPage;
    int pageCount;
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
        this.currentPage = 0;
        this.visibleLines = 0;
        this.lineOffsets = null;
        this.trackColor = 16777215;
        this.thumbColor = 16711680;
    }

    /**
     * currentPage is the index of the first shown line and pageCount is the number of laid-out
     * lines. true scrolls up one line and false scrolls down one, stopping once the last line is
     * already shown.
     */
    public final void flipPage(final boolean flag) {
        if (flag) {
            if (this.currentPage > 0) {
                --this.currentPage;
            }
        }
        else if (this.currentPage + this.visibleLines < this.pageCount) {
            ++this.currentPage;
        }
    }

    // Lays the text out once; if it does not fit, lays it out again narrower to leave room for the scrollbar.
    public final void setText(final String s, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final boolean b) {
        this.showScrollbar = false;
        // The first pass uses the full 234 px width. layout sets visibleLines to n4 / 19, the
        // number of rows that fit.
        this.layout(s, 3, 2, 234, n4, 1, n6, 6);
        if (this.visibleLines < this.pageCount) {
            this.showScrollbar = true;
            // 234 - scrollWidth leaves 226 px. This pass resets currentPage to 0 again.
            this.layout(s, 3, 2, 234 - this.scrollWidth, n4, 1, n6, 6);
        }
    }

    // Breaks the text into lines no wider than boxHeight pixels; lineOffsets holds start/end index pairs.
    private void layout(final String text, final int contentTop, final int firstLineY, final int boxHeight, final int totalHeight, final int lineSpacing, final int textColor, final int alignFlags) {
        this.text = text;
        this.textColor = textColor;
        this.contentTop = contentTop;
        this.firstLineY = firstLineY;
        this.boxHeight = boxHeight;
        this.maxLineWidth = 0;
        this.totalHeight = totalHeight;
        this.alignFlags = alignFlags;
        this.pageCount = 0;
        this.currentPage = 0;
        this.lineSpacing = lineSpacing;
        // Each row is 19 px, matching the 18 + lineSpacing step in paint, so 296 px gives 15 rows.
        this.visibleLines = totalHeight / 19;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        try {
            while (n < text.length()) {
                final int width = GameScreen.charWidth(text.charAt(n));
                n2 += width;
                final char char1;
                boolean b = (char1 = text.charAt(n)) == '\n' || char1 == '\r';
                int n4 = 0;
                // A literal backslash followed by n also breaks the line, and n4 skips its second
                // character.
                if (n + 1 < text.length() && char1 == '\\' && text.charAt(n + 1) == 'n') {
                    n4 = 1;
                    b = true;
                }
                // The width already includes this character, so it stays on the line only if the
                // line still fits with it.
                if (n2 <= this.boxHeight && !b) {
                    ++n;
                }
                else {
                    dataOutputStream.writeInt(n3);
                    if (b) {
                        dataOutputStream.writeInt(n);
                        if (++n < text.length()) {
                            final char char2;
                            // A CR LF or LF CR pair counts as one break, while two equal break
                            // characters in a row give an empty line.
                            if (char1 != (char2 = text.charAt(n)) && (char2 == '\r' || char2 == '\n')) {
                                ++n;
                            }
                        }
                        n += n4;
                    }
                    else {
                        // On overflow, the line ends before this character, which starts the
                        // next line.
                        n2 -= width;
                        dataOutputStream.writeInt(n);
                    }
                    if (n2 > this.maxLineWidth) {
                        this.maxLineWidth = n2;
                    }
                    n3 = n;
                    n2 = 0;
                }
            }
            // Text after the last break becomes a final line. Text ending in a break adds no empty
            // line, and empty or null text yields no lines at all.
            if (n2 > 0) {
                dataOutputStream.writeInt(n3);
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
            this.pageCount = this.lineOffsets.length / 2;
        }
        catch (Exception ex2) {
            this.lineOffsets = null;
        }
        int topOffset;
        if ((topOffset = this.visibleLines) > this.pageCount) {
            topOffset = this.pageCount;
        }
        // This centres the shown rows vertically: 296 px with 15 rows gives (296 - 285 + 1) / 2 =
        // 6.
        this.topOffset = (totalHeight - topOffset * 19 + 1) / 2;
        // paint centres by maxLineWidth, so it falls back to boxHeight when it is 0 or wider than
        // the box.
        if (this.maxLineWidth == 0 || this.maxLineWidth > this.boxHeight) {
            this.maxLineWidth = this.boxHeight;
        }
    }
}
