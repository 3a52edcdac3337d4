package unnamed;

/**
 * The start: creates the scenes and the settings, loads what GameState shares, then switches to
 * the splash. A switch asked for while loading waits in the pending index.
 */
final class LoaderThread extends Thread {
    private final GameCanvas canvas;

    LoaderThread(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        GameCanvas.setLoading(this.canvas, true);
        final SplashScreen splash = new SplashScreen();
        this.canvas.addScene(splash);
        this.canvas.addScene(this.canvas.mainScene = new MainMenuCanvas());
        this.canvas.addScene(this.canvas.gameScreen = new SmsScreen());
        this.canvas.addScene(this.canvas.gameScene = new RhythmGameScreen());
        this.canvas.addScene(this.canvas.resultScreen = new ResultScene());
        this.canvas.settingsPanel = new SettingsPanel(this.canvas);
        GameState.headerImage = GameCanvas.loadImage("/header.png");
        GameState.laneKeys = RecordStorage.loadDiyKey();
        GameCanvas.setLoading(this.canvas, false);
        this.canvas.showScene(splash);
    }
}
