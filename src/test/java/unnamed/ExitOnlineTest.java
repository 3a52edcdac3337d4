package unnamed;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import Engine.Midlet;
import org.junit.Test;

import static org.junit.Assert.*;

/** J6: exit and go online (entry 2). */
public class ExitOnlineTest {
    private static GameCanvas freshMenu(boolean sound) throws Exception {
        MainMenuCanvas.exitRequested = false;
        return Midlet.instance != null ? Phone.restartToMenu(sound) : Phone.startToMenu(sound);
    }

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

    @Test
    public void leftSoftReturnsAndRightSoftOpensWapurlAndQuits() throws Exception {
        GameCanvas canvas = freshMenu(true);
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
        assertEquals(jadProperty("WAPURL"), exitUrl());
    }
}
