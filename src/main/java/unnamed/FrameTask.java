package unnamed;

import java.util.TimerTask;

/**
 * Runs every 66 ms from GameCanvas.start: one scene update and one repaint a frame, skipped while
 * paused, painting or switching scenes.
 */
final class FrameTask extends TimerTask {
    private final GameCanvas canvas;

    FrameTask(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        if (!GameCanvas.isRunning(this.canvas) || GameCanvas.isPainting(this.canvas)
                || GameCanvas.isTransitioning(this.canvas)) {
            return;
        }
        GameCanvas.tick(this.canvas);
        this.canvas.repaint();
        this.canvas.serviceRepaints();
    }
}
