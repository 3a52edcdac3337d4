/*
 * Opens menu entry 2 twice. The left soft key (-6) must bring the menu back to state 10 with the
 * midlet still alive. The right soft key (-7) must set exitRequested, clear Midlet.instance and
 * leave the JAD's WAPURL as the exit URL.
 */
package unnamed;

import Engine.Midlet;
import org.junit.Test;

import static org.junit.Assert.*;

/** Exit and go online (entry 2). */
public class ExitOnlineTest {
    @Test
    public void leftSoftReturnsAndRightSoftOpensWapurlAndQuits() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(2);
        assertEquals(2, Phone.state(canvas.mainScene));
        Phone.press(-6);
        assertEquals(10, Phone.state(canvas.mainScene));
        assertFalse(MainMenuCanvas.exitRequested);
        assertNotNull(Midlet.instance);

        Phone.openEntry(2);
        assertEquals(2, Phone.state(canvas.mainScene));
        Phone.press(-7);
        assertTrue(MainMenuCanvas.exitRequested);
        assertNull(Midlet.instance);
        assertEquals(Phone.jad("WAPURL"), Phone.exitUrl());
    }
}
