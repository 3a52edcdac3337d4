/*
 * Animates fifteen blocks that each play a five-frame strip at a random grid cell and then respawn
 * somewhere else. The constructor loads the strip and seeds every block through initBlock. Each
 * drawBlocks call paints every block and advances its timer, so the animation speed depends on how
 * often the caller draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BlockRain {
    private static Image blockImage = null;
    // per block: frame, x, y, frame delay, delay counter
    private short[][] blocks = null;
    private short baseX = 0;
    private short baseY = 0;
    private short columns = 0;
    private short rows = 0;
    private short cellWidth = 0;
    private short cellHeight = 0;
    private short maxDelay = 0;

    public BlockRain(int blockCount, int baseX, int baseY, int cellWidth, int cellHeight, int maxDelay, int columns, int rows) {
        blockImage = GameCanvas.loadImage("/blue_block.png");
        // Fifteen blocks, each holding five shorts laid out as the field comment describes; the
        // grid below is 8 by 8 cells of 28 by 7 pixels, starting at (14, 237).
        blocks = new short[15][5];
        this.baseX = (short) 14;
        this.baseY = (short) 237;
        this.columns = (short) 8;
        this.rows = (short) 8;
        this.cellWidth = (short) 28;
        this.cellHeight = (short) 7;
        this.maxDelay = (short) 8;

        for (int i = 0; i < blocks.length; i++) {
            initBlock(i);
        }
    }

    private void initBlock(int index) {
        blocks[index][0] = 0;
        // Column and row come from two separate random draws, each split by the column count; with
        // a draw of 19, x = 14 + (19 % 8) * 28 = 98, and with another 19, y = 237 + (19 / 8) * 7 =
        // 251.
        blocks[index][1] = (short) (baseX + GameUtil.randomInt(0, columns * rows) % columns * cellWidth);
        blocks[index][2] = (short) (baseY + GameUtil.randomInt(0, columns * rows) / columns * cellHeight);
        blocks[index][3] = (short) GameUtil.randomInt(1, maxDelay);
        blocks[index][4] = 0;
    }

    public final void drawBlocks(Graphics g) {
        for (int i = 0; i < blocks.length; i++) {
            // The strip holds five equal frames side by side, so the frame index times a fifth of
            // the width picks the source x.
            GameUtil.drawRegion(g, blockImage, blockImage.getWidth() / 5 * blocks[i][0], 0, blockImage.getWidth() / 5, blockImage.getHeight(), blocks[i][1], blocks[i][2], (byte) 1, (byte) 8);

            // A block with delay 3 stays on each frame for three draws; after frame 4 it restarts
            // at frame 0 in a new cell.
            if (++blocks[i][4] >= blocks[i][3]) {
                blocks[i][4] = 0;

                if (++blocks[i][0] >= 5) {
                    initBlock(i);
                }
            }
        }
    }
}
