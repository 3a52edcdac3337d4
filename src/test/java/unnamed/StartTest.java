/*
 * Drives the game from launch through the Phone helper and checks the audio at each stage: the
 * splash, the sound question, a key press answering it, a track played once, then the main menu
 * with a looping track. A second run answers no and expects muted, stopped audio.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** Splash logo, the sound question, then the main menu with its music. */
public class StartTest {
    @Test
    public void logoThenSoundQuestionThenMenuWithLoopingMusic() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.waitFor("the splash logo", () -> Phone.scene() instanceof SplashScreen && Phone.state(Phone.scene()) == 1);
        // The splash scene's state moves from 1 to 2 when the question is shown.
        Phone.waitFor("the sound question", () -> Phone.state(Phone.scene()) == 2);
        Phone.press(-6);
        assertEquals(201, Phone.get(canvas.audio, "musicId"));
        assertEquals(1, Phone.get(canvas.audio, "loopCount"));
        Phone.waitForScene(canvas.mainScene);
        assertEquals(10, Phone.state(canvas.mainScene));
        assertEquals(200, Phone.get(canvas.audio, "musicId"));
        // Compared with the count of 1 for the single play before the menu, -1 marks the menu
        // track as looping.
        assertEquals(-1, Phone.get(canvas.audio, "loopCount"));
        // the default saved volume 3, in steps of 10
        assertEquals(30, Phone.get(canvas.audio, "volume"));
        assertFalse(canvas.audio.isStopped());
    }

    @Test
    public void soundOffLeavesTheMenuSilent() throws Exception {
        GameCanvas canvas = Phone.startToMenu(false);
        assertTrue(canvas.audio.isMuted());
        assertTrue(canvas.audio.isStopped());
    }
}
