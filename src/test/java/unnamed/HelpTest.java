package unnamed;

import java.io.DataInputStream;

import org.junit.Test;

import static org.junit.Assert.*;

/** Help (entry 4) and about (entry 5) show the two texts of help.bin, scrolled line by line. */
public class HelpTest {
    /** The two readUTF strings of /help.bin, read from the class path. */
    private static String[] helpBin() throws Exception {
        try (DataInputStream in = new DataInputStream(HelpTest.class.getResourceAsStream("/help.bin"))) {
            // The two strings are read in order, so the first is the help text and the second the
            // about text.
            return new String[] {in.readUTF(), in.readUTF()};
        }
    }

    private static int pagerInt(Object pager, String field) {
        return ((Number) Phone.get(pager, field)).intValue();
    }

    @Test
    public void helpIsPagedScrollsOneLineAndRightSoftReturns() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(4);
        assertEquals(4, Phone.state(canvas.mainScene));
        Object help = Phone.get(canvas.mainScene, "helpScreen");
        Object pager = Phone.get(help, "textPager");
        assertEquals(helpBin()[0], Phone.get(pager, "text"));
        assertTrue("longer than the box", pagerInt(pager, "lineCount") > pagerInt(pager, "visibleLines"));
        assertEquals(true, Phone.get(pager, "showScrollbar"));
        assertEquals(0, pagerInt(pager, "topLine"));

        Phone.press(-2);
        assertEquals(1, pagerInt(pager, "topLine"));
        Phone.press(-1);
        assertEquals(0, pagerInt(pager, "topLine"));
        Phone.press(-1);
        assertEquals("no scrolling above the first line", 0, pagerInt(pager, "topLine"));

        Phone.press(-7);
        assertEquals(true, Phone.get(help, "finished"));
        // waitFor polls here because state 10 is not required on the same call that finishes the
        // help screen.
        Phone.waitFor("the menu after help", () -> Phone.state(canvas.mainScene) == 10);
        assertNull(Phone.get(canvas.mainScene, "helpScreen"));
    }

    @Test
    public void aboutShowsTheSecondText() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(5);
        assertEquals(5, Phone.state(canvas.mainScene));
        Object pager = Phone.get(Phone.get(canvas.mainScene, "helpScreen"), "textPager");
        assertEquals(helpBin()[1], Phone.get(pager, "text"));
        assertTrue(pagerInt(pager, "lineCount") > 0);
        Phone.press(-7);
        Phone.waitFor("the menu after about", () -> Phone.state(canvas.mainScene) == 10);
    }
}
