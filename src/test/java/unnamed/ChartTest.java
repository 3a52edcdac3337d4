/*
 * Reads BeatGenerator charts through nextLane until it returns -1, checking each lane is at most 3
 * and that the nonzero beats add up to totalBeats. The tests compare the lane strings across
 * repeats, songs and levels, and check that stop ends the sequence.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** The chart of a song: the same for the same song and level, denser at a higher level. */
public class ChartTest {
    private static String chart(int song, int level, int[] notes) {
        BeatGenerator beats = new BeatGenerator();
        beats.start(song, level);
        StringBuffer lanes = new StringBuffer();
        for (byte lane = beats.nextLane(); lane >= 0; lane = beats.nextLane()) {
            assertTrue(lane <= 3);
            lanes.append(lane);
            if (lane > 0) {
                // notes is a one-element array, so the caller gets the note count back beside the
                // returned string.
                notes[0]++;
            }
        }
        assertEquals(notes[0], beats.totalBeats);
        return lanes.toString();
    }

    @Test
    public void sameSongAndLevelGiveTheSameChartWithTotalBeatsNotes() {
        int[] first = new int[1];
        int[] again = new int[1];
        assertEquals(chart(2, 1, first), chart(2, 1, again));
        assertNotEquals(chart(2, 1, new int[1]), chart(3, 1, new int[1]));
        int[] hard = new int[1];
        chart(2, 2, hard);
        assertTrue(hard[0] > first[0]);
    }

    @Test
    public void stopEndsTheChart() {
        BeatGenerator beats = new BeatGenerator();
        beats.start(1, 0);
        beats.nextLane();
        beats.stop();
        assertTrue(beats.nextLane() < 0);
    }
}
