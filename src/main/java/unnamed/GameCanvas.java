/*
 * Runs the game loop, shared by a Timer task, a loader thread and the LCDUI event thread through
 * this canvas's fields. Scenes go into ten slots. switchTo swaps the current scene while
 * transitioning is set, or records pendingIndex while loading. paint draws a loading screen, a
 * wait-for-key screen after a return from the background, or the current scene. Key events reach
 * the scene only when it is ready. The package-level static accessors at the bottom let other
 * classes in the package, such as the FrameTask, LoaderThread and CleanupThread built with this
 * canvas, read and change this private state.
 */
package unnamed;

import Engine.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends GameCanvasBase {
    // 句柄
    public Midlet midlet;
    public final GameCanvas self;
    public MidiPlayer audio;

    // 当前按下的键
    private int heldKey = 0;
    // tick计数
    private byte tickCount = 0;
    // 加载中请求切换的场景索引
    private byte pendingIndex = -1;
    private long stateTime = 0;
    // 帧计数
    private long frames = 0;
    private long startTime = 0;

    // 场景列表
    private GameScreen[] scenes = new GameScreen[10];
    // 当前场景
    private GameScreen currentScene = null;
    // 下一个场景
    private GameScreen nextScene = null;

    // 运行状态
    private boolean running = true;
    // 加载中
    private boolean loading = false;
    // 正在切换场景中
    private boolean transitioning = false;
    // 当前是否正在绘制
    private boolean painting = false;

    private Timer timer;
    // 阶段，3表示从后台返回后等待按键
    private byte phase = 0;

    // 工作线程
    private Thread loaderThread = new LoaderThread(this);
    // 定时任务
    private TimerTask frameTask = new FrameTask(this);
    // 字体
    public final static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 构造函数
    // @param parent MIDlet容器
    public GameCanvas(Midlet parent) {
        super();

        self = this;

        audio = new MidiPlayer();

        // 清空场景
        for (byte i = 0; i < 10; i++) {
            scenes[i] = null;
        }

        this.midlet = parent;
        phase = 0;
        painting = false;
    }

    // 添加场景
    public final void addScene(GameScreen scene) {
        try {
            // If all ten slots are taken the loop ends without adding the scene and nothing
            // signals it.
            for (byte i = 0; i < 10; i++) {
                if (scenes[i] == null) {
                    scenes[i] = scene;
                    scenes[i].sceneIndex = i;
                    scenes[i].canvas = this;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    // 切换到指定场景
    public final void showScene(GameScreen scene) {
        // The scene is found by its slot index.
        switchTo(scene.sceneIndex);
    }

    // 切换到待指定场景索引的场景
    private void switchTo(byte index) {
        try {
            // 如果已经在切换场景则直接返回
            if (transitioning) {
                // A request that arrives during a switch is dropped, not queued.
                return;
            }
            // 加载还没完成则先记住下一个场景
            if (loading) {
                // Only the latest request is kept; a later call overwrites an earlier index.
                this.pendingIndex = index;
                return;
            }

            // 开始切换场景
            transitioning = true;

            // 场景编号
            int scene = 0;
            // 查找下一个场景
            for (int i = 0; i < 10; i++) {
                // Empty slots are skipped; if no sceneIndex matches, scene keeps 0 and slot 0 is
                // what becomes current below.
                if (scenes[i] == null) {
                    continue;
                }

                if (scenes[i].sceneIndex == index) {
                    scene = i;
                    nextScene = scenes[i];
                    Thread.sleep(30);
                    break;
                }
            }

            // 隐藏并释放当前场景
            if (currentScene != null) {
                // The old scene's hide() drops its resources before the new one is installed, and
                // the reference is cleared so System.gc() can reclaim them.
                currentScene.hide();
                currentScene = null;
                System.gc();
            }

            // 显示场景
            if (scenes[scene] != null) {
                currentScene = scenes[scene];
            }

            // transitioning is not cleared in this method, so paint and key handling keep treating
            // the canvas as not ready until endTransition is called.
            new CleanupThread(this).start();
            // Forgets any held key so the new scene does not wait for a release it never saw.
            heldKey = 0;
        } catch (Exception e) {
        }

        System.gc();
    }

    public final void start() {
        timer = new Timer();
        // Period 1000 / 15 = 66 ms in integer arithmetic, about 15 frames per second, with the
        // first run after 1 ms.
        timer.schedule(frameTask, 1, 1000 / 15);

        // 启动工作线程
        loaderThread.start();
    }

    public final void stop() {
        // Clearing running makes a later hideNotify return at once and isRunning report false.
        running = false;
        timer.cancel();
        timer = null;
        frameTask.cancel();
        frameTask = null;
        loaderThread = null;
        audio.reset();
        audio = null;
    }

    // 绘制函数
    public final void paint(Graphics g) {
        // 控制只有上一个画完成再画
        if (painting) {
            return;
        }

        painting = true;

        try {
            g.setFont(font);

            // Not ready while a switch is pending or under way, or with no scene. A nextScene
            // whose isOpaque draws its own loading view and returns true replaces the default
            // black screen; that return still passes through finally, so painting is reset.
            if (pendingIndex != -1 || transitioning || currentScene == null) {
                if (nextScene != null && nextScene.isOpaque(g)) {
                    return;
                }

                // Coordinates assume a 240x320 screen; x 120 centres the text.
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                g.drawString("读取中...", 120, 151, Graphics.TOP | Graphics.HCENTER);
                return;
            }

            // 从后台返回后等待按键阶段
            if (phase == 3) {
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xFFFFFF);
                g.drawString("按任意键继续", 120, 151,
                        Graphics.TOP | Graphics.HCENTER);

            } else {
                currentScene.paint(g);
            }
        } catch (Exception e) {
        } finally {
            // Reset in finally so an exception in a scene's paint cannot leave painting true and
            // block all later frames.
            painting = false;
        }
    }

    // 获取对应手机键盘按键的游戏按键值
    // 软键和部分键值原样返回
    // @param keyCD 手机键盘按键值
    // @return 游戏按键值
    public final int getGameAction(int keyCD) {
        // Keeping -6/-7 as they are lets callers test soft keys and game actions in one switch, as
        // ResultScene.keyPressed does.
        int key = keyCD;
        // Soft keys -6/-7 and the values of the UP, LEFT, RIGHT, DOWN and FIRE actions pass through
        // unchanged. Any other key is mapped by the base class.
        switch (key) {
            case -6:
            case -7:
                break;
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
            case FIRE:
                break;
            default:
                key = super.getGameAction(keyCD);
                break;
        }

        return key;
    }

    // 按键被按下
    // @param keyCD 按键值
    public final void keyPressed(int keyCD) {
        try {
            if (heldKey != 0) {
                // 此代码保证同一时间只有一个键起作用
                return;
            }

            // heldKey is set before the readiness check, so a key pressed during loading still
            // blocks other keys until it is released.
            heldKey = keyCD;

            // 场景未就绪时不处理
            if (currentScene == null || transitioning || pendingIndex != -1) {
                return;
            }

            // 从后台返回后任意键继续
            if (phase == 3) {
                // Any key after a resume restarts audio and leaves phase 3, so paint and tick go
                // back to the scene; the key itself is not passed on.
                audio.restart();
                phase = 4;
                return;
            }

            currentScene.keyPressed(keyCD);
        } catch (Exception e) {
        }
    }

    // 加载图像资源
    // @param source 图像文件名,绝对路径
    // @return 图像对象，有错误的话返回空
    public static final Image loadImage(String source) {
        Image img = null;

        try {
            img = Image.createImage(source);
        } catch (Exception e) {
        }

        return img;
    }

    // 按键释放时
    public final void keyReleased(int keyCD) {
        try {
            // Only heldKey changes here; both branches below return without further work.
            heldKey = 0;

            // 场景未就绪时不处理
            if (currentScene == null || transitioning || pendingIndex != -1) {
                return;
            }
            return;
        } catch (Exception e) {
        }
    }

    // 当进入后台时
    public final void hideNotify() {
        if (!running) {
            return;
        }

        // running acts as a one-shot guard: a second hideNotify before showNotify does nothing.
        running = false;

        // 如果还有按键时释放它
        if (heldKey != 0) {
            keyReleased(heldKey);
        }

        if (currentScene != null) {
            currentScene.onHide();
        }

        // Phase 3 holds until a key press, even after showNotify, so the wait screen is what shows
        // on return.
        phase = 3;

        if (audio != null) {
            audio.release();
        }
    }

    // 切换回前台时
    public final void showNotify() {
        if (running) {
            return;
        }

        running = true;

        if (currentScene != null) {
            currentScene.onShow();
        }

        // 放开按键，如果未放开
        heldKey = 0;
    }

    // 以下供线程和定时任务访问内部状态

    static GameScreen setNextScene(GameCanvas canvas, GameScreen scene) {
        canvas.nextScene = scene;
        return scene;
    }

    static GameScreen getCurrentScene(GameCanvas canvas) {
        return canvas.currentScene;
    }

    /**
     * Clears transitioning whatever value is passed and always returns false.
     */
    static boolean endTransition(GameCanvas canvas, boolean value) {
        canvas.transitioning = false;
        return false;
    }

    static byte clearPendingIndex(GameCanvas canvas, byte value) {
        // Always sets and returns -1, the no-request marker.
        canvas.pendingIndex = -1;
        return -1;
    }

    static byte getPhase(GameCanvas canvas) {
        return canvas.phase;
    }

    static byte setPhase(GameCanvas canvas, byte phase) {
        canvas.phase = phase;
        return phase;
    }

    static boolean isRunning(GameCanvas canvas) {
        return canvas.running;
    }

    static boolean isPainting(GameCanvas canvas) {
        return canvas.painting;
    }

    static boolean isTransitioning(GameCanvas canvas) {
        return canvas.transitioning;
    }

    static byte getPendingIndex(GameCanvas canvas) {
        return canvas.pendingIndex;
    }

    static void requestSwitch(GameCanvas canvas, byte index) {
        // Goes through switchTo, so its rules apply: while loading is true the index is only
        // stored, and during a switch it is dropped.
        canvas.switchTo(index);
    }

    static boolean setLoading(GameCanvas canvas, boolean loading) {
        canvas.loading = loading;
        return loading;
    }

    static long setStateTime(GameCanvas canvas, long time) {
        canvas.stateTime = time;
        return time;
    }

    // 更新当前场景，等待按键阶段不更新
    static void tick(GameCanvas canvas) {
        // Runs the current scene's show() as its per-tick update; skipped when there is no scene
        // or while phase 3 waits for a key.
        try {
            if (canvas.currentScene == null) {
                return;
            }
            if (canvas.phase == 3) {
                return;
            }
            canvas.currentScene.show();
        } catch (Exception e) {
        }
    }

    static long nextFrame(GameCanvas canvas) {
        // Post-increment: returns the count before this frame is added.
        return canvas.frames++;
    }

    static long getStateTime(GameCanvas canvas) {
        return canvas.stateTime;
    }

    static long getStartTime(GameCanvas canvas) {
        return canvas.startTime;
    }

    static long resetFrames(GameCanvas canvas, long value) {
        // Zeroes frames whatever value is passed.
        canvas.frames = 0L;
        return 0L;
    }

    static long setStartTime(GameCanvas canvas, long time) {
        canvas.startTime = time;
        return time;
    }

    static byte nextTick(GameCanvas canvas) {
        // tickCount is a byte, so after 127 the increment wraps it to -128.
        return canvas.tickCount++;
    }
}
