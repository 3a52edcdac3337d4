package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import Engine.Midlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real game headless in MicroEmulator, as the phone does, and drives it with keys.
 */
final class Phone {
    static GameCanvas canvas;

    static {
        // Record stores go to files in a fresh home, so they outlive a restart and no other run's.
        try {
            System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static GameCanvas start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "file",
                "--appclassloader", "system", "--propertiesjad", System.getProperty("jad"), "Engine.Midlet"});
        waitFor("the game canvas", () -> Midlet.instance != null
                && Display.getDisplay(Midlet.instance).getCurrent() instanceof GameCanvas);
        canvas = (GameCanvas) Display.getDisplay(Midlet.instance).getCurrent();
        return canvas;
    }

    /**
     * Starts the game, after quitting it as the phone does if it runs, and answers the sound
     * question; returns once the main menu is up.
     */
    static GameCanvas startToMenu(boolean sound) throws Exception {
        if (Midlet.instance != null) {
            MIDletBridge.getMIDletAccess(Midlet.instance).destroyApp(true);
            waitFor("the game to quit", () -> Midlet.instance == null);
        }
        // a new launch of the MIDlet has not asked to go online
        MainMenuCanvas.exitRequested = false;
        start();
        waitFor("the sound question", () -> scene() instanceof SplashScreen && state(scene()) == 2);
        press(sound ? -6 : -7);
        waitForScene(canvas.mainScene);
        return canvas;
    }

    /** A property of the JAD the phone loads. */
    static String jad(String key) throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jad")), StandardCharsets.UTF_8)) {
            if (line.startsWith(key + ":")) {
                return line.substring(key.length() + 1).trim();
            }
        }
        throw new AssertionError("no " + key + " in the JAD");
    }

    /** Walks the main menu to the entry and opens it. */
    static void openEntry(int entry) {
        while ((Byte) get(canvas.mainScene, "menuIndex") != entry) {
            press(-4);
        }
        press(-5);
    }

    /**
     * From the main menu: opens the song list, starts the selected song and passes the tutorial
     * and the countdown. Returns the game once the song plays.
     */
    static RhythmGameScreen startSong() {
        openEntry(1);
        waitForScene(canvas.gameScreen);
        press(-2);
        press(-2);
        press(-5);
        RhythmGameScreen game = canvas.gameScene;
        waitForScene(game);
        waitFor("the tutorial", () -> state(game) == 0 && ((Dialog) get(game, "messageBox")).opened);
        press(-5);
        waitFor("the song to start", () -> state(game) == 1);
        return game;
    }

    /**
     * Starts a song and plays it to the end, pressing each note's lane key on time when hit is
     * set. Returns once the results show.
     */
    static RhythmGameScreen playSong(boolean hit) {
        RhythmGameScreen game = startSong();
        while (scene() == game) {
            java.util.Vector notes = (java.util.Vector) get(game, "activeNotes");
            for (int i = 0; hit && notes != null && i < notes.size(); i++) {
                Note note = (Note) notes.elementAt(i);
                if (note.frames == 0) {
                    // after this frame's paint, before the next frame judges it
                    sleep(15);
                    press(GameState.laneKeys[note.lane]);
                    sleep(60);
                    break;
                }
            }
            sleep(5);
        }
        waitForScene(canvas.resultScreen);
        return game;
    }

    static void press(int key) {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
    }

    static GameScreen scene() {
        return GameCanvas.getCurrentScene(canvas);
    }

    static void waitForScene(GameScreen screen) {
        waitFor("scene " + screen.getClass().getSimpleName(), () -> scene() == screen
                && !GameCanvas.isTransitioning(canvas) && GameCanvas.getPendingIndex(canvas) == -1);
    }

    static void pause() {
        MIDletBridge.getMIDletAccess(Midlet.instance).pauseApp();
    }

    static void resume() throws Exception {
        MIDletBridge.getMIDletAccess(Midlet.instance).startApp();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The address Midlet.shutdown opens, read from the JAD's WAPURL. */
    static String exitUrl() throws Exception {
        Field f = Midlet.class.getDeclaredField("exitUrl");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    static int state(Object scene) {
        return ((Number) get(scene, "state")).intValue();
    }

    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
