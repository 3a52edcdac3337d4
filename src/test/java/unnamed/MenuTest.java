package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** J2: the main menu walks entries 1,2,3,4,5,7 (6 is skipped) and fire opens the entry. */
public class MenuTest {
    private static int menuIndex(GameCanvas canvas) {
        return ((Number) Phone.get(canvas.mainScene, "menuIndex")).intValue();
    }

    @Test
    public void rightAndLeftWalkTheEntriesSkippingSix() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        assertEquals(10, Phone.state(canvas.mainScene));
        assertEquals(1, menuIndex(canvas));
        for (int expected : new int[] {2, 3, 4, 5, 7, 1}) {
            Phone.press(-4);
            assertEquals("right", expected, menuIndex(canvas));
            assertEquals(10, Phone.state(canvas.mainScene));
        }
        for (int expected : new int[] {7, 5, 4, 3, 2, 1}) {
            Phone.press(-3);
            assertEquals("left", expected, menuIndex(canvas));
            assertEquals(10, Phone.state(canvas.mainScene));
        }
    }

    @Test
    public void fireOpensTheSelectedEntry() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(5);
        assertEquals(5, Phone.state(canvas.mainScene));
        assertNotNull(Phone.get(canvas.mainScene, "helpScreen"));
        Phone.press(-7);
        Phone.waitFor("the menu after about", () -> Phone.state(canvas.mainScene) == 10);

        Phone.openEntry(3);
        assertEquals(3, Phone.state(canvas.mainScene));
        Phone.press(-7);
        assertEquals(10, Phone.state(canvas.mainScene));
        assertSame(canvas.mainScene, Phone.scene());
    }
}
