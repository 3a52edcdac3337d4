/*
 * Runs the startup sequence as a small state machine: a blank frame, the game logo, the logo with
 * a sound prompt, and then a logo animation over a background before the main scene takes over.
 * update fills the image table that paint reads, so it must run before states 1 to 3 are painted,
 * and hide drops that table. show advances the timer and the timed transitions, while keyPressed
 * handles the one step that needs the user, from the prompt to the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen {

    /**
     * Static, so the sound choice outlives this screen.
     */
    public static boolean	soundEnabled = false;
    private Image[] images = null;
    private int state = 0;
    private int timer = 0;
    private int offsetX;
    private int offsetY;

    public final void update() {
        int imgID = 0;
    	images = new Image[12];
        images[imgID++] = GameCanvas.loadImage("/g_bg.png");// bcg
        images[imgID++] = GameCanvas.loadImage("/g_gameLogo.png");
        // slot 2 stays empty
    	imgID++;
    	images[imgID++] = GameCanvas.loadImage("/g_logo0.png");
    	images[imgID++] = GameCanvas.loadImage("/g_logo1.png");
    	images[imgID++] = GameCanvas.loadImage("/g_logo2.png");
    	images[imgID++] = GameCanvas.loadImage("/g_logo3.png");
    	images[imgID++] = GameCanvas.loadImage("/g_logo4.png");
    	images[imgID++] = GameCanvas.loadImage("/g_logo5.png");
    	

        images[imgID++] = GameCanvas.loadImage("/g_logo51.png");
        images[imgID++] = GameCanvas.loadImage("/g_logo52.png");
        images[imgID++] = GameCanvas.loadImage("/g_soundAsk.png");

        // Centres the background on the 240x320 screen; every logo in state 3 is placed relative
        // to this corner.
        offsetX = (240 - images[0].getWidth()) / 2;
        offsetY = (320 - images[0].getHeight()) / 2;
    }

    public final void hide() {
        images = null;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        switch (state) {
            default:
            case 0:
            {
            } break;

            ///////***logo
            case 1:
            {
                drawCentered(g, images[1]);
            } break;

            case 2:
            {
                drawCentered(g, images[1]);
                // Image 11 sits against the bottom-left corner of the screen.
                g.drawImage(images[11], 0, 320 - images[11].getHeight(), Graphics.TOP | Graphics.LEFT);
            } break;

            case 3:
            {
                g.drawImage(images[0], offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                // The timer is zeroed on entering state 3, so the phases last 20 show calls, then
                // 10 calls of cycling, then the rest until the exit.
                if (timer < 20) {
                	// The three slots start at x 14, 85 and 155 inside a band 111 pixels down and
                	// 88 high; images 3 and 4 are centred on image 5's height so all three share
                	// one midline.
                	int y = 111 + ( 88 - images[5].getHeight())/2;
                	int hH = images[5].getHeight();
                	
                	g.drawImage(images[5], offsetX + 14 + ( 69 - images[5].getWidth())/2,  offsetY + y, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(images[3], offsetX + 85 + ( 69 - images[3].getWidth())/2,  offsetY + y + ( hH - images[3].getHeight())/2, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(images[4], offsetX + 155 +( 70 - images[4].getWidth())/2, offsetY + y + ( hH - images[4].getHeight())/2, Graphics.TOP | Graphics.LEFT);
                } else if (timer >= 20 && timer < 30) {
                	// cycle the three alternate frames across the slots
                	int i = timer%3;
                    // Each slot takes a different offset; at timer 22 the slots show images 9, 10
                    // and 8, and each later call shifts them one place.
                    g.drawImage(images[8 + i], offsetX + 14 + ( 69 - images[8 + i].getWidth())/2,  offsetY + 111 + ( 88 - images[8 + i].getHeight())/2, Graphics.TOP | Graphics.LEFT);
                    i = (timer + 1)%3;
                    g.drawImage(images[8 + i], offsetX + 85 + ( 69 - images[8 + i].getWidth())/2,  offsetY + 111 + ( 88 - images[8 + i].getHeight())/2, Graphics.TOP | Graphics.LEFT);
                    i = (timer + 2)%3;
                    g.drawImage(images[8 + i], offsetX + 155 +( 70 - images[8 + i].getWidth())/2, offsetY + 111 + ( 88 - images[8 + i].getHeight())/2, Graphics.TOP | Graphics.LEFT);
                } else if (timer >= 30) {
                	g.drawImage(images[6], offsetX + 14 + ( 69 - images[6].getWidth())/2,  offsetY + 111 + ( 88 - images[6].getHeight())/2, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(images[5], offsetX + 85 +  ( 69 - images[5].getWidth())/2,  offsetY + 111 + ( 88 - images[5].getHeight())/2, Graphics.TOP | Graphics.LEFT);
	                g.drawImage(images[7], offsetX + 155 +  (69 - images[7].getWidth())/2, offsetY + 111 + ( 88 - images[7].getHeight())/2, Graphics.TOP | Graphics.LEFT);
                }
            } break;
        }
    }

    private void drawCentered(Graphics g, Image i) {
        g.drawImage(i, (240 - i.getWidth()) / 2, (320 - i.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void show() {
        timer++;

        // State 2 has no case here because it waits for a key; the timer keeps counting there but
        // is reset when that state ends.
        switch (state) {
            case 0:
                state = 1;
                break;

            ///////////***logo
            case 1:
            {
                // The timer is 1 when state 0 switches to 1, so the logo alone lasts show calls 2
                // to 20.
                if (timer >= 20) {
                    state = 2;
                }
            } break;

            case 3:
            {
                // Counted from the reset, this switches on the 61st show call in state 3.
                if (timer > 60) {
                    canvas.showScene(canvas.mainScene);
                }
            } break;
        }
    }

    public final void keyPressed(int keysPressed) {
        // Only the action codes -6 and -7 leave state 2; every other key is ignored.
        int cmd = getKeyAction(keysPressed);
        switch (state) {
            default:
            case 0:
            {
            } break;

            //////////********SoundAsk
            case 2:
            {
                if (cmd == -6) {
                    soundEnabled = true;
                    canvas.audio.play(201, 1);
                    state = 3;
                    timer = 0;
                } else if (cmd == -7) {
                    soundEnabled = false;
                    // Declining also mutes the audio player, not just the flag.
                    canvas.audio.setMuted(true);
                    state = 3;
                    timer = 0;
                }
            } break;
        }
    }
}
