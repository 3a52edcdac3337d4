/*
 * Exercises buying a locked song through the song list's SMS dialog, reading outcomes from
 * RecordStorage and from the list's private fields. Fire on a locked song opens the dialog (state
 * 1), and left soft (-6) sends. State 2 shows the result, and any key or right soft (-7) returns
 * to state 0. A refused send changes no stored value, even across a restart. With the pay state
 * preset to SMS-Money-Max, the song unlocks at once with no message counted. The stores outlive
 * restarts, so the last test restores what it changed in finally.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** Buying a locked song by SMS, which the phone's stand-in network refuses. */
public class PurchaseTest {
    @Test
    public void refusedMessageLeavesTheSongLockedAlsoAfterARestart() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        assertEquals(0, RecordStorage.loadPayState());
        SmsScreen list = openSong(canvas, 3);
        assertFalse(GameState.currentEntry.unlocked);

        Phone.press(-5);
        assertEquals(1, Phone.state(list));
        // The dialog text is the JAD's SMS-Intro0 with every percent sign removed, followed by the
        // sent-count suffix, which reads 0 on a store where nothing has been sent yet.
        assertEquals(Phone.jad("SMS-Intro0").replace("%", "") + "（您已发送0条）", String.join("", lines(list)));
        assertTrue(String.join("", lines(list)).contains("需发送1条短信"));
        // The banner is built from SMS-Intro3 by putting SMS-Money-Max in place of H and the
        // current pay state, 0 here, in place of P.
        assertEquals(Phone.jad("SMS-Intro3").replace("H", Phone.jad("SMS-Money-Max")).replace("P", "0"), banner(list));

        // The soft key is sent only after the dialog reports itself opened, so the press is not
        // lost while the dialog is still appearing.
        waitOpened(list);
        Phone.press(-6);
        Phone.waitFor("the send result", () -> Phone.state(list) == 2);
        // A refused send must leave every trace unchanged: the stored unlock flag, slot 4 of the
        // SMS counts, the pay state and the list's own in-memory entry.
        assertFalse((Boolean) Phone.get(list, "sendSucceeded"));
        assertFalse(RecordStorage.loadSongs()[3].unlocked);
        assertEquals(0, RecordStorage.loadSms()[4]);
        assertEquals(0, RecordStorage.loadPayState());
        assertFalse(((LevelEntry[]) Phone.get(list, "entries"))[3].unlocked);

        // any key leaves the result; fire opens the dialog again and right soft cancels it
        Phone.press(-1);
        assertEquals(0, Phone.state(list));
        Phone.press(-5);
        assertEquals(1, Phone.state(list));
        waitOpened(list);
        Phone.press(-7);
        assertEquals(0, Phone.state(list));
        assertFalse(RecordStorage.loadSongs()[3].unlocked);

        // Quits and relaunches the MIDlet, so these checks read the file-backed stores fresh
        // rather than any state left in memory.
        canvas = Phone.startToMenu(true);
        assertFalse(RecordStorage.loadSongs()[3].unlocked);
        assertEquals(0, RecordStorage.loadSms()[4]);
        SmsScreen again = openSong(canvas, 3);
        assertFalse(((LevelEntry[]) Phone.get(again, "entries"))[3].unlocked);
        Phone.press(-5);
        assertEquals(1, Phone.state(again));
        assertTrue(String.join("", lines(again)).endsWith("（您已发送0条）"));
    }

    @Test
    public void aLockedSongCannotBeStarted() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        SmsScreen list = openSong(canvas, 4);
        assertFalse(GameState.currentEntry.unlocked);
        // On a locked song, both -2 and -1 leave the cursor on row 0, so the star and start rows
        // cannot be reached.
        Phone.press(-2);
        assertEquals(0, cursor(list));
        Phone.press(-2);
        assertEquals(0, cursor(list));
        Phone.press(-1);
        assertEquals(0, cursor(list));
        Phone.press(-1);
        assertEquals(0, cursor(list));
        Phone.press(-5);
        assertEquals("fire opens the dialog", 1, Phone.state(list));
        assertEquals(0, cursor(list));
        waitOpened(list);
        Phone.press(-7);
        assertEquals(0, Phone.state(list));
        assertSame(canvas.gameScreen, Phone.scene());
    }

    @Test
    public void enoughKeptMoneyOpensTheSongWithoutAMessage() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        LevelEntry kept = RecordStorage.loadSongs()[5];
        assertFalse(kept.unlocked);
        byte[] sentBefore = RecordStorage.loadSms();
        // Presets the pay state high enough that the dialog takes the no-message path; the finally
        // block puts it back to 0 and restores the song record.
        RecordStorage.savePayState(Integer.parseInt(Phone.jad("SMS-Money-Max")));
        try {
            SmsScreen list = openSong(canvas, 5);
            Phone.press(-5);
            assertEquals(1, Phone.state(list));
            assertEquals(Phone.jad("SMS-Intro0-2"), String.join("", lines(list)));
            assertEquals(Phone.jad("SMS-Intro3-2"), banner(list));
            waitOpened(list);
            Phone.press(-6);
            // The send key closes the dialog straight to state 0, skipping state 2, because no
            // message goes out.
            assertEquals("opened at once, no send result", 0, Phone.state(list));
            assertTrue(GameState.currentEntry.unlocked);
            assertEquals(5, GameState.currentEntry.stars);
            assertEquals(5, GameState.starCount);
            LevelEntry stored = RecordStorage.loadSongs()[5];
            assertTrue(stored.unlocked);
            assertEquals(5, stored.stars);
            assertArrayEquals("no message counted", sentBefore, RecordStorage.loadSms());
            // After the unlock, the stored pay state reads 6 rather than the preset SMS-Money-Max.
            assertEquals(6, RecordStorage.loadPayState());
            // the star row is now there
            Phone.press(-2);
            // Unlike on a locked song, -2 now reaches cursor row 1.
            assertEquals(1, cursor(list));
        }
        finally {
            RecordStorage.savePayState(0);
            RecordStorage.saveSong(kept);
        }
    }

    /** Opens the song list and walks right to the song. */
    private static SmsScreen openSong(GameCanvas canvas, int index) {
        // The list opens on song 0, so index presses of -4 land on that song, which the assert on
        // entryIndex confirms.
        Phone.openEntry(1);
        Phone.waitForScene(canvas.gameScreen);
        for (int i = 0; i < index; i++) {
            Phone.press(-4);
        }
        assertEquals(index, GameState.entryIndex);
        return canvas.gameScreen;
    }

    private static void waitOpened(SmsScreen list) {
        // Reads the nested dialogBox object's opened flag by reflection on each poll until it
        // turns true or the wait times out.
        Phone.waitFor("the dialog to open", () -> (Boolean) Phone.get(Phone.get(list, "dialogBox"), "opened"));
    }

    private static int cursor(SmsScreen list) {
        return (Integer) Phone.get(list, "cursorIndex");
    }

    private static String[] lines(SmsScreen list) {
        return (String[]) Phone.get(list, "textLines");
    }

    private static String banner(SmsScreen list) {
        return (String) Phone.get(Phone.get(list, "scrollText"), "text");
    }

}
