/*
 * Draws a widening wedge of horizontal lines, one per row, going down, or up when flag is 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WipeEffect {
    int originX,
    originY,
    offsetX,
    offsetY,
    frameCount,
    frameIndex;
    // 图像对象
    Image image;

    int points[] = new int[4];
    public int progress = 0;

    // 画擦除效果：每行向左多画一点，线段长度每行增加2
    public static void drawWipe(Graphics g, int x, int y, int width, int height,
                                int flag) {
        // 每循环一次增加的y坐标值
        int offsetY = 1;
        // 线段长度
        int lineWidth = 0;
        // 当前循环进度
        int loop = 0;

        // flag为2时向上画
        if (flag == 2) {
            offsetY = -1;
        }

        // Each row starts one pixel further left and is two pixels longer, so it grows by one
        // pixel on each side. Width 6 stops after the row of length 6, which makes four rows.
        while (lineWidth <= width && loop <= height) {
            g.drawLine(x, y, x + lineWidth, y);
            // 起点左移一个点
            x--;
            // 长度增加2
            lineWidth += 2;
            y += offsetY;
            loop++;
        }
    }

}
