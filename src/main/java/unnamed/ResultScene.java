/*
 * Shows the end-of-song results in three states set by setState. State 0 counts seven
 * CounterSprite rows up to the round's totals and decides the pass, any star upgrade, a new best
 * score and the save. State 1 shows a random pass or fail message for three seconds. State 2 loads
 * the grade sheet, shakes the grade into place and then waits for a soft key. update() loads
 * images and enters state 0, show(), called from GameCanvas.tick, moves the states forward, and
 * paint() draws the state in force.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 得分结果场景
 */
public final class ResultScene extends GameScreen {

    // 界面底框背景图像
    private Image selectBg = null;
    // 进度槽图像
    private Image yellowBar,
            // 进度槽反向图像
            yellowBarR;

    // COOL图像
    private Image coolImage,
            // GOOD图像
            goodImage,
            // COMBO图像
            comboImage,
            // MISS图像
            missImage;

    // 渐变标题条
    private Image titleGray;

    // ABCD图像
    private Image abcdImage;
    // 超越纪录图像
    private Image beyondImage,
            // 成功图像
            successImage;
    // 成功眉批
    private SpriteAnimation successNumbers;
    // 失败图像
    private Image failImage;
    // 失败眉批
    private SpriteAnimation failNumbers;

    // 行列表，7个计数器
    private CounterSprite[] rows;
    // 评分的阀值比率
    private byte[] ratios;

    // 提示信息
    private int messageY,
            // 提示信息高度
            messageHeight;
    // 提示信息列表
    private String[] messages;
    // 震动时x轴偏差值
    private short offsetX,
            // 震动时y轴偏差值
            offsetY;

    // 状态开始
    private long stateStart;
    // 当前状态
    private byte state = 0;
    // 提示信息索引
    private int messageIndex,
            // 级别在等级列表中的索引
            rankIndex;
    // ABCD每个阶段的宽度
    private short abcdSegmentWidth;
    // 阶段开始
    private long phaseStart;
    // 震动的时候计数
    private int tickCounter,
            // 震动力度
            shakeIntensity = 10;
    // 震动状态
    private boolean shaking = true;

    /**
     * Loads this scene's images and counters and enters state 0; it has to run before paint, show
     * or hide, which use rows and the images without null checks.
     */
    public final void update() {
        // 初始化图像
        selectBg = GameCanvas.loadImage("/select_bg.png");

        yellowBar = GameCanvas.loadImage("/yellow.png");
        yellowBarR = GameCanvas.loadImage("/yellow_R.png");

        coolImage = GameCanvas.loadImage("/cool.png");
        goodImage = GameCanvas.loadImage("/good.png");
        comboImage = GameCanvas.loadImage("/combo.png");
        missImage = GameCanvas.loadImage("/miss.png");

        titleGray = GameCanvas.loadImage("/title_gray.png");

        // 初始化计数器
        rows = new CounterSprite[7];
        // Rows hold cool, good, combo, miss, score, best score and total score, in that order, as
        // set in setState(0).
        rows[0] = new CounterSprite(3, 0, false, (byte) 1, 0);
        rows[1] = new CounterSprite(3, 0, false, (byte) 1, 0);
        rows[2] = new CounterSprite(3, 0, false, (byte) 1, 0);
        rows[3] = new CounterSprite(3, 0, false, (byte) 1, 0);
        rows[4] = new CounterSprite(6, 0, false, (byte) 1, 0);
        rows[5] = new CounterSprite(6, 0, false, (byte) 1, 1);
        rows[6] = new CounterSprite(9, 0, false, (byte) 1, 0);

        // 载入成功信息
        successImage = GameCanvas.loadImage("/success.png");
        successNumbers = new SpriteAnimation(successImage, 6, 1);

        // 载入失败信息
        failImage = GameCanvas.loadImage("/fail.png");
        failNumbers = new SpriteAnimation(failImage, 4, 1);

        // 初始化评分的阀值比率
        ratios = new byte[4];
        // Grade thresholds in tenths of totalBeats, tested against totalCombo: index 0 needs 80%,
        // 1 needs 60%, 2 needs 40%, 3 needs 20%, and anything lower gives 4.
        ratios[0] = 8;
        ratios[1] = 6;
        ratios[2] = 4;
        ratios[3] = 2;

        // 超越记录图像
        beyondImage = GameCanvas.loadImage("/beyong.png");

        RecordStorage.loadHasTry();

        // 把计分状态设置为第一阶段
        setState((byte) 0);
    }

    // 释放资源
    public final void hide() {
        // Drops every image, counter and message so System.gc() can reclaim them when the canvas
        // switches away; rows must exist, as update creates it.
        selectBg = null;

        yellowBar = yellowBarR = null;
        coolImage = goodImage = comboImage = missImage = null;

        titleGray = null;

        successImage = null;
        successNumbers = null;

        failImage = null;
        failNumbers = null;

        for (int i = 0; i < rows.length; i++) {
            rows[i].release();
            rows[i] = null;
        }

        rows = null;

        successImage = null;
        successNumbers = null;
        failImage = null;
        failNumbers = null;

        if (messages != null) {
            for (int i = 0; i < messages.length; i++) {
                messages[i] = null;
            }
        }

        messages = null;
        abcdImage = null;
        ratios = null;
        beyondImage = null;
        System.gc();
    }

    // 绘制界面
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        switch (state) {
            // 计分阶段
            case 0:
                drawBackground(g);
                break;
            // 提示阶段
            case 1:
                drawBackground(g);

                // 画信息所在区域的底色和边框
                g.setColor(0);
                // The box spans the message height plus 5 px above and below; the two 2 px pink
                // lines sit on its top edge and on its bottom edge at messageY + messageHeight +
                // 4.
                g.fillRect(0, messageY - 5, 240, messageHeight + 10);
                g.setColor(0xEA7FA1);
                g.fillRect(0, messageY - 5, 240, 2);
                g.fillRect(0, messageY + messageHeight + 5 - 1, 240, 2);

                // 区分绘制输赢
                if (GameState.goodResult) {
                    // 绘制成功信息
                    successNumbers.draw(g, 120, this.messageY, (byte) 2, (byte) 8);
                    g.setColor(0xFFB01E);
                    g.drawString(messages[messageIndex], 120, this.messageY + this.messageHeight, Graphics.BOTTOM
                            | Graphics.HCENTER);
                } else {
                    // 绘制失败信息
                    failNumbers.draw(g, 120, messageY, (byte) 2, (byte) 8);
                    g.setColor(0x575FE8);
                    g.drawString(messages[messageIndex], 120, this.messageY + this.messageHeight, Graphics.BOTTOM
                            | Graphics.HCENTER);
                }
                break;
            // 等级显示阶段
            case 2:
                drawBackground(g);

                // 延迟500毫秒后显示抖动的ABCD
                if ((System.currentTimeMillis() - phaseStart) > 500) {
                    // Source x is abcdSegmentWidth * rankIndex, picking one of five equal cells; a
                    // 200 px sheet gives 40 px cells, and rank 2 starts at x 80. The shake offsets
                    // move it around (170, 90).
                    GameUtil.drawRegion(g, abcdImage, abcdSegmentWidth * rankIndex, 0, abcdSegmentWidth,
                            abcdImage.getHeight(),
                            offsetX + 170, offsetY + 90,
                            (byte) 1, (byte) 8);
                    if (GameState.newRecord) {
                        g.drawImage(beyondImage, offsetX + 200, offsetY + 175, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                break;
        }
    }

    // 更新状态
    public final void show() {
        switch (state) {
            // 计分特效
            case 0:
                // 行更新
                for (int i = 0; i < 7; i++) {
                    // All seven counters advance on every tick; the check below waits for the
                    // slowest one.
                    rows[i].update();
                }

                // 全部计数完成后进入提示阶段
                if (rows[0].isFinished() && rows[1].isFinished() && rows[2].isFinished() && rows[3].isFinished()
                        && rows[4].isFinished() && rows[5].isFinished() && rows[6].isFinished()) {
                    setState((byte) 1);
                }
                break;
            // 显示提示3秒后进入等级阶段
            case 1:
                // stateStart was set when setState entered state 1.
                if ((System.currentTimeMillis() - stateStart) > 3000) {
                    setState((byte) 2);
                }
                break;
            // 显示等级
            case 2:
                // 延迟显示等级
                if ((System.currentTimeMillis() - phaseStart) > 500) {
                    // 在一定时间段内抖动等级
                    if (shaking) {
                        // The shake amplitude starts at 10 and drops by one per update; with
                        // tickCounter reset to 0 on entry, the 11th update takes it past 10,
                        // zeroes the offsets and ends shaking.
                        offsetX = (short) GameUtil.nextRandom(shakeIntensity);
                        offsetY = (short) GameUtil.nextRandom(shakeIntensity);
                        shakeIntensity--;

                        // 超过一定次数后停止抖动
                        ++tickCounter;
                        if (tickCounter > 10) {
                            offsetX = offsetY = 0;
                            tickCounter = 0;
                            shaking = false;
                        }
                    }
                }
                break;
        }
    }

    // 处理按键
    public final void keyPressed(int keyCD) {
        // States 0 and 1 ignore keys; state 2 acts only on the two soft keys, and only once
        // shaking has stopped.
        switch (state) {
            // 计分阶段不响应按键
            case 0:
                return;
            // 提示阶段不响应按键
            case 1:
                return;
            case 2:
                // 成绩抖动完成后按键才有效
                switch (this.canvas.getGameAction(keyCD)) {
                    case -7:
                        if (!shaking) {
                            // mode is set before the switch so the song list can read it.
                            GameState.mode = 2;
                            this.canvas.showScene(this.canvas.gameScreen);
                        }
                        break;
                    case -6:
                        if (!shaking) {
                            this.canvas.showScene(this.canvas.mainScene);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    // 界面被显示时
    public final void onShow() {
        // 重置音频
        canvas.audio.reset();
    }

    // 界面被隐藏时
    public final void onHide() {
        // 重置音频
        canvas.audio.reset();
    }

    // 设置状态
    // @param state 状态
    private void setState(byte state) {
        // 需要释放前一个状态
        switch (this.state) {
            // 释放提示信息
            case 1:
                // This switch reads the old this.state, so leaving state 1 frees the message
                // images and strings and leaving state 2 frees the grade sheet. Leaving state 0
                // frees nothing, because the counters are still drawn in later states.
                successImage = null;
                successNumbers = null;
                failImage = null;
                failNumbers = null;

                for (int i = 0; i < messages.length; i++) {
                    messages[i] = null;
                }

                messages = null;
                break;
            // 释放等级
            case 2:
                abcdImage = null;
                break;
        }

        // Runs after the release so the dropped images can be reclaimed before the next state
        // loads more.
        System.gc();

        switch (state) {
            // 显示计分
            case 0:
                // 设置全部的计数值
                rows[0].setValue(GameState.perfectCount, true);
                rows[1].setValue(GameState.goodCount, true);
                rows[2].setValue(GameState.totalCombo, true);
                rows[3].setValue(GameState.missCount, true);
                rows[4].setValue(GameState.score, true);

                // 大于等于60%分数时
                if ((GameState.goodCount + GameState.perfectCount) >= (GameState.totalBeats * 6 / 10)) {
                    // The pass test uses integer maths: with totalBeats 95 the bar is 95 * 6 / 10
                    // = 57 good-or-perfect hits.
                    GameState.goodResult = true;
                    // With health left, a star count equal to the entry's stored rank raises it: 3
                    // becomes 4, and 4 or 5 becomes 5; other values stay as they are.
                    if (GameState.gameHealth != 0) {
                        // 等级与记录相同时提升记录等级
                        if (GameState.starCount == GameState.currentEntry.rank) {
                            switch (GameState.starCount) {
                                case 3:
                                    GameState.currentEntry.rank = 4;
                                    break;
                                case 4:
                                case 5:
                                    GameState.currentEntry.rank = 5;
                                    break;
                            }
                        }
                    }
                }

                // 分数超过最高纪录
                if (GameState.score > GameState.bestScore) {
                    GameState.newRecord = true;
                    GameState.currentEntry.count = GameState.score;
                    // The gain uses the old bestScore, so bestScore must be updated after this
                    // line. Best 50 and score 80 add 30 to totalScore.
                    GameState.totalScore += (GameState.score - GameState.bestScore);
                    GameState.bestScore = GameState.currentEntry.count;
                }

                // 成功或者击败了纪录时
                if (GameState.goodResult || GameState.newRecord) {
                    // The record is saved only on a pass or a new best score.
                    RecordStorage.saveSong(GameState.currentEntry);
                }

                // Rows 5 and 6 are set after the record check so they show the updated best and
                // total.
                rows[5].setValue(GameState.bestScore, true);
                rows[6].setValue(GameState.totalScore, true);
                break;
            // 显示提示图像和信息
            case 1:
                // 成功时
                if (GameState.goodResult) {
                    // Box height is the image height plus 36 px for the text, and messageY centres
                    // it on the 320 px screen; a 40 px image gives height 76 and messageY 122.
                    messageHeight = successImage.getHeight() + 36;
                    messageY = (320 - messageHeight) / 2;
                    messages = new String[]{"哇，你很优秀！", "你就是最棒的！", "表现真是精彩哦！", "表现无可挑剔！", "传说中的上帝之手！"};
                } else {
                    // 失败提示
                    messageHeight = failImage.getHeight() + 36;
                    messageY = (320 - messageHeight) / 2;
                    messages = new String[]{"不要气馁，重新挑战！", "只差一点，努力！", "再试一次，会成功的！", "已经很好了，加油！", "没关系，从头再来！"};
                }

                // 获取一个随机的提示
                messageIndex = GameUtil.nextRandom(messages.length);

                // 显示提示开始
                stateStart = System.currentTimeMillis();
                break;
            case 2:
                // 显示最后的等级
                abcdImage = GameCanvas.loadImage("/abcd.png");
                // The grade sheet is split into five equal cells side by side, one for each
                // rankIndex 0..4.
                abcdSegmentWidth = (short) (abcdImage.getWidth() / 5);
                // 按阀值比率来获取合适的等级索引
                if (GameState.gameHealth > 0) {
                    // rankIndex counts the thresholds missed before the first one met. With
                    // totalBeats 100 and totalCombo 65, 80 is missed and 60 is met, giving 1;
                    // below 20 all four are missed and the result is 4.
                    rankIndex = 0;
                    for (int i = 0; i < 4; i++) {
                        if (GameState.totalBeats * ratios[i] / 10 <= GameState.totalCombo) {
                            break;
                        }

                        rankIndex++;
                    }
                } else {
                    // With no health left the grade is always index 4, the same as missing every
                    // threshold.
                    rankIndex = 4;
                }

                // 延迟显示等级
                phaseStart = System.currentTimeMillis();
                // 开始抖动
                tickCounter = 0;
                // Reset here so the shake runs again each time state 2 is entered.
                shakeIntensity = 10;
                shaking = true;
                break;
        }

        // Stored last so the release switch above still sees the state being left.
        this.state = state;
    }

    // 加载时绘制画面
    // g 绘图上下文
    // @return 恒定为true，表示已自行绘制
    public final boolean isOpaque(Graphics g) {
        // GameCanvas.paint uses the true result to skip its own loading text while this scene is
        // next.
        GameState.drawOverlay(g);
        return true;
    }

    // 绘制场景背景
    // @param g 绘图上下文
    private void drawBackground(Graphics g) {
        // 界面底框背景
        g.drawImage(selectBg, offsetX + 120, offsetY + 160,
                Graphics.VCENTER | Graphics.HCENTER);


        // Every element here adds offsetX/offsetY, so during the state-2 shake the whole panel
        // moves with the grade.
        g.drawImage(GameState.headerImage, offsetX + 120, 0 + offsetY, Graphics.TOP | Graphics.HCENTER);

        GameState.drawHeader(g, true);

        GameState.drawSoftKeys(g, 1, false);
        GameState.drawSoftKeys(g, 3, true);

        // 黄条
        g.drawImage(yellowBar, offsetX + 64, offsetY + 22, Graphics.TOP | Graphics.LEFT);
        g.drawImage(yellowBarR, offsetX + 240 - 64 - 18, offsetY + 22, Graphics.TOP | Graphics.LEFT);

        GameState.drawTitle(g, 2, offsetX, offsetY);

        // 各行标题
        GameUtil.drawRegion(g, titleGray, 0, 0, titleGray.getWidth(), 19, offsetX + 14, offsetY + 56);
        // cool, good and miss show the lower half of their images and combo its right-most third;
        // each label sits 21 px below the one before, starting at y 56 + 21.
        GameUtil.drawRegion(g, coolImage, 0, coolImage.getHeight() / 2, coolImage.getWidth(), coolImage.getHeight() / 2,
                offsetX + 14 - 6, offsetY + 56 + 21);
        GameUtil.drawRegion(g, goodImage, 0, goodImage.getHeight() / 2, goodImage.getWidth(), goodImage.getHeight() / 2,
                offsetX + 14 - 7, offsetY + 56 + 42);
        GameUtil.drawRegion(g, comboImage, comboImage.getWidth() / 3 * 2, 0, comboImage.getWidth() / 3, comboImage.getHeight(),
                offsetX + 14 - 4, offsetY + 56 + 63);

        GameUtil.drawRegion(g, missImage, 0, missImage.getHeight() / 2, missImage.getWidth(), missImage.getHeight() / 2,
                offsetX + 14 - 8, offsetY + 56 + 84);

        // titleGray is a stack of 19 px strips: strip 0 heads the list, and strips 1..3 label the
        // three score counters at 56 + 105, 126 and 147.
        GameUtil.drawRegion(g, titleGray, 0, 19, titleGray.getWidth(), 19, offsetX + 14, offsetY + 56 + 105);
        GameUtil.drawRegion(g, titleGray, 0, 38, titleGray.getWidth(), 19, offsetX + 14, offsetY + 56 + 126);
        GameUtil.drawRegion(g, titleGray, 0, 57, titleGray.getWidth(), 19, offsetX + 14, offsetY + 56 + 147);

        g.setColor(0xFFFFFF);
        GameState.drawSongName(g, offsetX + 92, offsetY + 54, (byte) 1, (byte) 8);

        // Counter i is drawn at y 56 + 21 * (i + 1) + 4, 4 px under its label, so row 0 is at 81
        // and row 6 at 207. The four count rows use x 145 and the argument 4, while the score rows
        // use x 92 and 1.
        for (int i = 0; i < 7; i++) {
            if (i >= 4) {
                rows[i].draw(g, offsetX + 92, offsetY + 56 + 21 * (i + 1) + 4, (byte) 1, (byte) 8);
            } else {
                rows[i].draw(g, offsetX + 145, offsetY + 56 + 21 * (i + 1) + 4, (byte) 4, (byte) 8);
            }
        }
    }
}
