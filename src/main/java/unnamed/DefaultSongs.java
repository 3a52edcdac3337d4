package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The songs of a first start. The first three are free, the rest stay locked until bought. They
 * are also added to DJ_SongsInfo as records 1..N, so that saveSong has records to overwrite.
 */
public final class DefaultSongs {
    private static final int SONG_COUNT = 6;

    public final LevelEntry[] getDefaults() {
        LevelEntry[] songs = new LevelEntry[SONG_COUNT];
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_SongsInfo", true);
            for (int i = 0; i < SONG_COUNT; ++i) {
                // free songs offer difficulty 3 up to 5, 4 and 3 stars; a purchase raises to 5
                songs[i] = new LevelEntry(i, i + 1, 3, i < 3, i < 3 ? 5 - i : 3, 0, 0, 0, 0, 1);
                songs[i].recordId = store.addRecord(null, 0, 0);
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        for (int i = 0; i < SONG_COUNT; ++i) {
            RecordStorage.saveSong(songs[i]);
        }
        return songs;
    }
}
