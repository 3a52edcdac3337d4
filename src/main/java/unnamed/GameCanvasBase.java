package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The full-screen 240x320 canvas under GameCanvas. It holds the scene objects LoaderThread
 * creates, so scenes can switch to each other by field.
 */
public abstract class GameCanvasBase extends Canvas {
    // 主菜单
    public MainMenuCanvas mainScene;
    // 选歌界面，GameState.mode决定进入时的选歌方式
    public SmsScreen gameScreen;
    // 游戏界面
    public RhythmGameScreen gameScene;
    // 结果界面
    public ResultScene resultScreen;
    // 音量设置
    public SettingsPanel settingsPanel;

    protected GameCanvasBase() {
        setFullScreenMode(true);
    }
}
