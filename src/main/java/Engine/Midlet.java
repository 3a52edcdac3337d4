/*
 * Connects the MIDP lifecycle to the game canvas. startApp creates and starts one GameCanvas on
 * first launch, and passes a resume to it otherwise. pauseApp passes a pause to it, while
 * destroyApp and the static shutdown stop the canvas and end the MIDlet. The static instance and
 * gameCanvas fields are the shared state, and shutdown clears both, so a second call finds nothing
 * to do.
 */
package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.MainMenuCanvas;

public class Midlet extends MIDlet {
    private static GameCanvas gameCanvas;                //游戏面板
    public static Midlet instance;             //Midlet实例
    private static String exitUrl = "";            //退出时打开的URL

    public Midlet() {
        instance = this;
    }

    /* 首次启动时创建面板，否则恢复显示 */
    protected void startApp() {
        // No current displayable means this is the first start; on a resume after pauseApp the
        // canvas already on screen is kept.
        if (Display.getDisplay(this).getCurrent() == null) {
            gameCanvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.start();
        } else {
            if (gameCanvas != null) {
                gameCanvas.showNotify();
            }
        }
    }

    /* 暂停时 */
    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.hideNotify();
        }
    }

    /* 退出 */
    protected void destroyApp(boolean unconditional) {
        shutdown();
    }

    // 退出Midlet
    public final static void shutdown() {
        if (gameCanvas != null) {
            gameCanvas.stop();
            if (MainMenuCanvas.exitRequested) {
                exitUrl = instance.readProperty("WAPURL");
            }
            gameCanvas = null;
        }

        if (instance != null) {
            if (MainMenuCanvas.exitRequested) {
                // 退出时打开WAPURL
                try {
                    instance.platformRequest(exitUrl);
                } catch (Exception e) {
                }
            }

            instance.notifyDestroyed();
            instance = null;
        }
    }

    // 读取参数，有中文乱码处理
    public final String readProperty(String name) {
        try {
            String str = this.getAppProperty(name);
            boolean isZH = false;
            // Chars in 0x80..0xFF are taken as UTF-8 bytes that were read one byte per char, so
            // the string is re-encoded with the platform default encoding and decoded as UTF-8. A
            // missing property makes getAppProperty return null, str.length() throws, and null is
            // returned.
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= 0x80 && str.charAt(i) <= 0xff) {
                    isZH = true;
                    break;
                }
            }
            if (isZH) {
                return new String(str.getBytes(), "utf-8");
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }
}
