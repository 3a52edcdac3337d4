/*
 * Checks the volume dialog opened from menu entry 3. Arrow keys change the level, left soft (-6)
 * keeps it and right soft (-7) drops it. The audio's volume field is ten times the level. A kept
 * level survives a restart, and a dropped change restores the level it started from.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** The volume dialog of entry 3. */
public class SettingsTest {
    @Test
    public void keptVolumeOutlivesARestartAndADroppedOneDoesNot() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(3);
        assertEquals(3, Phone.state(canvas.mainScene));
        Phone.press(-4);
        // One right press gives 40, level 4, which the restart below reads back from GameState.
        assertEquals(40, Phone.get(canvas.audio, "volume"));
        Phone.press(-6);
        assertEquals(10, Phone.state(canvas.mainScene));

        canvas = Phone.startToMenu(true);
        assertEquals(4, GameState.volume);
        assertEquals(40, Phone.get(canvas.audio, "volume"));
        Phone.openEntry(3);
        Phone.press(-3);
        Phone.press(-3);
        assertEquals(20, Phone.get(canvas.audio, "volume"));
        // Dropping the change returns the audio to 40 right away, and the restart after it
        // confirms 20 was never stored.
        Phone.press(-7);
        assertEquals(40, Phone.get(canvas.audio, "volume"));

        canvas = Phone.startToMenu(true);
        assertEquals(40, Phone.get(canvas.audio, "volume"));
    }

    @Test
    public void volumeStaysWithin0To10AndZeroMutesUntilPutBack() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        // Remembers the saved level so the cancel at the end can be checked against it.
        byte kept = GameState.savedVolume;
        Phone.openEntry(3);
        // Twelve presses are more than the ten steps the range has, so the level must stop at 10
        // (audio 100) going up and at 0 going down.
        for (int i = 0; i < 12; i++) {
            Phone.press(-4);
        }
        assertEquals(10, GameState.volume);
        assertEquals(100, Phone.get(canvas.audio, "volume"));
        for (int i = 0; i < 12; i++) {
            Phone.press(-3);
        }
        assertEquals(0, GameState.volume);
        // At level 0 the audio is both muted and stopped; dropping the change unmutes it and plays
        // again.
        assertTrue(canvas.audio.isMuted());
        assertTrue(canvas.audio.isStopped());
        Phone.press(-7);
        assertEquals(kept, GameState.volume);
        assertFalse(canvas.audio.isMuted());
        assertFalse(canvas.audio.isStopped());
    }
}
