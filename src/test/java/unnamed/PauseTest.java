/*
 * Drives the MIDlet lifecycle through Phone.pause and Phone.resume and checks the canvas phase and
 * the music. Pausing stops the audio and sets phase 3. Resuming alone keeps phase 3 and silence,
 * and only a following fire key (-5) moves the canvas to phase 4. On the menu, that key restarts
 * music 200 looping and is not passed on to the menu. During a song, the pause leaves the game in
 * state 5 with the song stopped, and dismissing its message box leads to the results.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** The phone pauses and resumes the MIDlet. */
public class PauseTest {
    private static boolean messageBoxOpened(RhythmGameScreen screen) {
        Object box = Phone.get(screen, "messageBox");
        // A box that is not yet created counts as closed, so the wait below keeps polling until
        // the game has made one and opened it.
        return box != null && (Boolean) Phone.get(box, "opened");
    }

    @Test
    public void pauseOnTheMenuStopsTheMusicAndAKeyRestartsIt() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        assertFalse(canvas.audio.isStopped());

        Phone.pause();
        assertTrue(canvas.audio.isStopped());
        assertEquals(3, GameCanvas.getPhase(canvas));

        Phone.resume();
        assertEquals(3, GameCanvas.getPhase(canvas));
        assertTrue(canvas.audio.isStopped());

        Phone.press(-5);
        assertEquals(4, GameCanvas.getPhase(canvas));
        assertFalse(canvas.audio.isStopped());
        assertEquals(200, Phone.get(canvas.audio, "musicId"));
        assertEquals(-1, Phone.get(canvas.audio, "loopCount"));
        // the continuing key is not passed on to the menu
        assertEquals(10, Phone.state(canvas.mainScene));
        assertEquals(1, ((Number) Phone.get(canvas.mainScene, "menuIndex")).intValue());
    }

    @Test
    public void pauseDuringPlayInterruptsTheSongAndGoesToTheResults() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        RhythmGameScreen screen = Phone.startSong();
        assertFalse(canvas.audio.isStopped());

        Phone.pause();
        assertEquals(5, Phone.state(screen));
        assertTrue(canvas.audio.isStopped());
        assertEquals(3, GameCanvas.getPhase(canvas));

        Phone.resume();
        assertEquals(3, GameCanvas.getPhase(canvas));
        Phone.press(-5);
        assertEquals(4, GameCanvas.getPhase(canvas));
        assertEquals(5, Phone.state(screen));
        // the interrupted song does not start again
        assertTrue(canvas.audio.isStopped());

        Phone.waitFor("the 游戏中断 box", () -> messageBoxOpened(screen));
        Phone.press(-5);
        Phone.waitForScene(canvas.resultScreen);
    }
}
