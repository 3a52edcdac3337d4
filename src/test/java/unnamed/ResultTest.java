/*
 * Checks the result scene in two ways. The first test plays a real song with hits and follows the
 * counters, message and grade, then restarts to confirm the kept totals. The other tests call
 * result, which loads song record 1, writes chosen counts into GameState and lets the result scene
 * evaluate them. All tests share one canvas started with sound off in @BeforeClass, and song 1's
 * stored record carries over between tests.
 */
package unnamed;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The results of a song, and the rules they rest on. */
public class ResultTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Phone.startToMenu(false);
    }

    @Test
    public void countersRollThenMessageAndGradeAndTheHighScoreIsKept() throws Exception {
        // Kept before playing, because the total row should end at this value plus the song's
        // score.
        int total = GameState.totalScore;
        Phone.playSong(true);
        ResultScene result = canvas.resultScreen;
        CounterSprite[] rows = (CounterSprite[]) Phone.get(result, "rows");
        // Right after the results appear, the total row has not finished rolling; only once state
        // 1 is reached are the shown values final.
        assertFalse(rows[6].isFinished());
        Phone.waitFor("the message", () -> Phone.state(result) == 1);
        assertTrue(GameState.goodResult);
        assertTrue(GameState.newRecord);
        assertEquals(GameState.score, Phone.get(rows[4], "shown"));
        assertEquals(total + GameState.score, Phone.get(rows[6], "shown"));
        Phone.waitFor("the grade", () -> Phone.state(result) == 2 && !(Boolean) Phone.get(result, "shaking"));
        Phone.press(-7);
        Phone.waitForScene(canvas.gameScreen);
        // Right soft leaves the results for the song list, which reopens on song 0 with that
        // song's high-score bar showing the score just made.
        assertEquals(0, GameState.entryIndex);
        assertEquals(GameState.score, Phone.get(Phone.get(canvas.gameScreen, "levelBar"), "value"));

        int score = GameState.score;
        // A restart proves the new total and the song's high score (its count field) were written
        // to the stores, not just held in memory.
        Phone.startToMenu(false);
        assertEquals(total + score, GameState.totalScore);
        assertEquals(score, RecordStorage.loadSongs()[0].count);
    }

    /** Runs the result scene on a song's record as the game leaves it. */
    private static int result(int notes, int hits, int comboHits, int health, int score, int starCount) throws Exception {
        // Takes the canvas Phone holds, since an earlier restart in the first test may have
        // replaced the one set in @BeforeClass.
        canvas = Phone.canvas;
        GameState.currentEntry = RecordStorage.loadSongs()[1];
        canvas.gameScene.update();
        // Sets the best score from the stored count, so the new-record decision compares against
        // the song's kept high score.
        GameState.bestScore = GameState.currentEntry.count;
        GameState.starCount = (byte) starCount;
        GameState.totalBeats = notes;
        GameState.perfectCount = hits;
        GameState.totalCombo = comboHits;
        // Every note not hit is counted as a miss, so hits plus misses always equals notes.
        GameState.missCount = notes - hits;
        GameState.gameHealth = health;
        GameState.score = score;
        canvas.resultScreen.update();
        // Invokes the private setState with 2 by reflection, so the grade is computed at once
        // instead of after the counter animation; rankIndex is then read back.
        Method setState = ResultScene.class.getDeclaredMethod("setState", byte.class);
        setState.setAccessible(true);
        setState.invoke(canvas.resultScreen, (byte) 2);
        return (Integer) Phone.get(canvas.resultScreen, "rankIndex");
    }

    @Test
    public void passIsSixtyPercentOfTheNotesHit() throws Exception {
        // Worked: 6 of 10 hits is exactly 60 percent and passes, while 5 of 10 fails.
        result(10, 6, 0, 50, 0, 4);
        assertTrue(GameState.goodResult);
        result(10, 5, 0, 50, 0, 4);
        assertFalse(GameState.goodResult);
    }

    @Test
    public void gradeComparesComboHitsWithEightySixtyFortyTwentyPercentAndIsLowestAfterAFail() throws Exception {
        // With 10 notes, 8 combo hits (80 percent) give grade 0, 7 give 1, 5 give 2, 3 give 3 and
        // 1 gives 4. Health 0 forces grade 4 even with all 10 hits in combo.
        assertEquals(0, result(10, 10, 8, 50, 0, 4));
        assertEquals(1, result(10, 10, 7, 50, 0, 4));
        assertEquals(2, result(10, 10, 5, 50, 0, 4));
        assertEquals(3, result(10, 10, 3, 50, 0, 4));
        assertEquals(4, result(10, 10, 1, 50, 0, 4));
        assertEquals(4, result(10, 10, 10, 0, 0, 4));
    }

    @Test
    public void aLowerScoreLeavesTheKeptHighScoreAndTotalAlone() throws Exception {
        // Placing the first score 900 above the kept one makes it a new record. The second score,
        // 600 lower but still above the old value, must then change neither the stored count nor
        // the total.
        int high = RecordStorage.loadSongs()[1].count + 900;
        result(10, 10, 10, 50, high, 4);
        int total = GameState.totalScore;
        result(10, 10, 10, 50, high - 600, 4);
        assertFalse(GameState.newRecord);
        assertEquals(high, RecordStorage.loadSongs()[1].count);
        assertEquals(total, GameState.totalScore);
    }

    @Test
    public void aPassAtTheSongsRankRaisesIt() throws Exception {
        int rank = RecordStorage.loadSongs()[1].rank;
        // Picks a difficulty other than the song's rank (4 when the rank is 3, otherwise 3), so
        // this pass must leave the rank unchanged.
        result(10, 10, 10, 50, 0, rank == 3 ? 4 : 3);
        assertEquals(rank, RecordStorage.loadSongs()[1].rank);
        result(10, 10, 10, 50, 0, rank);
        // Rank is capped at 5, so a song already at 5 stays there.
        assertEquals(Math.min(rank + 1, 5), RecordStorage.loadSongs()[1].rank);
    }

    @Test
    public void aFailAfterAPassShowsAsAFailWithNoNewRecordLeftOver() throws Exception {
        result(10, 10, 10, 50, 5000, 4);
        assertTrue(GameState.goodResult);
        assertTrue(GameState.newRecord);
        // Worked: 2 of 10 hits with health 0 fails, and the newRecord flag from the pass just
        // before must be cleared rather than carried over.
        result(10, 2, 0, 0, 10, 4);
        assertFalse(GameState.goodResult);
        assertFalse(GameState.newRecord);
    }
}
