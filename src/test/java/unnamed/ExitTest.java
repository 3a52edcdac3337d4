/*
 * Walks menu entry 7 through its two steps, read from the scene's exitStep field. At step 0 the
 * left soft key returns to the menu (state 10) and the right one moves to step 1. At step 1 the
 * left soft key quits with WAPURL as the exit URL, and the right one quits with exitRequested
 * false and the exit URL unchanged.
 */
package unnamed;

import Engine.Midlet;
import org.junit.Test;

import static org.junit.Assert.*;

/** Exit (entry 7), the question, then the goodbye page. */
public class ExitTest {
    private static int exitStep(GameCanvas canvas) {
        return ((Number) Phone.get(canvas.mainScene, "exitStep")).intValue();
    }

    @Test
    public void leftSoftAtQuestionReturnsAndLeftSoftOnGoodbyeOpensWapurlAndQuits() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        Phone.openEntry(7);
        assertEquals(7, Phone.state(canvas.mainScene));
        assertEquals(0, exitStep(canvas));
        Phone.press(-6);
        assertEquals(10, Phone.state(canvas.mainScene));
        assertNotNull(Midlet.instance);

        Phone.openEntry(7);
        assertEquals(0, exitStep(canvas));
        Phone.press(-7);
        assertEquals(7, Phone.state(canvas.mainScene));
        assertEquals(1, exitStep(canvas));
        assertNotNull(Midlet.instance);

        Phone.press(-6);
        assertTrue(MainMenuCanvas.exitRequested);
        assertNull(Midlet.instance);
        assertEquals(Phone.jad("WAPURL"), Phone.exitUrl());
    }

    @Test
    public void rightSoftOnGoodbyeQuitsWithoutGoingOnline() throws Exception {
        GameCanvas canvas = Phone.startToMenu(true);
        // This is read before any key, so the last assertion shows that this path sets no new exit
        // URL.
        String urlBefore = Phone.exitUrl();
        Phone.openEntry(7);
        Phone.press(-7);
        assertEquals(1, exitStep(canvas));
        Phone.press(-7);
        assertNull(Midlet.instance);
        assertFalse(MainMenuCanvas.exitRequested);
        assertEquals(urlBefore, Phone.exitUrl());
    }
}
