/*
 * Reads the record stores directly after a fresh start through RecordStorage and the MIDP
 * RecordStore API. It checks the six default songs, the SMS slots and the no-enemy flag. It also
 * round-trips every persisted song field through saveSong and loadSongs. Songs it overwrites are
 * restored in finally, because the stores live in files that later starts reuse.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

/** The songs of a first start, and what a saved song keeps. */
public class RecordsTest {
    @Test
    public void firstStartStoresTheDefaultSongsOnce() throws Exception {
        Phone.startToMenu(true);
        // Loading twice shows that the defaults are not written again or appended on a second
        // load; recordIds must still find exactly ids 1 to 6 after each pass.
        for (int pass = 0; pass < 2; pass++) {
            LevelEntry[] songs = RecordStorage.loadSongs();
            assertEquals(6, songs.length);
            for (int i = 0; i < 6; i++) {
                String at = "song " + i + " pass " + pass;
                assertEquals(at, i + 1, songs[i].recordId);
                assertEquals(at, i, songs[i].levelNo);
                assertEquals(at, i + 1, songs[i].musicId);
                assertEquals(at, i < 3, songs[i].unlocked);
                // Worked: songs 0, 1 and 2 are open with 5, 4 and 3 stars and rank 3. Locked songs
                // 3 to 5 have 3 stars and rank 5.
                assertEquals(at, i < 3 ? 5 - i : 3, songs[i].stars);
                assertEquals(at, i < 3 ? 3 : 5, songs[i].rank);
                assertEquals(at, 0, songs[i].count);
            }
            assertEquals("records 1..6", "1 2 3 4 5 6", recordIds("DJ_SongsInfo"));
        }
        byte[] sent = RecordStorage.loadSms();
        assertEquals(0, sent[0]);
        for (int i = 1; i <= 6; i++) {
            assertEquals("slot " + i, i <= 3 ? 100 : 0, sent[i]);
        }
    }

    @Test
    public void aSavedSongKeepsEveryPersistedField() throws Exception {
        Phone.startToMenu(true);
        LevelEntry[] kept = RecordStorage.loadSongs();
        try {
            // The constructor arguments map, in order, to levelNo, musicId, rank, unlocked, stars,
            // price, reward, tier and count, as the asserts below read them back. The last
            // argument is not checked.
            LevelEntry open = new LevelEntry(1, 7, 4, true, 5, 11, 12, 13, 4325, 1);
            // recordId selects the existing record that saveSong overwrites. Record id 2 is then
            // found at index 1 of loadSongs, as the no-record-added check at the end confirms.
            open.recordId = 2;
            RecordStorage.saveSong(open);
            LevelEntry saved = RecordStorage.loadSongs()[1];
            assertEquals(2, saved.recordId);
            assertEquals(1, saved.levelNo);
            assertEquals(7, saved.musicId);
            assertEquals(4, saved.rank);
            assertTrue(saved.unlocked);
            assertEquals(5, saved.stars);
            assertEquals(11, saved.price);
            assertEquals(12, saved.reward);
            assertEquals(13, saved.tier);
            assertEquals(4325, saved.count);

            // Saved with rank 4 while locked; the read-back check below expects 5, the same rank
            // the default locked songs have.
            LevelEntry locked = new LevelEntry(4, 9, 4, false, 3, 21, 22, 23, 765, 1);
            locked.recordId = 5;
            RecordStorage.saveSong(locked);
            LevelEntry back = RecordStorage.loadSongs()[4];
            assertEquals(5, back.recordId);
            assertEquals(4, back.levelNo);
            assertEquals(9, back.musicId);
            assertFalse(back.unlocked);
            assertEquals("a locked song's rank reads back as 5", 5, back.rank);
            assertEquals(3, back.stars);
            assertEquals(21, back.price);
            assertEquals(22, back.reward);
            assertEquals(23, back.tier);
            assertEquals(765, back.count);

            assertEquals("no record added", "1 2 3 4 5 6", recordIds("DJ_SongsInfo"));
        }
        finally {
            // Restores the two overwritten records from the entries loaded before the test, so
            // later tests and restarts see the defaults again.
            RecordStorage.saveSong(kept[1]);
            RecordStorage.saveSong(kept[4]);
        }
    }

    @Test
    public void theNoEnemySettingKeepsOnAndOff() throws Exception {
        Phone.startToMenu(true);
        RecordStorage.saveNoEnemy(true);
        assertTrue(RecordStorage.loadNoEnemy());
        RecordStorage.saveNoEnemy(false);
        assertFalse(RecordStorage.loadNoEnemy());
    }

    /** The store's record ids in ascending order, space separated. */
    private static String recordIds(String name) throws Exception {
        // Opens the store without creating it, so a missing store raises an exception instead of
        // giving an empty id list.
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            int n = store.getNumRecords();
            int[] ids = new int[n];
            // No filter and no comparator are given, so the enumeration order is unspecified.
            // Sorting the ids afterwards makes the joined string stable to compare.
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            for (int i = 0; i < n; i++) {
                ids[i] = e.nextRecordId();
            }
            e.destroy();
            java.util.Arrays.sort(ids);
            StringBuilder s = new StringBuilder();
            for (int id : ids) {
                s.append(s.length() == 0 ? "" : " ").append(id);
            }
            return s.toString();
        }
        finally {
            store.closeRecordStore();
        }
    }
}
