/*
 * Draws one cell of a strip of equal-width frames laid side by side, and tick moves the frame
 * index on by rotationSpeed, wrapping at the frame count, only while enabled. setImage must come
 * before render, because render divides the image width by the frame count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cycles the frames of an image laid side by side, rotationSpeed frames a tick while enabled.
 */
public final class RotatingSprite {
    private Image image;
    private int frames = 1;
    private int frame;
    private boolean enabled;
    int rotationSpeed = 1;

    public RotatingSprite(final int frame) {
        this.frame = frame;
    }

    public final void setImage(final Image image, final int frames) {
        this.image = image;
        this.frames = frames;
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public final void tick() {
        if (this.enabled) {
            // Example: with 4 frames, frame 3 and speed 2, the next frame is 1.
            this.frame = (this.frame + this.rotationSpeed) % this.frames;
        }
    }

    public final void render(final Graphics g, final int x, final int y) {
        final int w = this.image.getWidth() / this.frames;
        GameUtil.drawRegion(g, this.image, w * this.frame, 0, w, this.image.getHeight(), x, y);
    }
}
