package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** Playing a song to its results, and failing one. */
public class PlayTest {
    @Test
    public void notesHitOnTimeScoreWithComboAndTheResultsFollowTheLastNote() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.playSong(true);
        assertTrue(GameState.perfectCount + GameState.goodCount >= GameState.totalBeats * 8 / 10);
        assertTrue(GameState.totalCombo > 0);
        // 50 or 10 a hit, plus the combo bonus
        assertTrue(GameState.score > 10 * (GameState.perfectCount + GameState.goodCount));
        assertTrue(GameState.gameHealth > 0);

        // right soft during play quits to the song list
        Phone.waitFor("the grade", () -> Phone.state(canvas.resultScreen) == 2 && !(Boolean) Phone.get(canvas.resultScreen, "shaking"));
        Phone.press(-6);
        Phone.waitForScene(canvas.mainScene);
        Phone.startSong();
        Phone.press(-7);
        Phone.waitForScene(canvas.gameScreen);
        assertEquals(3, GameState.mode);
    }

    @Test
    public void lettingNotesPassRunsHealthOutAndEndsTheSongAsAFail() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        RhythmGameScreen game = Phone.playSong(false);
        assertEquals(0, GameState.gameHealth);
        assertTrue((Boolean) Phone.get(game, "failed"));
        // ten misses take 100 health to 0, the eleventh ends the song
        assertEquals(11, GameState.missCount);
        assertTrue(canvas.audio.isStopped());
        Phone.waitFor("the message", () -> Phone.state(canvas.resultScreen) == 1);
        assertFalse(GameState.goodResult);
    }
}
