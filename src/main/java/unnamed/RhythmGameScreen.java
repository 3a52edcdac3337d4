/*
 * Runs the playing screen of a three-lane rhythm game: update() loads images and resets the shared
 * GameState tallies, show() advances one frame of logic, paint(Graphics) draws that frame,
 * keyPressed(int) takes input and hide() drops every reference. A BeatGenerator picks a lane on
 * each beat. Notes are recycled between a pool of 30 idle Note objects and an active list, moved
 * each frame, and judged by how many frames past the judge line they are when that lane's key is
 * down. Hits and misses change combo, score, health and the GameState counters, and hits gradually
 * release a 90-block background grid that falls off the screen. A byte state selects tutorial,
 * countdown, play, a purchase dialog paid by SMS, the send result or an interruption notice, and
 * setState frees the old state's resources before building the new one. Key presses only set
 * per-lane flags, which show judges and drawPlayfield clears after drawing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Playing screen for the three-lane rhythm game. update() loads its images, show() runs the
 * game once per frame, keyPressed(int) reads keys and hide() frees everything. Both drawing and logic
 * switch on state.
 */
public final class RhythmGameScreen extends GameScreen {
   private Image bgImage = null;                // 背景图
   private Image railImage = null;            // 轨道背景图
   private Image signImage[] = null;         // 三条轨道的音符图
   private Image scoreImage = null;        // 分数图
   private Image keyImages[] = null;     // 轨道按钮图
   private Image bloodImage = null;      // 血条图片
   private Image writeLineImage = null;   // 轨道上移动的白线图片
   private Image blockImage = null;    // 背景图块
   private Image lightPointImage = null;  // 点光源图片
   private SpriteAnimation lightPoints[] = null;   // 点光源动画
   private Image lightImages[] = null;      // 3种颜色按下打击手感效果图
   private SpriteAnimation lightEffects[] = null;  // 按下后打击手感
   private Image starImage = null;           // 星星图
   private RotatingSprite starEmitter = null;  // 星星动画
   private CounterSprite scoreCounter = null;   // 分数滚动显示
   private Image coolImage = null;               // 测评图片
   private SpriteAnimation coolEffect = null;   // 测评
   private Image goodImage = null;
   private SpriteAnimation goodEffect = null;
   private Image comboImage = null;
   private SpriteAnimation comboEffect = null;
   private Image missImage = null;
   private SpriteAnimation missEffect = null;
   private Image badImage = null;
   private SpriteAnimation badEffect = null;

   private Image countImage = null;    // 3 2 1倒数计时图片
   private SpriteAnimation countEffect = null;  // 倒数计时效果

   // 存档数据
   private byte saveData[] = null;
   /**
    * Index into freeBlocks most recently picked by dropBlock; reset to 0 on entering play.
    */
   private byte randomIndex;

   // 轨道
   private static short laneX[] = null;    // 每条轨道的横坐标
   private static short laneY[] = null;             // 判定点纵坐标
   private static short laneOffsets[] = null;     // 按下光效的纵向偏移
   /**
    * Pixel distance from a note's spawn point to its judge point, divided by the note speed in
    * show to get the travel frames.
    */
   private static short laneSpeeds[] = null;      // 音符下落距离
   private static short laneSizes[] = null;

   // 音符队列
   private Vector activeNotes = null;     // 正在使用的音符
   private Vector idleNotes = null;     // 空闲可用的音符
   /**
    * Start y of the last spawned note, chosen so the note lands exactly on laneY after a whole
    * number of moves.
    */
   private short noteOffset = 0;

   // 游戏流程
   private boolean spawnStopped = false;  // 控制生成停止，游戏结束
   private boolean finished = false;       // 游戏结束
   private boolean failed = false;            // 血量耗尽，游戏失败
   private boolean soundEnabled = false;      // 为真时不扣血
   private BeatGenerator beatGenerator = null;
   private short comboCount = 0; //连击计数

   // 游戏属性
   private short beatTimer = 0; //节拍计数器
   /**
    * Per-lane pressed flags set by keyPressed, read by the judging in show and cleared by
    * drawPlayfield after it draws the pressed buttons.
    */
   private boolean[] laneHit = null;
   private short healthValue = 100;   // 当前血量 0~100
   private short healthScale = 0;     // 1000 * drawHeath Image height / 100
   /**
    * Rows cut from the top of the health bar: 0 at full health, 133 once health is exhausted.
    */
   private short healthOffset = 0;         // 血条隐藏部分的高度

   /**
    * Each lane's moving white line advances 5 pixels per paint and restarts above the screen after
    * passing y 320.
    */
   private short laneFlashY[] = null;       // 白线纵坐标
   private Image numberImages[] = null;        //分数图片

   private static final byte STATE_TUTORIAL = 0;     // 游戏教学
   private static final byte STATE_PLAYING = 1;
   private static final byte STATE_PURCHASE = 2;     // 短信开启完整版
   private static final byte STATE_COUNTDOWN = 3;
   private static final byte STATE_SENDING = 4;   // 短信发送结果
   private static final byte STATE_END_MESSAGE = 5;  // 游戏中断提示
   /**
    * Starts as STATE_PLAYING, but update() always moves to tutorial or countdown through setState,
    * whose release switch reads this old value.
    */
   private byte state = 1;

   private Dialog messageBox = null;
   // 临时文本
   private String messageLines[] = null;
   /**
    * Dialog layout set by setState: messageTop is the y of the first text row and messageHeight
    * the box height, both derived from the wrapped line count.
    */
   private int messageTop = 0x0;
   private int messageHeight = 0x0;
   /**
    * Time the last note cleared; show waits more than 3000 ms past it before opening the result
    * screen.
    */
   private long endTime = 0x0L;
   private String messageText = null;

   private Vector freeBlocks = null;     // 尚未掉落的背景图块编号
   private Vector blockList = null;     //正在移动的块列表

   private boolean bonusReady = false;   // 命中超过八成后每次都掉落图块

   private short tempOffset = 0;  // 按钮图的截取偏移
   /**
    * X of the first star, set in update() so the whole row is centred on x 120.
    */
   private short startX = 0;
   private int lastKeyResult = 0;
   /**
    * Set by any lane key press; a judged hit clears it in the same show, otherwise show counts the
    * press as a failed hit.
    */
   private boolean hitPending = false;
   /**
    * Frames the combo number has been drawn: 0 starts a display, and 12 or more hides it.
    */
   private int numberFlashFrames = 0;

   /**
    * Number of dropBlock calls per falling block, so the 90 blocks are spread over all notes of
    * the song.
    */
   private byte blocksPerWait = 0;
   private byte waitCounter = 0;
   /**
    * Shared scratch reference reused by the spawn, move and draw loops.
    */
   private Note currentNote = null;

   private byte currentLane;
   private short noteLength;

   // 短信计费数据
   private int currentMoney = 0;
   private int moneyIncrement = 0;
   private int maxMoney = 0;

   /**
    * Messages needed for the unlock, parsed from the single digit after '%' in the intro text;
    * stays 1 when the text has no '%'.
    */
   private int sendLimit = 1;
   /**
    * Set by the confirm key; the sends run in the next show call, not inside keyPressed.
    */
   private boolean sendRequested = false;
   /**
    * Messages still to send, computed from sendLimit and saveData[0] when the purchase dialog
    * opens.
    */
   private int remainingSends = 0x0;

   /**
    * Keeps the send loop going; turns false after a failed send or once the unlock is reached, so
    * no further messages go out.
    */
   private boolean sending = false;
   private boolean sendSuccess = false;
   /**
    * Time the countdown animation paused on a digit; cleared on entering the countdown.
    */
   private long countStartTime = 0x0L;

   /* 进入屏幕时调用，加载资源并初始化 */
   public final void update() {
      // saveData[0] is used as the count of messages already sent and is written back after each
      // successful send.
      saveData = RecordStorage.loadSms();

      // 背景图片初始化
      switch (GameUtil.randomInt(0x0, 0x3)) {
      case 0x0:
         bgImage = GameCanvas.loadImage("/gaming_bg.png");
         break;
      case 0x1:
         bgImage = GameCanvas.loadImage("/gaming_bg_1.png");
         break;
      case 0x2:
         bgImage = GameCanvas.loadImage("/gaming_bg_2.png");
         break;
      default:
         break;
      }

      railImage = GameCanvas.loadImage("/rail_bg.png");   //  轨道背景图
      // Lane centres on x; notes are drawn centred here and the white lines just left of it.
      laneX = new short[3];
      laneX[0] = 0x14;
      laneX[1] = 0x32;
      laneX[2] = 0x50;

      // 音符图
      signImage = new Image[3];
      signImage[0] = GameCanvas.loadImage("/sign_left.png");
      signImage[1] = GameCanvas.loadImage("/sign_mid.png");
      signImage[2] = GameCanvas.loadImage("/sign_right.png");

      scoreImage = GameCanvas.loadImage("/score.png");
      scoreCounter = new CounterSprite(0x6, 0x0, true, (byte) 0x0, 0x0);

      keyImages = new Image[3];   //按钮图
      keyImages[0] = GameCanvas.loadImage("/key4.png");
      keyImages[1] = GameCanvas.loadImage("/key5.png");
      keyImages[2] = GameCanvas.loadImage("/key6.png");

      // 光线波长初始化
      lightImages = new Image[3];
      lightImages[0] = GameCanvas.loadImage("/light_b.png");
      lightImages[1] = GameCanvas.loadImage("/light_y.png");
      lightImages[2] = GameCanvas.loadImage("/light_r.png");

      lightEffects = new SpriteAnimation[3];  // 按下轨道时候的波动动画
      // Each effect starts finished so nothing shows until a key press or hit calls reset().
      for (int i = 0; i < 3; i++) {
         lightEffects[i] = new SpriteAnimation(lightImages[i], 0x3, 0x1);
         lightEffects[i].hidden = false;
         lightEffects[i].looping = false;   // 不持续循环
         lightEffects[i].finished = true;
      }

      lightPointImage = GameCanvas.loadImage("/light_point.png");
      lightPoints = new SpriteAnimation[3];
      for (int i = 0; i < 3; i++) {
         lightPoints[i] = new SpriteAnimation(lightPointImage, 0x4, 0x1);
         lightPoints[i].hidden = false;
         lightPoints[i].looping = false; // 不持续循环
         lightPoints[i].finished = true;
      }

      starImage = GameCanvas.loadImage("/star.png");
      // One star sprite is drawn once per star of the song, all sharing this rotation.
      starEmitter = new RotatingSprite(0x0);
      starEmitter.setImage(starImage, 0x2);
      starEmitter.setEnabled(true);
      starEmitter.rotationSpeed = 0x1;

      // 命中反馈图片初始化
      coolImage = GameCanvas.loadImage("/cool.png");//cool
      // The five rating animations start finished and play once after reset, at 2 or 4 frames per
      // step.
      coolEffect = new SpriteAnimation(coolImage, 0x1, 0x2);
      coolEffect.looping = false;
      coolEffect.hidden = false;
      coolEffect.finished = true;
      coolEffect.frameDelay = 2;

      goodImage = GameCanvas.loadImage("/good.png"); //good
      goodEffect = new SpriteAnimation(goodImage, 0x1, 0x2);
      goodEffect.looping = false;
      goodEffect.hidden = false;
      goodEffect.finished = true;
      goodEffect.frameDelay = 2;

      comboImage = GameCanvas.loadImage("/combo.png");  //combo
      comboEffect = new SpriteAnimation(comboImage, 0x3, 0x1);
      comboEffect.looping = false;
      comboEffect.hidden = false;
      comboEffect.finished = true;
      comboEffect.frameDelay = 4;

      missImage = GameCanvas.loadImage("/miss.png");   //miss
      missEffect = new SpriteAnimation(missImage, 0x1, 0x2);
      missEffect.looping = false;
      missEffect.hidden = false;
      missEffect.finished = true;
      missEffect.frameDelay = 2;

      badImage = GameCanvas.loadImage("/bad.png"); //bad
      badEffect = new SpriteAnimation(badImage, 0x1, 0x2);
      badEffect.looping = false;
      badEffect.hidden = false;
      badEffect.finished = true;
      badEffect.frameDelay = 2;

      // 分数图片初始化
      numberImages = new Image[0x2];
      numberImages[0] = GameCanvas.loadImage("/num_little.png");
      numberImages[1] = GameCanvas.loadImage("/num_large.png");

      laneHit = new boolean[3];

      // 星星居中排列，每颗宽12，间隔2
      byte count = GameState.starCount;
      startX = (short) (120 - (short) (count * 12 + 2 * (count - 1)) / 2);
      // 切换歌曲重置数据
      GameState.gameHealth = 100;
      GameState.score = 0;
      GameState.perfectCount = 0;
      GameState.goodCount = 0;
      GameState.totalCombo = 0;
      GameState.maxCombo = 0;
      GameState.missCount = 0;
      GameState.failCount = 0;
      GameState.newRecord = false;
      GameState.goodResult = false;

      // Needs laneHit, allocated just above, so this call must stay after that allocation.
      clearLaneHits();

      // 判定点和光效位置等轨道数据
      laneY = new short[3];
      // Judge points: the middle lane sits 2 pixels higher than the outer lanes.
      laneY[0] = 0xFA;
      laneY[1] = 0xF8;
      laneY[2] = 0xFA;
      laneOffsets = new short[3];
      laneOffsets[0] = 0x6;
      laneOffsets[1] = 0xC;
      laneOffsets[2] = 0x6;
      laneSpeeds = new short[3];
      laneSpeeds[0] = 0xCC;
      laneSpeeds[1] = 0xCA;
      laneSpeeds[2] = 0xCC;
      laneSizes = new short[3];
      laneSizes[0] = 0x4;
      laneSizes[1] = 0x9;
      laneSizes[2] = 0x4;

      // Thirty notes are created once; spawning stops taking notes while the pool is empty.
      activeNotes = new Vector(0x1E);
      idleNotes = new Vector(0x1E);

      for (int i = 0; i < 0x1E; i++) {
         idleNotes.addElement(new Note());
      }

      beatGenerator = new BeatGenerator();
      // The second argument is starCount minus 3, so a 3-star song passes 0.
      beatGenerator.start(GameState.currentEntry.musicId,  GameState.starCount - 3);
      spawnStopped = false;
      finished = false;
      failed = false;
      noteOffset = 0;
      hitPending = false;
      // Copied out so setState and show can share the note count with GameState.
      GameState.totalBeats = beatGenerator.totalBeats;  // 音符总数

      comboCount = 0;

      // 血条初始化
      bloodImage = GameCanvas.loadImage("/blood.png"); // 血条图片
      healthValue = 100;
      // healthScale is ten times the image height; a 133-pixel image gives 1330, used by
      // changeHealth to map 0 to 100 health onto pixel rows.
      healthScale = (short) (0x3E8 * bloodImage.getHeight() / 100);  //1000 * x等分 血值的比例
      healthOffset = 0;

      // 轨道上移动的白线
      writeLineImage = GameCanvas.loadImage("/write_line.png");
      laneFlashY = new short[3];
      for (int i = 0; i < 3; i++) {
         // Starting below the screen makes the first paint move each line back above the top at a
         // random height.
         laneFlashY[i] = 330;
      }

      blockImage = GameCanvas.loadImage("/block.png");   // 背景图块
      // Indices 0 to 89 address a 9-column by 10-row block grid drawn behind the playfield.
      freeBlocks = new Vector(90);

      for (byte i = 0; i < 90; i++) {
         freeBlocks.addElement(new Byte(i));
      }
      blockList = new Vector();
      bonusReady = false;

      // Music is not started here; setState(STATE_PLAYING) plays it only when audio reports
      // stopped.
      canvas.audio.reset();
      // startMode 0 shows the tutorial first; any other value goes straight to the countdown.
      if (GameState.startMode == 0) {
         setState(STATE_TUTORIAL);
      } else {
         setState(STATE_COUNTDOWN);     // 初始化完毕就进入游戏倒计时
      }
   }

   /* 离开屏幕时调用，释放资源 */
   public final void hide() {
      saveData = null;

      int index = 0x0;
      bgImage = null;
      railImage = null;
      laneX = null;
      for (index = 0; index < signImage.length; index++) {
         signImage[index] = null;
      }
      signImage = null;
      scoreImage = null;
      // The score counter is released before its reference is dropped.
      scoreCounter.release();
      scoreCounter = null;
      for (index = 0; index < 3; index++) {
         keyImages[index] = null;
      }
      keyImages = null;
      laneHit = null;
      for (index = 0; index < 3; index++) {
         lightImages[index] = null;
         lightEffects[index] = null;
      }
      lightImages = null;
      lightEffects = null;
      lightPointImage = null;
      for (index = 0; index < 3; index++) {
         lightPoints[index] = null;
      }
      lightPoints = null;
      bloodImage = null;
      starImage = null;
      starEmitter = null;
      coolImage = null;
      coolEffect = null;
      goodImage = null;
      goodEffect = null;
      comboImage = null;
      comboEffect = null;
      missImage = null;
      missEffect = null;
      badImage = null;
      badEffect = null;
      for (index = 0; index < 2; index++) {
         numberImages[index] = null;
      }
      numberImages = null;

      // Pools are emptied here, but the Vector objects themselves are kept.
      activeNotes.removeAllElements();
      idleNotes.removeAllElements();
      messageBox = null;
      if (messageLines != null) {
         for (index = 0; index < messageLines.length; index++) {
            messageLines[index] = null;
         }
         messageLines = null;
      }
      messageText = null;
      laneY = null;
      laneOffsets = null;
      laneSpeeds = null;
      laneSizes = null;
      countImage = null;
      countEffect = null;
      writeLineImage = null;
      laneFlashY = null;
      blockImage = null;

      freeBlocks.removeAllElements();
      freeBlocks = null;
      blockList.removeAllElements();
      blockList = null;
      beatGenerator = null;
      // Requests collection after every image and sprite reference has been dropped.
      System.gc();
   }

   public final void paint(Graphics g) {
      g.setColor(0);
      // The full 240 by 320 screen is cleared before each state draws on top.
      g.fillRect(0, 0, 240, 320);
      switch (state) {
      case STATE_TUTORIAL:
         drawPlayfield(g);
         messageBox.draw(g);
         if (messageBox.opened) {
            g.setColor(16777215);
            g.setFont(GameCanvas.font);
            g.drawString("\u6e38\u620f\u6559\u5b66\uff1a", 16, messageTop, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < messageLines.length; i++) {
               g.drawString(messageLines[i], 16, messageTop + 18 * (i + 1), Graphics.TOP | Graphics.LEFT);
            }
            g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed\u6e38\u620f", 216,
                  messageTop + 18 * (messageLines.length + 1), Graphics.TOP | Graphics.RIGHT);
         }
         break;
      case STATE_PLAYING:
         drawPlayfield(g);
         break;
      case STATE_PURCHASE:
         drawPlayfield(g);
         messageBox.draw(g);
         if (messageBox.opened) {
            g.setColor(16777215);
            for (int i = 0; i < messageLines.length; i++) {
               // Here the wrapped lines start at messageTop itself, with the two choice labels one
               // empty row below the last line.
               g.drawString(messageLines[i], 16, messageTop + i * 18, Graphics.TOP | Graphics.LEFT);
            }
            if (currentMoney < maxMoney) {
               // The left label depends on whether the money cap is reached, matching the -6
               // branch in keyPressed(int).
               g.drawString("\u53d1\u9001", 16, messageTop + 18 * (messageLines.length + 1), Graphics.TOP | Graphics.LEFT);
            } else {
               g.drawString("\u5f00\u542f", 16, messageTop + 18 * (messageLines.length + 1), Graphics.TOP | Graphics.LEFT);
            }
            // The right label is the cancel choice handled by key -7 in keyPressed.
            g.drawString("\u53d6\u6d88", 224, messageTop + 18 * (messageLines.length + 1), Graphics.TOP | Graphics.RIGHT);
         }
         break;
      case STATE_COUNTDOWN:
         drawPlayfield(g);
         // The countdown image is drawn centred on the screen over the frozen playfield.
         countEffect.draw(g, 120, 160, (byte) 2, (byte) 16);
         break;
      case STATE_SENDING:
         drawPlayfield(g);
         g.setColor(0);
         // A 68 by 22 black box behind the send result text, centred near the middle of the
         // screen.
         g.fillRect(86, 139, 68, 22);
         g.setColor(16777215);
         if (sendSuccess) {
            g.drawString("\u53d1\u9001\u6210\u529f", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
         } else {
            g.drawString("\u53d1\u9001\u5931\u8d25", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
         }
         break;
      case STATE_END_MESSAGE:
         drawPlayfield(g);
         messageBox.draw(g);
         if (messageBox.opened) {
            g.setColor(16777215);
            g.setFont(GameCanvas.font);
            for (int i = 0; i < messageLines.length; i++) {
               // Lines are centred on x 120, starting one row below messageTop.
               g.drawString(messageLines[i], 120, messageTop + 18 * (i + 1), Graphics.TOP | Graphics.HCENTER);
            }
         }
         break;
      default:
         break;
      }
   }

   private void drawPlayfield(Graphics g) {
      // 背景
      g.drawImage(bgImage, 240, 160, Graphics.VCENTER | Graphics.RIGHT);
      // 尚未掉落的背景图块
      for (int i = 0; i < freeBlocks.size(); i++) {
         byte index = ((Byte) freeBlocks.elementAt(i)).byteValue();
         g.drawImage(blockImage, 96 + index % 9 * blockImage.getWidth(), 47 + index / 9 * blockImage.getHeight(), Graphics.TOP | Graphics.LEFT);
      }
      // 正在掉落的背景图块，落出屏幕后移除
      for (int i = 0; i < blockList.size(); i++) {
         // Each falling block is {grid index, 0, frames fallen}; it moves 10 pixels per paint
         // below its grid slot.
         byte[] block = (byte[]) blockList.elementAt(i);
         short y = (short) (47 + block[0] / 9 * blockImage.getHeight() + block[2] * 10);
         g.drawImage(blockImage, 96 + block[0] % 9 * blockImage.getWidth(), y, Graphics.TOP | Graphics.LEFT);
         if (y > 320) {
            // Stepping i back keeps the element that slid into this slot from being skipped.
            blockList.removeElementAt(i);
            i--;
         } else {
            block[2]++;
         }
      }
      // 轨道背景
      g.drawImage(railImage, 0, 34, Graphics.TOP | Graphics.LEFT);
      // 轨道上移动的白线，移出屏幕后随机回到上方
      for (int i = 0; i < 3; i++) {
         // The y is advanced inside the call, so each line moves 5 pixels per paint.
         g.drawImage(writeLineImage, laneX[i] - 1, laneFlashY[i] += 5, Graphics.VCENTER | Graphics.LEFT);
         if (laneFlashY[i] > 320) {
            // Each lane gets its own random range, spreading the restart heights between lanes.
            laneFlashY[i] = (short) (-5 * GameUtil.nextRandom(i * 10 + 1));
         }
      }
      // 绘制下落的音符
      for (int i = 0; i < activeNotes.size(); i++) {
         currentNote = (Note) activeNotes.elementAt(i);
         g.drawImage(signImage[currentNote.lane], currentNote.x, currentNote.y, Graphics.HCENTER | Graphics.VCENTER);
      }
      g.drawImage(GameState.headerImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
      g.drawImage(scoreImage, 50, 23, Graphics.TOP | Graphics.LEFT);
      GameState.drawHeader(g, false);

      // 点光源、按钮和按下的动画效果
      for (int i = 0; i < 3; i++) {
         lightPoints[i].draw(g, laneX[i], laneY[i], (byte) 2, (byte) 16);
         // Button sheets hold two 30-pixel states side by side; a pressed lane draws the right
         // half.
         tempOffset = laneHit[i] ? (short) 30 : (short) 0;
         GameUtil.drawRegion(g, keyImages[i], tempOffset, 0, 30, 15, 4 + i * 30, 258);
         lightEffects[i].draw(g, laneX[i], laneY[i] - laneOffsets[i], (byte) 2, (byte) 32);
      }
      // A press stays visible to the judging in show only until this paint has drawn the
      // pressed buttons and clears it.
      clearLaneHits();

      // 绘制血条
      GameUtil.drawRegion(g, bloodImage, 0, healthOffset, 6, 133 - healthOffset, 99, 130 + healthOffset);

      // 绘制星星
      for (int i = 0; i < GameState.starCount; i++) {
         // Stars are 12 wide with a 2-pixel gap, hence the 14-pixel step.
         starEmitter.render(g, startX + i * 14, 298);
      }
      GameState.drawSongName(g, 120, 274, (byte) 2, (byte) 8);
      scoreCounter.draw(g, 116, 24, (byte) 1, (byte) 8);

      // 命中反馈
      coolEffect.draw(g, 50, 134, (byte) 2, (byte) 8);
      goodEffect.draw(g, 50, 134, (byte) 2, (byte) 8);
      comboEffect.draw(g, 50, 82, (byte) 2, (byte) 8);
      missEffect.draw(g, 50, 82, (byte) 2, (byte) 8);
      badEffect.draw(g, 50, 82, (byte) 2, (byte) 8);

      // 绘制连击数字，第一帧用小数字，之后用大数字
      if (numberFlashFrames < 12) {
         if (numberFlashFrames == 0) {
            GameUtil.drawDigits(Integer.toString(comboCount), 50, 119, 1, 4, 0, numberImages[0], g);
            numberFlashFrames++;
         } else if (numberFlashFrames >= 1 && numberFlashFrames < 12) {
            GameUtil.drawDigits(Integer.toString(comboCount), 50, 119, 1, 4, 2, numberImages[1], g);
            numberFlashFrames++;
         }
      }
      GameState.drawSoftKeys(g, 1, false);
   }

   public final void show() {
      switch (state) {
      case STATE_TUTORIAL:
         // The tutorial waits for a key, so no game logic runs.
         return;
      case STATE_PLAYING:
         // 按节拍生成音符
         if (!spawnStopped) {
            // One lane is drawn from the generator every beatInterval frames.
            if (++beatTimer >= BeatGenerator.beatInterval) {
               currentLane = beatGenerator.nextLane();
               beatTimer = 0;
               // A positive lane spawns a note if the pool has one, zero spawns nothing, and a
               // negative lane marks the end of the song.
               if (idleNotes.size() > 0 && currentLane > 0) {
                  currentNote = (Note) idleNotes.firstElement();
                  // Frames to travel = laneSpeed / speed + 1; lane 1 with speed 6 gives 204 / 6 +
                  // 1 = 35 frames and a start y of 250 - 35 * 6 = 40.
                  noteLength = (short) (laneSpeeds[currentLane - 1] / beatGenerator.noteSpeed + 1);
                  noteOffset = (short) (laneY[currentLane - 1] - noteLength * beatGenerator.noteSpeed);
                  currentNote.x = laneX[currentLane - 1];
                  currentNote.y = noteOffset;
                  currentNote.speed = (short) beatGenerator.noteSpeed;
                  currentNote.lane = (byte) (currentLane - 1);
                  currentNote.frames = noteLength;
                  idleNotes.removeElementAt(0);
                  activeNotes.addElement(currentNote);
               }
               // Once the generator runs out no more notes spawn, but the ones already falling
               // still get judged.
               if (currentLane < 0) {
                  spawnStopped = true;
               }
            }
         }
         if (!finished) {
            // 移动音符并判定命中
            for (int i = 0; i < activeNotes.size(); i++) {
               currentNote = (Note) activeNotes.elementAt(i);
               currentNote.y += currentNote.speed;
               currentNote.frames--;
               // Only notes within a frame of the judge line or past it can be judged.
               if (currentNote.frames < 2) {
                  // A press at frames 0 or -2 rates good: 10 points and no health change.
                  if ((currentNote.frames == 0 || currentNote.frames == -2) && laneHit[currentNote.lane]) {
                     // good
                     activeNotes.removeElementAt(i);
                     i--;
                     idleNotes.addElement(currentNote);
                     lightPoints[currentNote.lane].reset();
                     addCombo();
                     goodEffect.reset();
                     GameState.goodCount++;
                     addScore(10);
                     missEffect.finished = true;
                     badEffect.finished = true;
                     coolEffect.finished = true;
                     hitPending = false;
                     dropBlock();
                  } else if (currentNote.frames == -1 && laneHit[currentNote.lane]) {
                     // cool
                     activeNotes.removeElementAt(i);
                     i--;
                     idleNotes.addElement(currentNote);
                     lightPoints[currentNote.lane].reset();
                     addCombo();
                     coolEffect.reset();
                     GameState.perfectCount++;
                     addScore(50);
                     missEffect.finished = true;
                     badEffect.finished = true;
                     goodEffect.finished = true;
                     changeHealth(5);
                     hitPending = false;
                     dropBlock();
                  } else if (currentNote.frames <= -3) {
                     // miss
                     activeNotes.removeElementAt(i);
                     i--;
                     idleNotes.addElement(currentNote);
                     if (!failed) {
                        GameState.missCount++;
                        missEffect.reset();
                        comboCount = 0;
                        changeHealth(-10);
                        badEffect.finished = true;
                        coolEffect.finished = true;
                        goodEffect.finished = true;
                        comboEffect.finished = true;
                        numberFlashFrames = 12;
                     }
                  }
               }
            }
            // The song ends only after the last lane, an idle score counter and an empty active
            // list.
            if (spawnStopped && scoreCounter.isFinished() && activeNotes.size() == 0) {
               finished = true;
               endTime = System.currentTimeMillis();
            }
            // 按键没有命中任何音符
            if (hitPending) {
               GameState.failCount++;
               badEffect.reset();
               comboCount = 0;
               missEffect.finished = true;
               coolEffect.finished = true;
               goodEffect.finished = true;
               comboEffect.finished = true;
               numberFlashFrames = 12;
               hitPending = false;
            }
         }
         // After running out of health, the result screen waits for the score counter to stop
         // rolling.
         if (failed && scoreCounter.isFinished()) {
            canvas.showScene(canvas.resultScreen);
         }
         starEmitter.tick();
         scoreCounter.update();
         // The threshold is 80% of the notes: with 200 notes, more than 160 hits sets bonusReady,
         // after which a block drops on every frame.
         if (!bonusReady && GameState.perfectCount + GameState.goodCount > (beatGenerator.totalBeats << 3) / 10) {
            bonusReady = true;
         }
         if (bonusReady) {
            dropBlock();
         }
         // 曲子结束3秒后进入结果界面
         if (finished && canvas.audio.isStopped() && System.currentTimeMillis() - endTime > 3000L
               && scoreCounter.isFinished() && blockList.size() == 0) {
            canvas.audio.reset();
            canvas.showScene(canvas.resultScreen);
         }
         return;
      case STATE_PURCHASE:
         // Sends run one after another inside a single frame, each waiting for its result before
         // the next.
         if (sendRequested) {
            sending = true;
            for (int i = 0; i < remainingSends; i++) {
               if (sending) {
                  SmsHelper.sendSms(SmsHelper.getString("SMS-Billing-Code1", canvas));
                  sending = SmsHelper.sendAndWait(SmsHelper.smsAddress, SmsHelper.smsPort);
                  if (sending) {
                     // Adds one increment to the stored payment, then reads it back so
                     // currentMoney matches storage.
                     RecordStorage.savePayState(currentMoney + moneyIncrement);
                     currentMoney = RecordStorage.loadPayState();
                     saveData[0]++;
                     RecordStorage.saveSms(saveData);
                     // The unlock happens once the message count reaches sendLimit or the money
                     // cap is met, whichever comes first.
                     if (saveData[0] >= sendLimit || currentMoney >= maxMoney) {
                        RecordStorage.saveNoEnemy(true);
                        sending = false;
                        sendSuccess = true;
                        setState(STATE_SENDING);
                     }
                  } else {
                     sending = false;
                     sendSuccess = false;
                     setState(STATE_SENDING);
                  }
               }
            }
            sendRequested = false;
         }
         break;
      case STATE_COUNTDOWN:
         // 倒计时每个数字停留800毫秒
         if (!countEffect.paused && (countEffect.currentFrame == 2 || countEffect.currentFrame == 5 || countEffect.currentFrame == 8)) {
            countEffect.paused = true;
            countStartTime = System.currentTimeMillis();
         }
         if (countEffect.paused && System.currentTimeMillis() - countStartTime > 800L) {
            countEffect.paused = false;
         }
         // When the non-looping countdown finishes, play begins and the music starts.
         if (countEffect.finished) {
            setState(STATE_PLAYING);
         }
         return;
      case STATE_END_MESSAGE:
         return;
      default:
         break;
      }
   }

   public final void keyPressed(int keyCode) {  //键盘事件
      switch (state) {
      case STATE_TUTORIAL:
         // Any key closes the tutorial, but only once the dialog has finished opening.
         if (messageBox.opened) {
            setState(STATE_COUNTDOWN);
         }
         return;
      case STATE_PLAYING:
         // Key -7 leaves the song: audio is released, the beat generator stops and the game screen
         // is shown with mode 3.
         lastKeyResult = getKeyAction(keyCode);
         switch (lastKeyResult) {
         case -7:
            canvas.audio.release();
            beatGenerator.stop();
            GameState.mode = 3;
            canvas.showScene(canvas.gameScreen);
            break;
         default:
            break;
         }
         // Every lane whose key matches is flagged and its press animation restarted; judging
         // happens in the next show.
         for (int lane = 0; lane < 3; lane++) {
            if (keyCode == GameState.laneKeys[lane]) {
               laneHit[lane] = true;
               lightEffects[lane].reset();
               hitPending = true;
            }
         }
         return;
      case STATE_PURCHASE:
         // Both choices are ignored until the dialog has finished opening.
         switch (getKeyAction(keyCode)) {
         case -7:
            if (messageBox.opened) {
               canvas.showScene(canvas.resultScreen);
            }
            break;
         case -6:
            if (messageBox.opened) {
               // Below the money cap, this choice queues a send that show handles. Otherwise it
               // unlocks directly.
               if (currentMoney < maxMoney) {
                  sendRequested = true;
                  return;
               }
               RecordStorage.saveNoEnemy(true);
               canvas.showScene(canvas.resultScreen);
               return;
            }
            break;
         default:
            break;
         }
         return;
      case STATE_SENDING:
         // Any key dismisses the send result and opens the result screen.
         canvas.showScene(canvas.resultScreen);
         break;
      case STATE_END_MESSAGE:
         // Any key after the dialog opens goes to the result screen.
         if (messageBox.opened) {
            canvas.showScene(canvas.resultScreen);
         }
         return;
      default:
         break;
      }
   }

   /**
    * Stops the music and the beat generator when the screen is hidden, so an interrupted song
    * cannot be resumed.
    */
   public final void onHide() {
      canvas.audio.release();
      beatGenerator.stop();
      // While a send is queued, the purchase state is kept so show still runs the send.
      if (!sendRequested) {
         setState(STATE_END_MESSAGE);
      }
   }

   /**
    * Stops audio and beats without changing state.
    */
   public final void stopGame() {
      canvas.audio.release();
      beatGenerator.stop();
   }

   /**
    * Frees resources of the current state, then builds those of newState, and only then assigns
    * state, so the release switch sees the old value.
    */
   private void setState(byte newState) {
      // 释放旧状态的资源
      switch (state) {
      case STATE_TUTORIAL:
      case STATE_END_MESSAGE:
         messageBox = null;
         if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
               messageLines[i] = null;
            }
         }
         messageLines = null;
         messageText = null;
         clearLaneHits();
         break;
      case STATE_PURCHASE:
         messageBox = null;
         break;
      case STATE_COUNTDOWN:
         countImage = null;
         countEffect = null;
         break;
      default:
         break;
      }
      // Requests collection between freeing the old resources and loading the new ones.
      System.gc();
      switch (newState) {
      case STATE_TUTORIAL:
         // Setting 12 hides any combo number left on screen.
         numberFlashFrames = 12;
         messageText = "        \u6839\u636e\u97f3\u4e50\u8282\u594f\u5728\u97f3\u7b26\u6389\u843d\u5230\u7a7a\u5fc3\u56fe\u5f62\u65f6\u6309\u76f8\u5e94\u7684\u6309\u952e\uff084,5,6\uff09\uff0c\u6bcf\u51fb\u4e2d\u4e00\u4e2a\u97f3\u7b26\uff0c\u83b7\u5f97\u76f8\u5e94\u7684\u5206\u6570\uff0c\u8fde\u7eed\u51fb\u4e2d\u4f1a\u6709\u5206\u6570\u7684\u52a0\u6210\u3002";
         messageLines = GameUtil.wrapText(messageText, 208, GameCanvas.font);
         // Four wrapped lines give messageTop = (320 - 90) / 2 = 115 and messageHeight = 108, so
         // the dialog is 118 tall and centred at y 169.
         messageTop = (320 - 18 * (messageLines.length + 1)) / 2;
         messageHeight = 18 * (messageLines.length + 2);
         messageBox = new Dialog(messageHeight + 10, messageTop + messageHeight / 2, 9);
         break;
      case STATE_PLAYING:
         clearLaneHits();
         numberFlashFrames = 12;
         failed = false;
         soundEnabled = RecordStorage.loadNoEnemy();
         hitPending = false;
         // 90个背景图块平均分配到全部音符上
         if (GameState.totalBeats % 90 == 0) {
            blocksPerWait = (byte) (GameState.totalBeats / 90);
         } else {
            blocksPerWait = (byte) (GameState.totalBeats / 90 + 1);
         }
         waitCounter = 0;
         randomIndex = 0;
         // Audio is only started when stopped, so it is not restarted if it is already playing.
         if (canvas.audio.isStopped()) {
            canvas.audio.play(GameState.currentEntry.musicId, GameState.playMode);
         }
         break;
      case STATE_PURCHASE:
         currentMoney = RecordStorage.loadPayState();
         // The increment and the cap must parse as integers or setState throws before the dialog
         // is built.
         moneyIncrement = Integer.parseInt(SmsHelper.resolve(SmsHelper.getString("SMS-Money", canvas)));
         maxMoney = Integer.parseInt(SmsHelper.resolve(SmsHelper.getString("SMS-Money-Max", canvas)));
         sendRequested = false;
         sending = false;
         sendLimit = 1;
         if (currentMoney < maxMoney) {
            messageText = SmsHelper.getString("SMS-Intro1", canvas);
         } else {
            messageText = SmsHelper.getString("SMS-Intro1-2", canvas);
         }
         // '%'后面的数字是需要发送的短信条数
         for (int i = 0; i < messageText.length(); i++) {
            if ('%' == messageText.charAt(i)) {
               sendLimit = Integer.parseInt(messageText.substring(i + 1, i + 2));
               messageText = new StringBuffer().append(messageText.substring(0, i))
                     .append(messageText.substring(i + 1, messageText.length())).toString();
            }
         }
         // Below the cap the text gets an appended note with the number of messages already sent.
         if (currentMoney < maxMoney) {
            messageText = new StringBuffer().append(messageText).append("\uff08\u60a8\u5df2\u53d1\u9001")
                  .append(saveData[0]).append("\u6761\uff09").toString();
         }
         // When the limit is already reached, remainingSends keeps its previous value.
         if (saveData[0] < sendLimit) {
            remainingSends = sendLimit - saveData[0];
         }
         messageLines = GameUtil.wrapText(messageText, 208, GameCanvas.font);
         messageTop = (320 - 18 * (messageLines.length + 1)) / 2;
         messageHeight = 18 * (messageLines.length + 2);
         messageBox = new Dialog(messageHeight + 10, messageTop + messageHeight / 2, 9);
         sendRequested = false;
         break;
      case STATE_COUNTDOWN:
         numberFlashFrames = 12;
         countImage = GameCanvas.loadImage("/count.png");
         countEffect = new SpriteAnimation(countImage, 3, 3);
         countEffect.frameDelay = 1;
         countEffect.looping = false;
         countEffect.hidden = false;
         countEffect.paused = false;
         countStartTime = 0L;
         break;
      case STATE_END_MESSAGE:
         messageText = "\u6e38\u620f\u4e2d\u65ad\n\u8bf7\u91cd\u65b0\u6311\u6218\uff01";
         messageLines = GameUtil.wrapText(messageText, 208, GameCanvas.font);
         messageTop = (320 - 18 * (messageLines.length + 1)) / 2;
         messageHeight = 18 * (messageLines.length + 2);
         messageBox = new Dialog(messageHeight + 10, messageTop + messageHeight / 2, 9);
         break;
      default:
         break;
      }
      state = newState;
   }

   public final boolean isOpaque(Graphics g) {
      GameState.drawOverlay(g);
      return true;
   }

   /**
    * Clears all three lane flags; update() must allocate laneHit before the first call.
    */
   private void clearLaneHits() {
      for (int i = 0; i < 3; i++) {
         laneHit[i] = false;
      }
   }

   // 随机取一个背景图块开始掉落
   private void dropBlock() {
      // Nothing happens once all 90 blocks have fallen.
      if (freeBlocks.size() == 0) {
         return;
      }
      // The counter rises on every call; with blocksPerWait 3 one block falls on every third hit,
      // and once bonusReady is set every call drops one.
      if (++waitCounter < blocksPerWait && !bonusReady) {
         return;
      }
      randomIndex = (byte) GameUtil.nextRandom(freeBlocks.size());
      Byte block = (Byte) freeBlocks.elementAt(randomIndex);
      freeBlocks.removeElementAt(randomIndex);
      // The new entry starts with zero frames fallen, so it begins drawing at its grid slot.
      blockList.addElement(new byte[]{block.byteValue(), 0, 0});
      waitCounter = 0;
   }

   private void changeHealth(int delta) {
      // When soundEnabled is true, health never changes, so the player cannot fail.
      if (soundEnabled) {
         return;
      }
      healthValue += delta;
      GameState.gameHealth = healthValue;
      // Health is clamped to 100, with the bar shown full.
      if (healthValue > 100) {
         healthValue = 100;
         GameState.gameHealth = healthValue;
         healthOffset = 0;
         return;
      }
      // Failure needs health below zero: from 100, ten misses reach 0 and the eleventh fails the
      // song.
      if (healthValue < 0) {
         // 血量耗尽，停止游戏
         healthValue = 0;
         GameState.gameHealth = healthValue;
         healthOffset = 133;
         canvas.audio.reset();
         beatGenerator.stop();
         spawnStopped = true;
         failed = true;
         return;
      }
      // Health 90 with a 133-pixel image and healthScale 1330 gives 133 - 119 = 14 hidden rows.
      healthOffset = (short) (bloodImage.getHeight() - healthScale * healthValue / 1000);
   }

   /**
    * Scores go to GameState, and the counter rolls toward the new total.
    */
   private void addScore(int points) {
      GameState.score += points;
      scoreCounter.setValue(GameState.score, true);
   }

   private void addCombo() {
      // The first hit is only counted once a second hit follows, so reaching 2 adds 2 to
      // totalCombo and each later hit adds 1.
      if (++comboCount >= 2) {
         if (comboCount == 2) {
            GameState.totalCombo += 2;
         } else {
            GameState.totalCombo++;
         }
         if (comboCount > GameState.maxCombo) {
            GameState.maxCombo = comboCount;
         }
         comboEffect.reset();
         // The bonus is 20 * comboCount - 20, so combo 2 adds 20 and combo 5 adds 80 on top of the
         // hit's own points.
         addScore(10 * comboCount + 10 * comboCount - 20);
         numberFlashFrames = 0;
      }
   }
}
