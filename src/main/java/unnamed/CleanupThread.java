/*
 * On its own thread, makes the canvas's current scene its next scene, updates it, ends the
 * transition, resets the pending index to -1 and clears the next scene.
 */
package unnamed;

final class CleanupThread extends Thread
{
    private final GameCanvas canvas;

    CleanupThread(final GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        GameCanvas.setNextScene(this.canvas, GameCanvas.getCurrentScene(this.canvas));
        GameCanvas.getCurrentScene(this.canvas).update();
        GameCanvas.endTransition(this.canvas, false);
        GameCanvas.clearPendingIndex(this.canvas, (byte)(-1));
        GameCanvas.setNextScene(this.canvas, null);
    }
}
