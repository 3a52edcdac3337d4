/*
 * Runs the title and main-menu screen as a state machine kept in the state byte. State 10 is the
 * menu with a scrolling selection. Other values are the sound prompt, the press-any-key prompt,
 * the settings panel, the help pages, the custom lane-key editor, the exit confirmation and the
 * exit-and-go-online prompt. keyPressed moves between states through setState, which first drops
 * what the old state allocated, runs System.gc and then builds what the new state needs. paint
 * draws the current state over a black 240 by 320 screen, update loads records, images and audio
 * and enters the menu, and hide releases them.
 */
package unnamed;

import Engine.Midlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuCanvas extends GameScreen
{
    /**
     * Current screen state; setState lists the values that allocate or free data, and paint and
     * keyPressed branch on it.
     */
    private byte state;
    /**
     * 0 while the exit question is shown, 1 once the closing page with the wrapped promo text is
     * shown.
     */
    private int exitStep;
    private Image mainBgImage;
    private Image gameNameImage;
    private Image menuBarImage;
    private Image numKeyImage;
    private Image miniArrowImage;
    private Image arrowRightImage;
    private Image arrowLeftImage;
    private Image lightImage;
    private SpriteAnimation rightArrow;
    private SpriteAnimation leftArrow;
    private LevelEntry[] songInfos;
    private String[] textLines;
    private int textY;
    private int panelHeight;
    private String promoText;
    private Dialog menu;
    /**
     * The values 100, 120 and 140 set in setState, used as the x positions of the three key slots
     * in the editor.
     */
    private short[] keyY;
    private HelpScreen helpScreen;
    private BlockRain blockRain;
    private Marquee marquee;
    /**
     * Horizontal position and per-frame step of the sweeping light; the sign of lightSpeed gives
     * the direction.
     */
    private short lightX;
    private short lightSpeed;
    /**
     * Selected main-menu entry, 1 to 7, with 6 skipped by LEFT and RIGHT; it is also the menu-bar
     * strip row drawn and the state number entered on FIRE.
     */
    private byte menuIndex;
    /**
     * Set to true just before Midlet.shutdown on the -7 key of state 2 and the -6 key of the
     * closing page.
     */
    public static boolean exitRequested;
    private int blinkCounter;
    private boolean blinkVisible;
    private int arrowTick;
    private int arrowOffset;
    private Image lastPageImage;
    /**
     * Picture indices 0 to 11 of the three custom keys being edited; they become key codes only
     * when confirmed.
     */
    private int[] keyValues;
    /**
     * Which of the three key slots the editor changes, 0 to 2, wrapping at both ends.
     */
    private byte selectedKey;
    
    /**
     * Switches to newState in two passes: the first switch frees what the old state allocated, so
     * each state's images and dialog exist only while it is active, then System.gc runs before the
     * second switch builds the new state's data. States with no case in either switch, such as 1,
     * 2, 11, 12 and 13, only change the byte. state is stored last, after the new state's data is
     * built.
     */
    private void setState(final byte newState) {
        switch (this.state) {
            case 1: {
                this.menu = null;
                this.textLines = null;
                if (this.textLines != null) {
                    for (int i = 0; i < this.textLines.length; ++i) {
                        this.textLines[i] = null;
                    }
                    this.textLines = null;
                }
                this.promoText = null;
                break;
            }
            case 3: {
                this.menu = null;
                break;
            }
            case 4:
            case 5: {
                this.helpScreen = null;
                break;
            }
            case -100: {
                this.menu = null;
                this.keyValues = null;
                this.numKeyImage = null;
                this.miniArrowImage = null;
                this.keyY = null;
                break;
            }
            case 7: {
                this.menu = null;
                this.textLines = null;
                if (this.textLines != null) {
                    for (int j = 0; j < this.textLines.length; ++j) {
                        this.textLines[j] = null;
                    }
                    this.textLines = null;
                }
                this.promoText = null;
                break;
            }
        }
        System.gc();
        switch (newState) {
            case 10: {
                GameState.menuShown = true;
                break;
            }
            case 3: {
                // Fixed settings panel with top 116 and height 106; the Dialog gets 106 + 16 = 122
                // and the panel's vertical centre 116 + 53 = 169.
                this.textY = 116;
                this.panelHeight = 106;
                this.menu = new Dialog(this.panelHeight + 16, this.textY + this.panelHeight / 2, 9);
                break;
            }
            case 4: {
                this.helpScreen = new HelpScreen(super.canvas, true);
                break;
            }
            case 5: {
                this.helpScreen = new HelpScreen(super.canvas, false);
                break;
            }
            case -100: {
                this.numKeyImage = GameCanvas.loadImage("/num_key.png");
                this.miniArrowImage = GameCanvas.loadImage("/mini_arrow.png");
                this.keyValues = new int[3];
                // loadDiyKey is read at indices 0 to 2, so it must hold at least three codes; a
                // code outside the mapped set leaves that slot at its default 0.
                final int[] loadDiyKey = RecordStorage.loadDiyKey();
                // key codes '0'..'9', '#' and '*' map to picture indices 0..11
                for (int k = 0; k < 3; ++k) {
                    if (loadDiyKey[k] <= Canvas.KEY_NUM9 && loadDiyKey[k] >= Canvas.KEY_NUM0) {
                        this.keyValues[k] = loadDiyKey[k] - Canvas.KEY_NUM0;
                    }
                    else if (loadDiyKey[k] == Canvas.KEY_POUND) {
                        this.keyValues[k] = 10;
                    }
                    else if (loadDiyKey[k] == Canvas.KEY_STAR) {
                        this.keyValues[k] = 11;
                    }
                }
                this.selectedKey = 0;
                this.keyY = new short[3];
                this.keyY[0] = 100;
                this.keyY[1] = 120;
                this.keyY[2] = 140;
                // Height is 72 plus one key picture, the arrow image and 16, then centred on the
                // 320-high screen; for example a 19-high key picture and a 20-high arrow image
                // give 72 + 19 + 20 + 16 = 127 and textY = (320 - 127) / 2 = 96.
                this.panelHeight = 72 + this.numKeyImage.getHeight() + this.miniArrowImage.getHeight() + 16;
                this.textY = (320 - this.panelHeight) / 2;
                this.menu = new Dialog(this.panelHeight + 16, this.textY + this.panelHeight / 2, 9);
                break;
            }
            case 7: {
                this.exitStep = 0;
                // The exit state loads the closing picture and wraps the promo text to 208 pixels;
                // textY centres the lines plus three extra 18-pixel rows, so three lines give (320
                // - 108) / 2 = 106.
                this.lastPageImage = GameCanvas.loadImage("/g_last.png");
                this.promoText = "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\n\u5c3d\u5728\u6e38\u620f\u9891\u9053\nwap.portal.example";
                this.textLines = GameUtil.wrapText(this.promoText, 208, GameCanvas.font);
                this.textY = (320 - 18 * (this.textLines.length + 3)) / 2;
                break;
            }
        }
        this.state = newState;
    }
    
    public final void onShow() {
    }
    
    /**
     * Prepares the whole menu: resets the selection to entry 1, reloads the saved songs and sums
     * their count fields, loads every image the menu draws, and builds the arrow animations, block
     * rain and marquee. When sound was enabled on the splash screen it also restores and starts
     * the saved volume. Both branches at the end enter state 10; the first also restarts the music
     * if the audio has stopped.
     */
    public final void update() {
        this.menuIndex = 1;
        this.songInfos = RecordStorage.loadSongs();
        // Reset before summing so a repeated update does not add the counts twice.
        GameState.totalScore = 0;
        for (int i = 0; i < this.songInfos.length; ++i) {
            GameState.totalScore += this.songInfos[i].count;
        }
        this.mainBgImage = GameCanvas.loadImage("/main_bg.png");
        this.menuBarImage = GameCanvas.loadImage("/main_menu.png");
        this.arrowRightImage = GameCanvas.loadImage("/arrow.png");
        this.arrowLeftImage = GameCanvas.loadImage("/arrow_L.png");
        (this.rightArrow = new SpriteAnimation(this.arrowRightImage, 1, 3)).frameDelay = 2;
        (this.leftArrow = new SpriteAnimation(this.arrowLeftImage, 1, 3)).frameDelay = 2;
        this.lightImage = GameCanvas.loadImage("/light.png");
        this.gameNameImage = GameCanvas.loadImage("/game_name.png");
        this.blockRain = new BlockRain(15, 14, 237, 8, 8, 28, 7, 8);
        this.marquee = new Marquee(5, 15, 80, 200, 120, 6, 2);
        if (SplashScreen.soundEnabled) {
            byte loadVolume;
            GameState.savedVolume = (loadVolume = RecordStorage.loadVolume());
            GameState.volume = loadVolume;
            // a stored volume of 0 is raised to the default level
            if (loadVolume == 0) {
                loadVolume = 5;
            }
            // With a stored 0 already raised to 5 this runs for any non-negative volume, and only
            // a negative stored value skips it; the level passed on is loadVolume * 10, so 5 gives
            // 50, and the adjusted value is saved back.
            if (loadVolume > 0) {
                super.canvas.audio.setMuted(false);
                super.canvas.audio.setVolume(loadVolume * 10);
                super.canvas.audio.play(200, -1);
                RecordStorage.saveVolume(loadVolume);
                GameState.savedVolume = loadVolume;
                GameState.volume = loadVolume;
            }
        }
        if (GameState.menuShown) {
            if (super.canvas.audio.isStopped()) {
                super.canvas.audio.play(200, -1);
            }
            this.setState((byte)10);
        }
        else {
            this.setState((byte)10);
        }
    }
    
    /**
     * Drops every image, animation, dialog and buffer loaded by update and setState so they can be
     * collected. paint dereferences them without checks, so it must not run again before update
     * reloads them.
     */
    public final void hide() {
        this.mainBgImage = null;
        this.menuBarImage = null;
        this.arrowRightImage = null;
        this.arrowLeftImage = null;
        this.rightArrow = null;
        this.leftArrow = null;
        this.menu = null;
        this.textLines = null;
        if (this.textLines != null) {
            for (int i = 0; i < this.textLines.length; ++i) {
                this.textLines[i] = null;
            }
            this.textLines = null;
        }
        this.promoText = null;
        this.helpScreen = null;
        this.keyValues = null;
        this.numKeyImage = null;
        this.miniArrowImage = null;
        this.keyY = null;
        this.blockRain = null;
        this.marquee = null;
        this.lightImage = null;
        this.gameNameImage = null;
        System.gc();
    }
    
    /**
     * Clears to black, then draws the current state. States 10 and 1 show only the title and menu
     * bar. The dialog-based states -100 and 3 draw the menu underneath and add their contents only
     * once menu.opened is true.
     */
    public final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        switch (this.state) {
            case 10: {
                this.drawTitleBackground(graphics);
                this.drawMenuBar(graphics);
                break;
            }
            case 11: {
                graphics.setColor(16777215);
                graphics.drawString("\u5f00\u542f\u58f0\u97f3\uff1f", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.drawString("\u662f", 4, 316, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u5426", 236, 316, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 1: {
                this.drawTitleBackground(graphics);
                this.drawMenuBar(graphics);
                break;
            }
            case -100: {
                this.drawTitleBackground(graphics);
                this.drawMenuBar(graphics);
                this.menu.draw(graphics);
                if (!this.menu.opened) {
                    break;
                }
                graphics.setColor(16777215);
                graphics.drawString("\u952e\u4f4d\u8bbe\u7f6e", 120, this.textY, Graphics.TOP | Graphics.HCENTER);
                // From textY down the editor stacks: an 18-pixel title row, the upper half of the
                // arrow image over the selected slot, the three key pictures, the lower half of
                // the arrow under the selected slot, two help lines and the two labels.
                GameUtil.drawRegion(graphics, this.miniArrowImage, 0, 0, this.miniArrowImage.getWidth(), this.miniArrowImage.getHeight() / 2, this.keyY[this.selectedKey], this.textY + 18 + 4, (byte)2, (byte)8);
                for (int i = 0; i < 3; ++i) {
                    // Each key picture is a 15-by-19 cell taken at x 15 * index from the strip, so
                    // index 11 reads the cell starting at x 165.
                    GameUtil.drawRegion(graphics, this.numKeyImage, 15 * this.keyValues[i], 0, 15, 19, this.keyY[i], this.textY + 18 + 8 + this.miniArrowImage.getHeight() / 2, (byte)2, (byte)8);
                }
                GameUtil.drawRegion(graphics, this.miniArrowImage, 0, this.miniArrowImage.getHeight() / 2, this.miniArrowImage.getWidth(), this.miniArrowImage.getHeight() / 2, this.keyY[this.selectedKey], this.textY + 18 + 12 + this.miniArrowImage.getHeight() / 2 + this.numKeyImage.getHeight(), (byte)2, (byte)8);
                graphics.drawString("\u5de6\u53f3\u9009\u62e9\u952e\u4f4d", 120, this.textY + 18 + 16 + this.miniArrowImage.getHeight() + this.numKeyImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u4e0a\u4e0b\u6539\u53d8\u952e\u4f4d", 120, this.textY + 36 + 16 + this.miniArrowImage.getHeight() + this.numKeyImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u786e\u5b9a", 30, this.textY + 54 + 20 + this.miniArrowImage.getHeight() + this.numKeyImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u8fd4\u56de", 210, this.textY + 54 + 20 + this.miniArrowImage.getHeight() + this.numKeyImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
                break;
            }
            case 3: {
                this.drawTitleBackground(graphics);
                this.drawMenuBar(graphics);
                this.menu.draw(graphics);
                if (!this.menu.opened) {
                    break;
                }
                GameState.drawSettings(graphics);
                graphics.setColor(16777215);
                graphics.drawString("\u786e\u5b9a", 30, this.textY + this.panelHeight, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u8fd4\u56de", 210, this.textY + this.panelHeight, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 13: {
                this.drawTitleBackground(graphics);
                this.drawMenuBar(graphics);
                graphics.setColor(0);
                // Black box from (86, 139) to (154, 161) behind the message, whose baseline sits
                // at y 160.
                graphics.fillRect(86, 139, 68, 22);
                graphics.setColor(16777215);
                graphics.drawString("\u53d1\u9001\u5931\u8d25", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            case 7: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                switch (this.exitStep) {
                    case 0: {
                        graphics.setColor(16777215);
                        graphics.drawString("\u786e\u8ba4\u9000\u51fa\uff1f", 120, 151, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString("\u5426", 16, 320, Graphics.BOTTOM | Graphics.LEFT);
                        graphics.drawString("\u662f", 224, 320, Graphics.BOTTOM | Graphics.RIGHT);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.lastPageImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.setColor(16777215);
                        // Lines start at y 142 and are spaced 18 pixels apart; the order of the
                        // closing-page elements leaves the text on top of the picture.
                        for (int j = 0; j < this.textLines.length; ++j) {
                            graphics.drawString(this.textLines[j], 120, 142 + j * 18, Graphics.TOP | Graphics.HCENTER);
                        }
                        graphics.drawString("\u786e\u8ba4", 16, 320, Graphics.BOTTOM | Graphics.LEFT);
                        graphics.drawString("\u9000\u51fa", 224, 320, Graphics.BOTTOM | Graphics.RIGHT);
                        break;
                    }
                }
                break;
            }
            case 2: {
                graphics.setClip(0, 0, 240, 321);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 321);
                graphics.setColor(16777215);
                graphics.drawString("\u9000\u51fa\u5e76\u8054\u7f51\uff1f", 120, 151, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u5426", 16, 318, Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("\u662f", 224, 318, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            }
            case 4:
            case 5: {
                this.helpScreen.paint(graphics);
                break;
            }
            case 12: {
                this.drawTitleBackground(graphics);
                // blink the prompt every six frames
                ++this.blinkCounter;
                // The counter rises once per paint, so the prompt stays shown for six frames and
                // hidden for six.
                if (this.blinkCounter % 6 == 0) {
                    this.blinkCounter = 0;
                    this.blinkVisible = !this.blinkVisible;
                }
                if (this.blinkVisible) {
                    graphics.setColor(16777215);
                    graphics.drawString("\u6309\u4efb\u610f\u952e\u5f00\u59cb\u6e38\u620f", 120, 263, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Handles changes that don't come from a key press. States 0 and 1 set GameState.mode to 0 and
     * hand over to the game screen. The help states go back to the menu once the help screen
     * reports finished.
     */
    public final void show() {
        switch (this.state) {
            case 0:
            case 1: {
                GameState.mode = 0;
                super.canvas.showScene(super.canvas.gameScreen);
                return;
            }
            case 4:
            case 5: {
                if (this.helpScreen.finished) {
                    this.setState((byte)10);
                }
                break;
            }
        }
    }
    
    /**
     * Sends a key to the current state. Most states translate it with getKeyAction and react to
     * the actions -6 and -7, whose roles differ per state; state 11 compares the raw keyCode
     * instead. State 1 ignores keys because show leaves it at once.
     */
    public final void keyPressed(final int keyCode) {
        switch (this.state) {
            case -100: {
                switch (this.getKeyAction(keyCode)) {
                    // Confirm turns the three edited slots into key codes in GameState.laneKeys
                    // and saves them.
                    case -6: {
                        for (int i = 0; i < 3; ++i) {
                            if (this.keyValues[i] <= 9 && this.keyValues[i] >= 0) {
                                // Inverse of the mapping in setState: 0 to 9 become KEY_NUM0 to
                                // KEY_NUM9, 10 becomes KEY_POUND and 11 becomes KEY_STAR.
                                GameState.laneKeys[i] = Canvas.KEY_NUM0 + this.keyValues[i];
                            }
                            else if (this.keyValues[i] == 10) {
                                GameState.laneKeys[i] = Canvas.KEY_POUND;
                            }
                            else if (this.keyValues[i] == 11) {
                                GameState.laneKeys[i] = Canvas.KEY_STAR;
                            }
                        }
                        RecordStorage.saveDiyKey(GameState.laneKeys);
                        // after saving, leave the key settings like the back key does
                    }
                    case -7: {
                        this.setState((byte)10);
                        break;
                    }
                    case Canvas.UP: {
                        // step down, skipping values already taken by the other two keys
                        this.keyValues[this.selectedKey] = --this.keyValues[this.selectedKey] < 0 ? 11 : this.keyValues[this.selectedKey];
                        // Trace with slots 5, 6, 4 and slot 0 selected: 5 steps to 4, which is not
                        // slot 1's 6 but is slot 2's 4, so it steps again to 3 and is checked
                        // against slot 1 once more; the three values stay distinct.
                        if (this.keyValues[this.selectedKey] == this.keyValues[(this.selectedKey + 1) % 3]) {
                            this.keyValues[this.selectedKey] = --this.keyValues[this.selectedKey] < 0 ? 11 : this.keyValues[this.selectedKey];
                        }
                        if (this.keyValues[this.selectedKey] == this.keyValues[(this.selectedKey + 2) % 3]) {
                            this.keyValues[this.selectedKey] = --this.keyValues[this.selectedKey] < 0 ? 11 : this.keyValues[this.selectedKey];
                            if (this.keyValues[this.selectedKey] == this.keyValues[(this.selectedKey + 1) % 3]) {
                                this.keyValues[this.selectedKey] = --this.keyValues[this.selectedKey] < 0 ? 11 : this.keyValues[this.selectedKey];
                                return;
                            }
                        }
                        break;
                    }
                    case Canvas.LEFT: {
                        // Wraps from slot 0 to slot 2; RIGHT below wraps from 2 to 0.
                        this.selectedKey = --this.selectedKey < 0 ? (byte)2 : this.selectedKey;
                        return;
                    }
                    case Canvas.RIGHT: {
                        this.selectedKey = ++this.selectedKey >= 3 ? (byte)0 : this.selectedKey;
                        return;
                    }
                    case Canvas.DOWN: {
                        // step up, skipping values already taken by the other two keys
                        this.keyValues[this.selectedKey] = ++this.keyValues[this.selectedKey] >= 12 ? 0 : this.keyValues[this.selectedKey];
                        if (this.keyValues[this.selectedKey] == this.keyValues[(this.selectedKey + 1) % 3]) {
                            this.keyValues[this.selectedKey] = ++this.keyValues[this.selectedKey] >= 12 ? 0 : this.keyValues[this.selectedKey];
                        }
                        if (this.keyValues[this.selectedKey] == this.keyValues[(this.selectedKey + 2) % 3]) {
                            this.keyValues[this.selectedKey] = ++this.keyValues[this.selectedKey] >= 12 ? 0 : this.keyValues[this.selectedKey];
                            if (this.keyValues[this.selectedKey] == this.keyValues[(this.selectedKey + 1) % 3]) {
                                this.keyValues[this.selectedKey] = ++this.keyValues[this.selectedKey] >= 12 ? 0 : this.keyValues[this.selectedKey];
                                return;
                            }
                        }
                        break;
                    }
                }
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                switch (this.getKeyAction(keyCode)) {
                    case -7: {
                        // Exits at once; -6 below goes back to the menu.
                        exitRequested = true;
                        Midlet.shutdown();
                        return;
                    }
                    case -6: {
                        this.setState((byte)10);
                        break;
                    }
                }
                return;
            }
            case 3: {
                final int keyAction = this.getKeyAction(keyCode);
                // Every action reaches the settings panel first; -6 and -7 then also close it and
                // return to the menu.
                super.canvas.settingsPanel.handleKey(keyAction, 200);
                switch (keyAction) {
                    case -7:
                    case -6: {
                        this.setState((byte)10);
                        break;
                    }
                }
                return;
            }
            case 4:
            case 5: {
                this.helpScreen.keyPressed(this.getKeyAction(keyCode));
                return;
            }
            case 7: {
                final int keyAction = this.getKeyAction(keyCode);
                // Step 0: -7 shows the closing page and -6 returns to the menu. Step 1: both -7
                // and -6 shut down, -6 also setting exitRequested, and any other key is ignored.
                switch (this.exitStep) {
                    case 0: {
                        switch (keyAction) {
                            case -7: {
                                this.exitStep = 1;
                                break;
                            }
                            case -6: {
                                this.setState((byte)10);
                                return;
                            }
                        }
                        return;
                    }
                    case 1: {
                        switch (keyAction) {
                            case -7: {
                                break;
                            }
                            case -6: {
                                exitRequested = true;
                                break;
                            }
                            default: {
                                return;
                            }
                        }
                        Midlet.shutdown();
                        break;
                    }
                }
                return;
            }
            case 10: {
                switch (this.getKeyAction(keyCode)) {
                    case Canvas.LEFT: {
                        // entry 6 is skipped in the menu
                        this.menuIndex = --this.menuIndex < 1 ? (byte)7 : this.menuIndex;
                        if (this.menuIndex == 6) {
                            --this.menuIndex;
                            return;
                        }
                        break;
                    }
                    case Canvas.RIGHT: {
                        this.menuIndex = ++this.menuIndex >= 8 ? (byte)1 : this.menuIndex;
                        if (this.menuIndex == 6) {
                            ++this.menuIndex;
                            return;
                        }
                        break;
                    }
                    case Canvas.FIRE: {
                        // Entry 6 opens the WAPURL application property through platformRequest
                        // and shuts down; if no connection handler exists, the menu stays as it
                        // was.
                        if (this.menuIndex == 6) {
                            final String property = Midlet.instance.readProperty("WAPURL");
                            try {
                                Midlet.instance.platformRequest(property);
                                Midlet.shutdown();
                                return;
                            }
                            catch (ConnectionNotFoundException ex) {
                                return;
                            }
                        }
                        // Any other entry becomes the new state number directly, for example 3
                        // opens settings and 7 the exit confirmation.
                        this.setState(this.menuIndex);
                        break;
                    }
                }
                return;
            }
            case 11: {
                // -7 mutes and zeroes the volume, while -6 restores the saved volume, releasing
                // the audio when it is 0; both go on to the press-any-key prompt.
                switch (keyCode) {
                    case -7: {
                        super.canvas.audio.setMuted(true);
                        GameState.volume = 0;
                        this.setState((byte)12);
                        break;
                    }
                    case -6: {
                        byte loadVolume;
                        GameState.savedVolume = (loadVolume = RecordStorage.loadVolume());
                        GameState.volume = loadVolume;
                        if (loadVolume == 0) {
                            super.canvas.audio.setMuted(true);
                            super.canvas.audio.release();
                        }
                        else if (loadVolume > 0) {
                            super.canvas.audio.setMuted(false);
                            super.canvas.audio.setVolume(loadVolume * 10);
                            super.canvas.audio.play(200, -1);
                        }
                        this.setState((byte)12);
                        return;
                    }
                }
                return;
            }
            case 12: {
                // Any key leaves the prompt for the menu.
                this.setState((byte)10);
                return;
            }
            case 13: {
                this.setState((byte)10);
                break;
            }
        }
    }
    
    /**
     * Starts in state 11 with the light at the left end of its sweep and moving right by 5 per
     * frame; images are loaded later by update.
     */
    public MainMenuCanvas() {
        this.gameNameImage = null;
        this.menuBarImage = null;
        this.mainBgImage = null;
        this.numKeyImage = null;
        this.miniArrowImage = null;
        this.arrowRightImage = null;
        this.arrowLeftImage = null;
        this.rightArrow = null;
        this.leftArrow = null;
        this.textLines = null;
        this.textY = 0;
        this.panelHeight = 0;
        this.menu = null;
        this.keyY = null;
        this.helpScreen = null;
        this.blockRain = null;
        this.marquee = null;
        this.lightX = 57;
        this.lightSpeed = 5;
        this.state = 11;
        this.menuIndex = 0;
        this.blinkCounter = 0;
        this.blinkVisible = false;
        this.arrowTick = 0;
        this.arrowOffset = 0;
        this.lastPageImage = null;
        this.selectedKey = 0;
    }
    
    /**
     * Frees the audio when the screen is hidden; update restarts playback when sound is on.
     */
    public final void onHide() {
        super.canvas.audio.release();
    }
    
    /**
     * Draws the layered title: background, moving light, game name, then the block rain and
     * marquee on top. The light moves on every call, so its speed follows the paint rate.
     */
    private void drawTitleBackground(final Graphics graphics) {
        graphics.drawImage(this.mainBgImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        // the light sweeps back and forth between x 57 and 183
        this.lightX += this.lightSpeed;
        // The sign flips only after the move, so the light can pass the ends: from 57 in steps of
        // 5 it reaches 182, then 187, where it turns, and comes back to exactly 57.
        if (this.lightSpeed > 0 && this.lightX >= 183) {
            this.lightSpeed = (short)(-this.lightSpeed);
        }
        if (this.lightSpeed < 0 && this.lightX <= 57) {
            this.lightSpeed = (short)(-this.lightSpeed);
        }
        graphics.drawImage(this.lightImage, this.lightX, 209, Graphics.TOP | Graphics.HCENTER);
        graphics.drawImage(this.gameNameImage, 120, 200, Graphics.TOP | Graphics.HCENTER);
        this.blockRain.drawBlocks(graphics);
        this.marquee.draw(graphics);
    }
    
    private void drawMenuBar(final Graphics graphics) {
        // Cuts row menuIndex of the menu strip, 13 pixels per row (row 3 starts at y 39), and
        // centres it at x 120, y 263.
        GameUtil.drawRegion(graphics, this.menuBarImage, 0, 13 * this.menuIndex, this.menuBarImage.getWidth(), 13, 120, 263, (byte)2, (byte)8);
        // arrowTick cycles 0 to 5, so arrowOffset runs 0, 0, 1, 1, 2, 2 and the arrows move
        // outward by 0, 3 or 6 pixels.
        this.arrowTick = ++this.arrowTick >= 6 ? 0 : this.arrowTick;
        this.arrowOffset = this.arrowTick / 2;
        this.rightArrow.draw(graphics, 200 + this.arrowOffset * 3, 253, (byte)4, (byte)8);
        this.leftArrow.draw(graphics, 40 - this.arrowOffset * 3, 253, (byte)1, (byte)8);
    }
    
    public final boolean isOpaque(final Graphics gc) {
        // Draws GameState's overlay as a side effect and always reports the screen as opaque.
        GameState.drawOverlay(gc);
        return true;
    }
}
