package unnamed;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import Engine.Midlet;
import org.junit.Test;

import static org.junit.Assert.*;

/** J5: exit (entry 7), the question, then the goodbye page. */
public class ExitTest {
    private static GameCanvas freshMenu(boolean sound) throws Exception {
        MainMenuCanvas.exitRequested = false;
        return Midlet.instance != null ? Phone.restartToMenu(sound) : Phone.startToMenu(sound);
    }

    /** A property of the JAD the phone loads. */
    private static String jadProperty(String name) throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jad")), StandardCharsets.UTF_8)) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        throw new AssertionError(name + " missing in the JAD");
    }

    private static String exitUrl() throws Exception {
        Field f = Midlet.class.getDeclaredField("exitUrl");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    private static int keyboardState(GameCanvas canvas) {
        return ((Number) Phone.get(canvas.mainScene, "keyboardState")).intValue();
    }

    @Test
    public void leftSoftAtQuestionReturnsAndLeftSoftOnGoodbyeOpensWapurlAndQuits() throws Exception {
        GameCanvas canvas = freshMenu(true);
        Phone.openEntry(7);
        assertEquals(7, Phone.state(canvas.mainScene));
        assertEquals(0, keyboardState(canvas));
        Phone.press(-6);
        assertEquals(10, Phone.state(canvas.mainScene));
        assertNotNull(Midlet.instance);

        Phone.openEntry(7);
        assertEquals(0, keyboardState(canvas));
        Phone.press(-7);
        assertEquals(7, Phone.state(canvas.mainScene));
        assertEquals(1, keyboardState(canvas));
        assertNotNull(Midlet.instance);

        Phone.press(-6);
        assertTrue(MainMenuCanvas.exitRequested);
        assertNull(Midlet.instance);
        assertEquals(jadProperty("WAPURL"), exitUrl());
    }

    @Test
    public void rightSoftOnGoodbyeQuitsWithoutGoingOnline() throws Exception {
        GameCanvas canvas = freshMenu(true);
        String urlBefore = exitUrl();
        Phone.openEntry(7);
        Phone.press(-7);
        assertEquals(1, keyboardState(canvas));
        Phone.press(-7);
        assertNull(Midlet.instance);
        assertFalse(MainMenuCanvas.exitRequested);
        assertEquals(urlBefore, exitUrl());
    }
}
