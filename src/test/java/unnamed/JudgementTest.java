/*
 * Plays the first stored song at difficulty 3 on a new RhythmGameScreen put in state 1, where one
 * frame is show followed by paint. noteAt runs frames until the oldest active note is a given
 * number of frames from the line. A test can then press that note's lane key at an exact offset
 * and read counts, score, combo and health.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules a song is played by: the judgement window, combos and health. */
public class JudgementTest {
    static GameCanvas canvas;
    RhythmGameScreen game;
    Graphics g = Image.createImage(240, 320).getGraphics();

    @BeforeClass
    public static void start() throws Exception {
        canvas = Phone.startToMenu(false);
    }

    /** A song at difficulty 3 in play, run frame by frame as FrameTask runs it. */
    @Before
    public void play() throws Exception {
        GameState.currentEntry = RecordStorage.loadSongs()[0];
        GameState.starCount = 3;
        game = new RhythmGameScreen();
        game.canvas = canvas;
        game.update();
        Method setState = RhythmGameScreen.class.getDeclaredMethod("setState", byte.class);
        setState.setAccessible(true);
        // setState is private, so it is reached through reflection.
        setState.invoke(game, (byte) 1);
    }

    private void frame() {
        game.show();
        game.paint(g);
    }

    /** The oldest falling note, run on until it is the given number of frames from the line. */
    private Note noteAt(int frames) {
        Vector notes = (Vector) Phone.get(game, "activeNotes");
        while (notes.isEmpty()) {
            frame();
        }
        Note note = (Note) notes.firstElement();
        // A negative target waits until the note has passed the line.
        while (note.frames > frames) {
            frame();
        }
        return note;
    }

    private void hit(Note note) {
        game.keyPressed(GameState.laneKeys[note.lane]);
        frame();
    }

    @Test
    public void coolOnTheLineGoodOneFrameBesideMissPastItBadWithNoNote() {
        hit(noteAt(0));
        assertEquals(1, GameState.perfectCount);
        assertEquals(50, GameState.score);
        assertEquals(100, health());

        hit(noteAt(1));
        assertEquals(1, GameState.goodCount);
        hit(noteAt(-1));
        assertEquals(2, GameState.goodCount);

        // At -2 the note is still listed; the next frame must count the miss, take 10 health,
        // reset the combo and drop the note.
        Note missed = noteAt(-2);
        frame();
        assertEquals(1, GameState.missCount);
        assertEquals(90, health());
        assertEquals((short) 0, Phone.get(game, "comboCount"));
        assertFalse(((Vector) Phone.get(game, "activeNotes")).contains(missed));

        // A press five frames early counts as a fail and leaves the hit counts as they were.
        Note early = noteAt(5);
        game.keyPressed(GameState.laneKeys[early.lane]);
        frame();
        assertEquals(1, GameState.failCount);
        assertEquals(1, GameState.perfectCount);
        assertEquals(2, GameState.goodCount);
    }

    private int health() {
        return ((Short) Phone.get(game, "healthValue")).intValue();
    }

    @Test
    public void aComboAddsTwentyAHitPastTheFirstAndCountsEveryHitOfTheRun() {
        hit(noteAt(0));
        hit(noteAt(0));
        // Each cool hit scores 50, plus 20 for every hit past the first in the run, so the third
        // hit adds 50 + 40 to 120, giving 210.
        assertEquals(50 + 50 + 20, GameState.score);
        assertEquals(2, GameState.totalCombo);
        hit(noteAt(0));
        assertEquals(120 + 50 + 40, GameState.score);
        assertEquals(3, GameState.totalCombo);
        assertEquals(3, GameState.maxCombo);

        // Letting one note pass breaks the run, so the next hit scores a plain 50 and totalCombo
        // stays 3.
        noteAt(-3);
        hit(noteAt(0));
        assertEquals(3, GameState.totalCombo);
        assertEquals(210 + 50, GameState.score);
    }

    @Test
    public void theSongFailsOnlyWhenHealthDropsBelowZero() {
        // Ten misses at 10 each take health from 100 to exactly 0 without failing; the eleventh
        // miss fails the song and stops spawning.
        for (int i = 0; i < 10; i++) {
            noteAt(-3);
        }
        assertEquals(0, health());
        assertFalse((Boolean) Phone.get(game, "failed"));
        noteAt(-3);
        assertTrue((Boolean) Phone.get(game, "failed"));
        assertTrue((Boolean) Phone.get(game, "spawnStopped"));
        assertEquals(0, GameState.gameHealth);
    }
}
