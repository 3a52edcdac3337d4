package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The volume dialog of the main menu (state 3). Left and right change GameState.volume 0..10 and
 * apply it at once, the left soft key keeps it and the right soft key puts the kept one back.
 */
public final class SettingsPanel {
    private final GameCanvas canvas;

    public SettingsPanel(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void handleKey(final int action, final int musicId) {
        switch (action) {
            case Canvas.LEFT: {
                if (GameState.volume > 0) {
                    this.apply((byte)(GameState.volume - 1), musicId);
                }
                break;
            }
            case Canvas.RIGHT: {
                if (GameState.volume < 10) {
                    this.apply((byte)(GameState.volume + 1), musicId);
                }
                break;
            }
            case -6: {
                RecordStorage.saveVolume(GameState.volume);
                GameState.savedVolume = GameState.volume;
                break;
            }
            case -7: {
                this.apply(GameState.savedVolume, musicId);
                break;
            }
        }
    }

    // 音量0静音，否则按10倍设置音量，静音后恢复时重新播放音乐
    private void apply(final byte volume, final int musicId) {
        GameState.volume = volume;
        if (volume == 0) {
            this.canvas.audio.setMuted(true);
            return;
        }
        this.canvas.audio.setVolume(volume * 10);
        if (this.canvas.audio.isMuted()) {
            this.canvas.audio.setMuted(false);
            this.canvas.audio.play(musicId, -1);
        }
    }
}
