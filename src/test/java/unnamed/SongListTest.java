/*
 * Checks the song list opened from menu entry 1, reading its private fields by reflection. It has
 * three rows, reached with -2 and left with -1: a song row where left and right change the song
 * and its looping preview, a star row that cycles the difficulty from 3 up to the song's star
 * count, and a start row where fire opens the game. Left soft returns to the menu, and the list
 * reopens on song 0. High scores are preset in the store and restored in finally.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** The song list of menu entry 1. */
public class SongListTest {
    @Test
    public void songRowStarRowAndStartRowLeadIntoTheGame() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        // High scores as earlier plays would have kept them, so the totals shown mean something.
        LevelEntry[] kept = RecordStorage.loadSongs();
        // High scores for songs 0, 1 and 2, giving a total of 5160, since the other songs keep
        // their count of 0.
        int[] scores = {1200, 3400, 560};
        try {
            for (int i = 0; i < scores.length; i++) {
                // Saves a copy so the loaded entries stay unchanged for the restore in finally.
                LevelEntry song = copy(kept[i]);
                song.count = scores[i];
                RecordStorage.saveSong(song);
            }
            int total = 0;
            for (LevelEntry song : RecordStorage.loadSongs()) {
                total += song.count;
            }
            assertEquals(1200 + 3400 + 560, total);

            Phone.openEntry(1);
            Phone.waitForScene(canvas.gameScreen);
            SmsScreen list = canvas.gameScreen;
            LevelEntry[] songs = (LevelEntry[]) Phone.get(list, "entries");
            assertEquals(6, songs.length);
            assertEquals(6, GameState.entryCount);

            // song 0: its preview loops, its stars are the difficulty, the scores are shown
            assertEquals(0, GameState.entryIndex);
            assertSame(songs[0], GameState.currentEntry);
            assertEquals(0, cursor(list));
            assertEquals(5, GameState.starCount);
            // The looping preview here is 101 for song 0 and 102 for song 1, whose musicId is 2.
            assertEquals(101, Phone.get(canvas.audio, "musicId"));
            assertEquals(-1, Phone.get(canvas.audio, "loopCount"));
            assertFalse(canvas.audio.isStopped());
            // The progress bar shows the sum of all songs' high scores, and the level bar shows
            // only the current song's score.
            assertEquals(total, counter(list, "progressBar"));
            assertEquals(1200, counter(list, "levelBar"));

            // the star row of a 5-star song runs 3..5 and wraps both ways
            Phone.press(-2);
            assertEquals(1, cursor(list));
            // Worked: starting at 5, right gives 4, wraps from 5 back to 3, then 4, 5 and 3, so
            // the row covers 3 to the song's 5 stars.
            assertEquals("right", "3 4 5 3", starsAfter(-4, 4));
            assertEquals("left", "5 4 3 5", starsAfter(-3, 4));
            Phone.press(-1);
            assertEquals(0, cursor(list));

            // right on the song row: song 1 with its preview, stars and high score
            Phone.press(-4);
            assertEquals(1, GameState.entryIndex);
            LevelEntry song1 = songs[1];
            assertSame(song1, GameState.currentEntry);
            assertEquals(2, song1.musicId);
            assertEquals(102, Phone.get(canvas.audio, "musicId"));
            assertEquals(-1, Phone.get(canvas.audio, "loopCount"));
            assertEquals(4, song1.stars);
            assertEquals(4, GameState.starCount);
            assertEquals(3400, counter(list, "levelBar"));
            assertEquals(total, counter(list, "progressBar"));

            // the star row of a 4-star song runs 3..4 and wraps both ways
            Phone.press(-2);
            assertEquals(1, cursor(list));
            // For 4 stars, right goes 3, 4, 3; the left presses that follow then cycle 4, 3, 4, 3.
            assertEquals("right", "3 4 3", starsAfter(-4, 3));
            assertEquals("left", "4 3 4 3", starsAfter(-3, 4));

            // start row, fire: the game with the chosen song at the chosen difficulty
            Phone.press(-2);
            assertEquals(2, cursor(list));
            Phone.press(-5);
            Phone.waitForScene(canvas.gameScene);
            assertSame(song1, GameState.currentEntry);
            assertEquals(1, GameState.currentEntry.levelNo);
            assertEquals(2, GameState.currentEntry.musicId);
            assertEquals(3400, GameState.currentEntry.count);
            // The difficulty is 3 because the last left press above left the star row at 3, not
            // the song's 4 stars.
            assertEquals(3, GameState.starCount);
            // bestScore is taken from the chosen song's stored count of 3400.
            assertEquals(3400, GameState.bestScore);
        }
        finally {
            for (int i = 0; i < scores.length; i++) {
                RecordStorage.saveSong(kept[i]);
            }
        }
    }

    @Test
    public void leftSoftReturnsToTheMainMenuAndTheListReopensOnTheFirstSong() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(1);
        Phone.waitForScene(canvas.gameScreen);
        Phone.press(-4);
        // Moves to song 1 before leaving, so the reopen below shows that the list resets to song 0
        // instead of remembering the selection.
        assertEquals(1, GameState.entryIndex);
        Phone.press(-6);
        Phone.waitForScene(canvas.mainScene);
        assertEquals(10, Phone.state(canvas.mainScene));
        // Back on the menu, the menu music 200 replaces the song preview.
        assertEquals(200, Phone.get(canvas.audio, "musicId"));

        Phone.openEntry(1);
        Phone.waitForScene(canvas.gameScreen);
        assertEquals(0, GameState.entryIndex);
        assertSame(((LevelEntry[]) Phone.get(canvas.gameScreen, "entries"))[0], GameState.currentEntry);
        assertEquals(101, Phone.get(canvas.audio, "musicId"));
    }

    private static int cursor(SmsScreen list) {
        return (Integer) Phone.get(list, "cursorIndex");
    }

    private static int counter(SmsScreen list, String name) {
        return (Integer) Phone.get(Phone.get(list, name), "value");
    }

    /** Presses the key n times and lists the difficulty after each press. */
    private static String starsAfter(int key, int n) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < n; i++) {
            Phone.press(key);
            // Records the difficulty after each press, so the string shows the whole cycle
            // including where it wraps.
            seen.append(i == 0 ? "" : " ").append(GameState.starCount);
        }
        return seen.toString();
    }

    private static LevelEntry copy(LevelEntry s) {
        // Copies every constructor field, including extra, so saving the copy changes only the
        // count set by the caller.
        LevelEntry c = new LevelEntry(s.levelNo, s.musicId, s.rank, s.unlocked, s.stars, s.price, s.reward, s.tier,
                s.count, s.extra);
        // Keeps the record id so saveSong overwrites the same record instead of another one.
        c.recordId = s.recordId;
        return c;
    }
}
