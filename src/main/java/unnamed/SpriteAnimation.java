/*
 * Plays a frame animation from one sprite sheet holding a grid of equal frames, numbered row by
 * row. Each draw call clips to one frame's area and offsets the whole sheet so that only the
 * current frame shows. It then advances every frameDelay calls unless paused: looping animations
 * wrap to frame 0, others stop on the last frame and set finished, after which draw shows nothing
 * until reset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteAnimation
{
    private Image image;
    private int columns;
    private int rows;
    private int frameCount;
    private int frameWidth;
    private int frameHeight;
    int currentFrame;
    private int imageY;
    private int clipY;
    private int imageX;
    private int clipX;
    int frameDelay;
    private int tickCount;
    boolean looping;
    boolean finished;
    boolean hidden;
    boolean paused;

    /**
     * hAnchor 2 centres and 4 right-aligns, vAnchor 16 centres and 32 bottom-aligns, and other
     * values anchor at the left or top. Example: with three 20-pixel columns, frame 4 drawn
     * left-anchored at x 100 is in column 1, so the sheet goes to x 80 and the clip covers 100 to
     * 119.
     */
    public final void draw(final Graphics graphics, final int x, final int y, final byte hAnchor, final byte vAnchor) {
        if (this.finished) {
            return;
        }
        switch (hAnchor) {
            case 2: {
                this.imageX = x - this.frameWidth * (this.currentFrame % this.columns) - this.frameWidth / 2;
                this.clipX = x - this.frameWidth / 2;
                break;
            }
            case 4: {
                this.imageX = x - this.frameWidth * (this.currentFrame % this.columns) - this.frameWidth;
                this.clipX = x - this.frameWidth;
                break;
            }
            default: {
                this.imageX = x - this.frameWidth * (this.currentFrame % this.columns);
                this.clipX = x;
                break;
            }
        }
        switch (vAnchor) {
            case 16: {
                this.imageY = y - this.frameHeight * (this.currentFrame / this.columns) - this.frameHeight / 2;
                this.clipY = y - this.frameHeight / 2;
                break;
            }
            case 32: {
                this.imageY = y - this.frameHeight * (this.currentFrame / this.columns) - this.frameHeight;
                this.clipY = y - this.frameHeight;
                break;
            }
            default: {
                this.imageY = y - this.frameHeight * (this.currentFrame / this.columns);
                this.clipY = y;
                break;
            }
        }
        // clip to one frame and shift the sheet so the current frame lands in it
        graphics.setClip(this.clipX, this.clipY, this.frameWidth, this.frameHeight);
        graphics.drawImage(this.image, this.imageX, this.imageY, Graphics.TOP | Graphics.LEFT);
        // The clip goes back to the full 240 by 320 screen, not to any clip the caller had set.
        graphics.setClip(0, 0, 240, 320);
        if (this.paused) {
            return;
        }
        ++this.tickCount;
        // frameDelay must be non-zero; with 2 the frame changes every second call.
        if (this.tickCount % this.frameDelay == 0) {
            this.tickCount = 0;
            ++this.currentFrame;
            if (this.looping) {
                if (this.currentFrame >= this.frameCount) {
                    this.currentFrame = 0;
                }
            }
            else if (this.currentFrame >= this.frameCount) {
                this.currentFrame = this.frameCount - 1;
                this.finished = true;
            }
        }
    }

    public final void reset() {
        this.finished = false;
        this.currentFrame = 0;
        this.tickCount = 0;
    }

    /**
     * Frame size is the sheet size divided by columns and rows, rounded down, so columns and rows
     * must be non-zero; the animation starts looping at frame 0 with a delay of 1.
     */
    public SpriteAnimation(final Image image, final int columns, final int rows) {
        this.image = null;
        this.columns = 0;
        this.rows = 0;
        this.frameCount = 0;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.currentFrame = 0;
        this.imageY = 0;
        this.clipY = 0;
        this.imageX = 0;
        this.clipX = 0;
        this.frameDelay = 1;
        this.tickCount = 0;
        this.looping = true;
        this.finished = false;
        this.hidden = false;
        this.paused = false;
        this.image = image;
        this.columns = columns;
        this.rows = rows;
        this.frameCount = this.columns * this.rows;
        this.frameWidth = this.image.getWidth() / this.columns;
        this.frameHeight = this.image.getHeight() / this.rows;
        this.currentFrame = 0;
        this.frameDelay = 1;
    }

}
