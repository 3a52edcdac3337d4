/*
 * Persists game settings and song progress in MIDP record stores, one named store per kind of
 * data. Each setting saver opens its store with create set, adds a record if the store is empty
 * and otherwise overwrites record 1, then closes it; its loader reads record 1 back and returns a
 * built-in default when the store is empty. Song progress keeps one record per song, read in id
 * order by loadSongs and written back by saveSong to the id noted on each entry. Every method
 * swallows exceptions, so a failed save is silent and a failed load returns its default, null or a
 * partial result.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * RMS (Record Management System) persistent storage manager.
 * Saves/loads game state: pay mode, player level info, volume, keys
 */
public final class RecordStorage {

    // ===== Pay Mode =====

    public static final void savePayState(int flag) {
        // The int is cast to a byte, so only the low 8 bits are kept: 300 is stored as 44.
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_Pay", true);
            byte [] idx = new byte[1];
            idx[0]= (byte)flag;
            // In a new store the first added record gets id 1, which is the id every later save
            // overwrites and the loader reads.
            if (store.getNumRecords() == 0) {
                store.addRecord(idx, 0, idx.length);
            }
            else {
                store.setRecord(1, idx, 0, idx.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Returns 0 when nothing is stored or the store fails. The byte is sign-extended, so a stored
     * 200 comes back as -56.
     */
    public static final int loadPayState() {
        int flag = 0;
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_Pay", true);
            if (store.getNumRecords() > 0) {
                byte[] idx;
                // Only the first byte of the record is used.
                flag = (idx = store.getRecord(1))[0];
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        return flag;
    }

    // ===== No-Enemy Mode =====

    public static final void saveNoEnemy(boolean flag) {
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_NoEnemy", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            // writeBoolean stores a single byte, 1 for true and 0 for false.
            dataOutputStream.writeBoolean(flag);

            byte by[];
            int rec = (by = byteArrayOutputStream.toByteArray()).length;
            if (store.getNumRecords() == 0) {
                store.addRecord(by, 0, rec);
            } else {
                store.setRecord(1, by, 0, rec);
            }
            store.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false when nothing is stored or any step fails.
     */
    public static final boolean loadNoEnemy() {
        boolean flag = false;
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_NoEnemy", true);
            if (store.getNumRecords() > 0) {
                byte[] idx;
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream((idx = store.getRecord(1))));

                // readBoolean treats any nonzero byte as true.
                flag = dataInputStream.readBoolean();
                dataInputStream.close();
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        return flag;
    }

    // ===== DIY Keys (4, 5, 6 key presets) =====

    public static final void saveDiyKey(int[] data) {
        // Writes every element as a 4-byte int with no count, so three keys take 12 bytes; the
        // array length is not compared with the three ints loadDiyKey reads.
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_DiyKey", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            for (int i = 0; i < data.length; ++i) {
                dataOutputStream.writeInt(data[i]);
            }

            byte[] idx;
            int rec = (idx = byteArrayOutputStream.toByteArray()).length;
            if (store.getNumRecords() == 0) {
                store.addRecord(idx, 0, rec);
            }
            else {
                store.setRecord(1, idx, 0, rec);
            }
            store.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        }
        catch (Exception ex) {
        }
    }

    public static final int[] loadDiyKey() {
        // Defaults to the 4, 5 and 6 number keys. Exactly three ints are read, whatever the array
        // passed to saveDiyKey held.
        int[] result = {Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6};
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_DiyKey", true);
            if (store.getNumRecords() > 0) {
                byte[] idx;
                DataInputStream in = new DataInputStream(new ByteArrayInputStream((idx = store.getRecord(1))));
                for (int i = 0; i < result.length; ++i) {
                    // A short record ends the loop with an exception after the ints it holds: an
                    // 8-byte record replaces the first two keys and leaves KEY_NUM6 as the third.
                    result[i] = in.readInt();
                }
                in.close();
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
        return result;
    }

    // ===== Volume =====

    public static final void saveVolume(byte data) {
        // Stores the volume byte unchanged as the single byte of record 1.
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_Volume", true);
            byte[] idx = new byte[1];
            idx[0] = data;
            if (store.getNumRecords() == 0) {
                store.addRecord(idx, 0, idx.length);
            }
            else {
                store.setRecord(1, idx, 0, idx.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
    }

    public static final byte loadVolume() {
        // 3 is returned when no volume has been saved or reading fails.
        byte data = 3;
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_Volume", true);
            if (store.getNumRecords() > 0) {
                byte [] idx;
                data = (idx = store.getRecord(1))[0];
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        return data;
    }

    // ===== LevelEntry Progress =====

    public static final LevelEntry[] loadSongs() {
        // songs stays null if the store cannot be opened, so callers can receive null.
        LevelEntry[] songs = null;
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_SongsInfo", true);
            if (store.getNumRecords() > 0) {
                // The array is sized by the record count, and records are then read by ids 1
                // through that count.
                songs = new LevelEntry[store.getNumRecords()];

                // If an id in that range is missing, getRecord throws and the catch returns the
                // array as filled so far: the failing entry keeps its constructor values and id,
                // and any later slots stay null.
                for (int i = 0; i < store.getNumRecords(); ++i) {
                    songs[i] = new LevelEntry(0, 0, 0, false, 3, 0, 0, 0, 0, 1);
                    // The id is kept so saveSong overwrites the same record.
                    songs[i].recordId = i + 1;

                    byte[] record;
                    DataInputStream dataInputStream = new DataInputStream(
                            new ByteArrayInputStream((record = store.getRecord(songs[i].recordId))));
                    // The record layout is eight ints: levelNo, musicId, stored rank, then stars,
                    // price, reward, tier and count.
                    songs[i].levelNo = dataInputStream.readInt();
                    songs[i].musicId = dataInputStream.readInt();
                    int readInt;
                    // The stored value is rank - 2 for an unlocked song. 0 or below marks a locked
                    // song and reads back as rank 5.
                    if ((readInt = dataInputStream.readInt()) > 0) {
                        // A stored 1 becomes rank 3; higher stored values give higher ranks.
                        songs[i].rank = readInt + 2;
                        songs[i].unlocked = true;
                    }
                    else {
                        songs[i].rank = 5;
                        songs[i].unlocked = false;
                    }
                    // The last five ints are copied in order without checks.
                    songs[i].stars = dataInputStream.readInt();
                    songs[i].price = dataInputStream.readInt();
                    songs[i].reward = dataInputStream.readInt();
                    songs[i].tier = dataInputStream.readInt();
                    songs[i].count = dataInputStream.readInt();
                    dataInputStream.close();
                }
                store.closeRecordStore();
            }
            else {
                // An empty store yields the defaults, which getDefaults adds to the store.
                store.closeRecordStore();
                // An empty store is closed before the defaults are built.
                DefaultSongs defaultSongs = new DefaultSongs();
                songs = defaultSongs.getDefaults();
            }
        }
        catch (Exception ex) {
        }
        // Null, a partial array, the stored songs or the defaults, depending on how far the steps
        // above got.
        return songs;
    }

    /**
     * Writes an entry back in the same eight-int layout loadSongs reads; a null entry is ignored.
     */
    public static final void saveSong(LevelEntry entry) {
        if (entry == null) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_SongsInfo", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeInt(entry.levelNo);
            dos.writeInt(entry.musicId);
            if (entry.unlocked) {
                // The rank is stored as rank - 2 so loadSongs can add the 2 back. A rank of 2
                // stores 0 and reads back as 5.
                dos.writeInt(entry.rank - 2);
            }
            else {
                // A locked song stores 0, so loadSongs reads it back as rank 5 whatever its rank
                // was.
                dos.writeInt(0);
            }
            dos.writeInt(entry.stars);
            dos.writeInt(entry.price);
            dos.writeInt(entry.reward);
            dos.writeInt(entry.tier);
            dos.writeInt(entry.count);
            byte[] idx;
            int rec = (idx = out.toByteArray()).length;
            // setRecord only replaces an existing record: an entry whose recordId has no record
            // throws, and the catch drops the save.
            store.setRecord(entry.recordId, idx, 0, rec);
            store.closeRecordStore();
            dos.close();
            out.close();
        }
        catch (Exception ex) {
        }
    }
    /**
     * Every byte of the array is written with no length, so loadSms, which reads 18 bytes, expects
     * an array of at least 18 here.
     */
    public static final void saveSms(byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore("DJ_SMS", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < data.length; ++i) {
                dataOutputStream.writeByte(data[i]);
            }
            byte[] idx;
            int rec = (idx = byteArrayOutputStream.toByteArray()).length;
            if (store.getNumRecords() == 0) {
                store.addRecord(idx, 0, rec);
            }
            else {
                store.setRecord(1, idx, 0, rec);
            }
            store.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        }
        catch (Exception ex) {
        }
    }

    public static final byte[] loadSms() {
        // The default is 18 bytes, and exactly 18 are read; a shorter record replaces only its
        // leading bytes before the read fails.
        byte[] smsData = {0, 100, 100, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        try {
            RecordStore store = RecordStore.openRecordStore("DJ_SMS", true);
            if (store.getNumRecords() > 0) {
                byte[] idx;
                DataInputStream dataInputStream = new DataInputStream(
                        new ByteArrayInputStream((idx = store.getRecord(1))));

                for (int i = 0; i < smsData.length; ++i) {
                    smsData[i] = dataInputStream.readByte();
                }
                dataInputStream.close();
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        return smsData;
    }

    /**
     * Returns 0 when nothing is stored; no method in this class writes the DJ_HasTry store.
     */
    public static final byte loadHasTry() {
        byte flag = 0;

        try {
            RecordStore store = RecordStore.openRecordStore("DJ_HasTry", true);
            if (store.getNumRecords() > 0) {
                byte[] idx;
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream((idx = store.getRecord(1))));

                flag = dataInputStream.readByte();
                dataInputStream.close();
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
        }
        return flag;
    }
}
