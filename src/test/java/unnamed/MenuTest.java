/*
 * Checks main-menu navigation on a freshly started game. Key -4 steps the menu index through 1, 2,
 * 3, 4, 5, 7 and wraps back to 1, and key -3 walks the same ring backwards. The menu scene stays
 * in state 10 throughout, and firing on entry 5 puts it in state 5.
 */
package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** The main menu walks entries 1,2,3,4,5,7 (6 is skipped) and fire opens the entry. */
public class MenuTest {
    private static int menuIndex(GameCanvas canvas) {
        // Reads the private field by reflection and converts it through Number, so the check works
        // whatever integral type the field has.
        return ((Number) Phone.get(canvas.mainScene, "menuIndex")).intValue();
    }

    @Test
    public void rightAndLeftWalkTheEntriesSkippingSixAndFireOpensOne() throws Exception {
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
        Phone.openEntry(5);
        assertEquals(5, Phone.state(canvas.mainScene));
    }
}
