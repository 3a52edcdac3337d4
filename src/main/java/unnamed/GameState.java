package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Values the scenes share, and the pieces of screen that several of them draw.
 */
public final class GameState {
    // 选歌
    static byte starCount;          // 选中的难度 3..5
    static LevelEntry currentEntry; // 选中的歌曲
    static byte entryIndex;
    static byte entryCount;
    static byte mode;               // 进入选歌界面的方式 0..3
    static int bestScore;           // 本曲此前的最高分
    static int totalScore;          // 全部歌曲最高分之和
    static int playMode;            // 游戏音乐的循环次数
    static int startMode;           // 0 每次先显示游戏教学

    // 一局的成绩
    static int perfectCount;
    static int goodCount;
    static int totalCombo;
    static int missCount;
    static int score;
    static int totalBeats;
    static int maxCombo;
    static int failCount;
    static int gameHealth;          // 血量耗尽时为0
    static boolean goodResult;
    static boolean newRecord;

    // 设置
    static int[] laneKeys;
    static byte volume;             // 0..10
    static byte savedVolume;
    static boolean menuShown;

    static int animIndex;
    static int cursorTick;
    static int animTick;
    static int animOffset;
    static int animCounter;
    static boolean animActive;

    // 顶部条
    static Image headerImage;

    private static final String[] softKeys = {"", "\u9009\u6b4c", "\u8fd4\u56de", "\u83dc\u5355"};
    private static final String[] titles = {"", "\u9009\u62e9\u6b4c\u66f2", "\u6e38\u620f\u7ed3\u679c"};

    /**
     * The backdrop a scene shows while it loads.
     */
    static void drawOverlay(final Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        if (headerImage != null) {
            g.drawImage(headerImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(16777215);
        g.drawString("\u8bfb\u53d6\u4e2d...", 120, 151, Graphics.TOP | Graphics.HCENTER);
    }

    static void drawSongName(final Graphics g, final int x, final int y, final byte hAnchor, final byte vAnchor) {
        g.setColor(16777215);
        GameUtil.drawText(g, "\u6b4c\u66f2 " + (currentEntry.levelNo + 1), x, y, hAnchor, vAnchor);
    }

    /**
     * A soft-key label in the bottom corner, left or right.
     */
    static void drawSoftKeys(final Graphics g, final int label, final boolean left) {
        g.setColor(16777215);
        if (left) {
            g.drawString(softKeys[label], 4, 318, Graphics.BOTTOM | Graphics.LEFT);
        }
        else {
            g.drawString(softKeys[label], 236, 318, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * The header strip: the total score on the menu screens, the song's high score in a game.
     */
    static void drawHeader(final Graphics g, final boolean total) {
        g.setColor(16777215);
        if (total) {
            g.drawString("\u603b\u5206 " + totalScore, 236, 2, Graphics.TOP | Graphics.RIGHT);
        }
        else {
            g.drawString("\u6700\u9ad8 " + bestScore, 236, 2, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * The screen title between the yellow bars.
     */
    static void drawTitle(final Graphics g, final int title, final int offsetX, final int offsetY) {
        g.setColor(0xFFFF00);
        g.drawString(titles[title], offsetX + 120, offsetY + 19, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The volume level in the settings dialog: ten cells, filled up to the volume.
     */
    static void drawSettings(final Graphics g) {
        g.setColor(16777215);
        g.drawString("\u97f3\u91cf " + volume, 120, 128, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < 10; ++i) {
            g.drawRect(40 + i * 16, 160, 12, 20);
            if (i < volume) {
                g.fillRect(40 + i * 16, 160, 12, 20);
            }
        }
        g.drawString("\u5de6\u53f3\u8c03\u8282\u97f3\u91cf", 120, 190, Graphics.TOP | Graphics.HCENTER);
    }
}
