/*
 * Song-selection screen: it shows the current song with its star row, a progress counter summed
 * over all songs and a per-song counter, and lets the user cycle songs, pick a star count and
 * start the game scene. A locked song opens an SMS unlock dialog (state 1) built from SmsHelper
 * strings. Confirming that dialog sets sendRequested, and the next show call sends the messages
 * and persists the pay total and per-song send counts through RecordStorage. After a send attempt
 * it unlocks the song or moves to a result notice (state 2). update loads resources and must run
 * before paint, hide drops them, and setState frees the dialog data before building the next
 * state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 选歌界面：显示歌曲列表，并处理短信解锁歌曲。
 */
public final class SmsScreen extends GameScreen {

	private Image selectBgImage = null;
	private Image yellowBarImage = null;
	private Image yellowBarRightImage = null;
	private CounterSprite progressBar = null;
	private CounterSprite levelBar = null;
	private Image marksImage = null;
	private Image starImage = null;
	private Image itemImage = null;
	private Image startImage = null;
	private Image diskSmallImage = null;
	private Image closeImage = null;
	private Image lockImage = null;
	private Image diskImage = null;
	private RotatingSprite diskSprite = null;
	private Image arrowImage = null;
	private Image arrowLeftImage = null;
	private SpriteAnimation arrowRight = null;
	private SpriteAnimation arrowLeft = null;

	private Image[] featherImages = null;
	private SpriteAnimation[] featherSprites = null;
	private SnowEffect snow = null;
	private LevelEntry[] entries = null;
	/**
	 * Per-song sent-message counts, indexed by entryIndex + 1 throughout this class.
	 */
	private byte[] sendCounts = null;
	/**
	 * X of the first star, chosen so that the star row is centred on x 120.
	 */
	private int markStartX = 0;
	/**
	 * 0 is the song row, 1 the star row and 2 the start button; rows 1 and 2 are skipped while the
	 * song is locked.
	 */
	private int cursorIndex = 0;
	/**
	 * Arrow y positions for rows 0 and 1; row 2 draws no arrows.
	 */
	private int[] cursorYs = null;
	/**
	 * Base inset of the left arrow from the screen edge; the right arrow mirrors it.
	 */
	private int selectedIndex = 40;

	private String[] textLines = null;
	private int textTopY = 0;
	private int textHeight = 0;
	private String messageText = null;

	private Dialog dialogBox = null;
	private ScrollText scrollText = null;
	/**
	 * 0 browsing, 1 SMS dialog, 2 send-result notice.
	 */
	private byte state;

	private int frameCounter = 0;
	private int frameIndex = 0;

	/**
	 * Stored pay total; each successful send adds moneyIncrement, and reaching moneyMax unlocks
	 * without sending.
	 */
	private int currentMoney = 0;
	private int moneyIncrement = 0;
	private int moneyMax = 0;
	/**
	 * Messages needed to unlock the song, parsed from the digit after '%' in the intro text.
	 */
	private int sendLimit = 1;
	private int remainingSends = 0;

	private boolean sendRequested = false;
	private boolean sending = false;
	private boolean sendSucceeded = false;

	public final void update() {
		this.selectBgImage = GameCanvas.loadImage("/select_bg.png");
		this.yellowBarImage = GameCanvas.loadImage("/yellow.png");
		this.yellowBarRightImage = GameCanvas.loadImage("/yellow_R.png");
		this.marksImage = GameCanvas.loadImage("/marks.png");
		this.starImage = GameCanvas.loadImage("/star.png");
		// Computed from the star count left by the previous visit; the mode switch below may
		// recompute it.
		this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
		this.itemImage = GameCanvas.loadImage("/item.png");
		this.startImage = GameCanvas.loadImage("/start.png");
		this.diskSmallImage = GameCanvas.loadImage("/disk_small.png");
		this.closeImage = GameCanvas.loadImage("/close.png");
		this.lockImage = GameCanvas.loadImage("/lock.png");
		this.arrowImage = GameCanvas.loadImage("/arrow.png");
		this.arrowLeftImage = GameCanvas.loadImage("/arrow_L.png");
		this.arrowRight = new SpriteAnimation(this.arrowImage, 1, 3);
		this.arrowRight.frameDelay = 2;
		this.arrowLeft = new SpriteAnimation(this.arrowLeftImage, 1, 3);
		this.arrowLeft.frameDelay = 2;
		this.cursorYs = new int[] { 196, 219 };
		this.diskImage = GameCanvas.loadImage("/disk.png");
		this.diskSprite = new RotatingSprite(0);
		this.diskSprite.setImage(this.diskImage, 2);
		this.diskSprite.setEnabled(true);
		this.diskSprite.rotationSpeed = 1;
		this.featherImages = new Image[3];
		this.featherImages[0] = GameCanvas.loadImage("/feather_1.png");
		this.featherImages[1] = GameCanvas.loadImage("/feather_2.png");
		this.featherImages[2] = GameCanvas.loadImage("/feather_3.png");
		this.featherSprites = new SpriteAnimation[3];
		for (int i = 0; i < 3; ++i) {
			this.featherSprites[i] = new SpriteAnimation(this.featherImages[i], 3, 1);
			this.featherSprites[i].frameDelay = 10;
			this.featherSprites[i].finished = false;
			this.featherSprites[i].hidden = false;
			this.featherSprites[i].looping = true;
		}
		this.snow = new SnowEffect(10, 120, 200, 50, 120, -5);
		this.entries = RecordStorage.loadSongs();
		this.sendCounts = RecordStorage.loadSms();
		// totalScore is the sum of every entry's count and sizes the progress bar.
		GameState.entryCount = (byte) this.entries.length;
		GameState.totalScore = 0;
		for (int i = 0; i < this.entries.length; ++i)
			GameState.totalScore += this.entries[i].count;
		this.progressBar = new CounterSprite(9, GameState.totalScore, false, (byte) 0, 0);
		// Built for GameState.entryIndex as it stands before the mode switch, so that index must
		// already be within the loaded entries.
		this.levelBar = new CounterSprite(6, this.entries[GameState.entryIndex].count, false, (byte) 0, 0);
		GameState.currentEntry = this.entries[GameState.entryIndex];
		// Mode 0 jumps to the first song at its full star count. Mode 1 keeps the song, chosen
		// stars and cursor. Modes 2 and 3 keep the song and stars but return the cursor to the
		// song row.
		switch (GameState.mode) {
		case 0:
			GameState.entryIndex = 0;
			GameState.currentEntry = this.entries[GameState.entryIndex];
			this.cursorIndex = 0;
			GameState.starCount = (byte) this.entries[GameState.entryIndex].stars;
			this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
			this.levelBar.setValue(this.entries[GameState.entryIndex].count, false);
			// Music ids are offset by 100, so musicId 3 plays "/103.mid", looping.
			this.canvas.audio.play(100 + GameState.currentEntry.musicId, -1);
			break;
		case 1:
			this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
			this.levelBar.setValue(this.entries[GameState.entryIndex].count, false);
			this.canvas.audio.play(100 + GameState.currentEntry.musicId, -1);
			break;
		case 2:
		case 3:
			this.cursorIndex = 0;
			this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
			this.levelBar.setValue(this.entries[GameState.entryIndex].count, false);
			this.canvas.audio.play(100 + GameState.currentEntry.musicId, -1);
			break;

		default:

		}
		this.sendRequested = false;
	}

	/**
	 * Releases the snow and counter sprites and drops every reference update loaded, then asks for
	 * collection; update must run again before the next paint.
	 */
	public final void hide() {
		this.selectBgImage = null;
		this.yellowBarImage = null;
		this.yellowBarRightImage = null;
		this.diskImage = null;
		this.diskSprite = null;
		this.diskSmallImage = null;
		this.closeImage = null;
		this.lockImage = null;
		this.marksImage = null;
		this.starImage = null;
		this.itemImage = null;
		this.startImage = null;
		this.arrowImage = null;
		this.arrowLeftImage = null;
		this.arrowRight = null;
		this.arrowLeft = null;
		this.cursorYs = null;
		this.snow.release();
		this.snow = null;
		for (int i = 0; i < this.entries.length; ++i)
			this.entries[i] = null;
		this.entries = null;
		this.sendCounts = null;
		this.progressBar.release();
		this.progressBar = null;
		this.levelBar.release();
		this.levelBar = null;
		this.dialogBox = null;
		this.textLines = null;
		if (this.textLines != null) {
			for (int i = 0; i < this.textLines.length; ++i)
				this.textLines[i] = null;
			this.textLines = null;
		}
		this.messageText = null;
		if (this.scrollText != null) {
			this.scrollText.text = null;
		}
		this.scrollText = null;
		for (int i = 0; i < 3; ++i) {
			this.featherImages[i] = null;
			this.featherSprites[i] = null;
		}
		this.featherImages = null;
		this.featherSprites = null;
		System.gc();
	}

	public final void paint(Graphics g) {
		switch (this.state) {
		case 0:
			this.paintBackground(g); // 绘制背景
			break;

		case 1:
			this.paintBackground(g);
			// The ticker moves left by its speed on each paint and wraps to x 240 once its right
			// end passes the left edge.
			this.scrollText.x -= this.scrollText.speed;
			g.setColor(0);
			g.fillRect(0, 3, 240, 20);
			g.setColor(16777215);
			GameScreen.drawString(g, this.scrollText.text, this.scrollText.x, this.scrollText.y, Graphics.TOP | Graphics.LEFT);
			if (this.scrollText.x + this.scrollText.width < 0)
				this.scrollText.x = 240;
			this.dialogBox.draw(g);
			// The text and soft-key labels appear only after the dialog reports itself opened; the
			// labels sit one blank line below the text. The left label depends on the same money
			// test as the left-key branch in keyPressed.
			if (this.dialogBox.opened) {
				g.setColor(16777215);
				for (int i = 0; i < this.textLines.length; ++i)
					g.drawString(this.textLines[i], 16, this.textTopY + i * 18, Graphics.TOP | Graphics.LEFT);
				if (this.currentMoney < this.moneyMax) // 发送短信
					g.drawString("发送", 16, this.textTopY + 18 * (this.textLines.length + 1), Graphics.TOP | Graphics.LEFT);
				else
					g.drawString("开启", 16, this.textTopY + 18 * (this.textLines.length + 1), Graphics.TOP | Graphics.LEFT);
				g.drawString("取消", 224, this.textTopY + 18 * (this.textLines.length + 1), Graphics.TOP | Graphics.RIGHT);
			}
			break;

		case 2:
			this.paintBackground(g);
			g.setColor(0);
			g.fillRect(86, 139, 68, 22);
			g.setColor(16777215);
			if (this.sendSucceeded)
				g.drawString("发送成功", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			else
				g.drawString("发送失败", 120, 160, Graphics.BOTTOM | Graphics.HCENTER);
			break;
		}
	}

	public final void show() {
		switch (this.state) {
		case 0:
			// Spins the disk shown in the browsing view.
			this.diskSprite.tick();
			break;
		case 1:
			int i;
			// Sends up to remainingSends messages. sending turns false after a failure or once the
			// unlock condition is met, and any later iterations are then skipped.
			if (this.sendRequested) {
				this.sending = true;
				for (i = 0; i < this.remainingSends; ++i) {
					if (!this.sending)
						continue;
					SmsHelper.sendSms(SmsHelper.getString("SMS-Billing-Code0", this.canvas));
					this.sending = SmsHelper.sendAndWait(SmsHelper.smsAddress, SmsHelper.smsPort);
					if (this.sending) {
						// Saves current + increment and reads it back, so currentMoney matches
						// storage; for example, 4 plus 2 stores 6.
						RecordStorage.savePayState(this.currentMoney + this.moneyIncrement);
						this.currentMoney = RecordStorage.loadPayState();
						++this.sendCounts[GameState.entryIndex + 1];
						RecordStorage.saveSms(this.sendCounts);
						// Unlocks when this song's count reaches sendLimit or the total reaches
						// moneyMax. With a limit of 2, the count going from 0 to 1 does not
						// unlock, but going from 1 to 2 does.
						if (this.sendCounts[GameState.entryIndex + 1] >= this.sendLimit || this.currentMoney >= this.moneyMax) {
							this.entries[GameState.entryIndex].unlocked = true;
							this.entries[GameState.entryIndex].stars = 5;
							GameState.currentEntry.unlocked = true;
							GameState.currentEntry.stars = 5;
							GameState.starCount = 5;
							RecordStorage.saveSong(this.entries[GameState.entryIndex]);
							this.sending = false;
							this.sendSucceeded = true;
							this.setState((byte) 2);
						}
					} else {
						this.sending = false;
						this.sendSucceeded = false;
						this.setState((byte) 2);
					}
				}
				// Cleared so a single confirm triggers only one batch of sends.
				this.sendRequested = false;
			}
			break;

		default:

		}
	}

	public final void keyPressed(int keyCode) {
		switch (this.state) {
		case 0:
			switch (this.getKeyAction(keyCode)) {
			// Wraps from 0 to 2. On a locked song both lower rows are skipped: 0 goes to -1, then
			// 2, then 1, then 0.
			case Canvas.UP:
				--this.cursorIndex;
				if (this.cursorIndex < 0)
					this.cursorIndex = 2;
				if (this.cursorIndex == 2 && !this.entries[GameState.entryIndex].unlocked)
					--this.cursorIndex;
				if (this.cursorIndex == 1 && !this.entries[GameState.entryIndex].unlocked) {
					--this.cursorIndex;
					break;
				}
				break;
			// On a locked song, 0 goes to 1, then 2, then back to 0, so the cursor stays on the
			// song row.
			case Canvas.DOWN:
				++this.cursorIndex;
				if (this.cursorIndex > 2)
					this.cursorIndex = 0;
				if (this.cursorIndex == 1 && !this.entries[GameState.entryIndex].unlocked)
					++this.cursorIndex;
				if (this.cursorIndex == 2 && !this.entries[GameState.entryIndex].unlocked) {
					this.cursorIndex = 0;
					break;
				}
				break;
			// On the song row, steps to the previous song and wraps to the last one. On the star
			// row, lowers the star count; below 3 it wraps to the song's maximum, so with 5 stars
			// the sequence 3, 2 becomes 5.
			case Canvas.LEFT:
				if (this.cursorIndex == 0) {
					--GameState.entryIndex;
					if (GameState.entryIndex < 0)
						GameState.entryIndex = (byte) (GameState.entryCount - 1);
					GameState.currentEntry = this.entries[GameState.entryIndex];
					this.refreshSelection();
					break;
				}
				if (this.cursorIndex != 1)
					break;
				--GameState.starCount;
				if (GameState.starCount < 3)
					GameState.starCount = (byte) this.entries[GameState.entryIndex].stars;
				this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
				break;
			case Canvas.RIGHT:
				if (this.cursorIndex == 0) {
					++GameState.entryIndex;
					if (GameState.entryIndex >= GameState.entryCount)
						GameState.entryIndex = 0;
					GameState.currentEntry = this.entries[GameState.entryIndex];
					this.refreshSelection();
					break;
				}
				if (this.cursorIndex != 1)
					break;
				// Rising past the song's maximum wraps to 3, so with 5 stars, 5 then 6 becomes 3.
				++GameState.starCount;
				if (GameState.starCount > this.entries[GameState.entryIndex].stars)
					GameState.starCount = 3;
				this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
				break;
			// An unlocked song moves the cursor from row 0 to 1 and from 1 to 2, a locked song
			// opens the SMS dialog, and row 2 starts the game only when the song has stars.
			case Canvas.FIRE:
				if (this.cursorIndex == 0) {
					if (this.entries[GameState.entryIndex].unlocked) {
						++this.cursorIndex;
						break;
					}
					this.setState((byte) 1);
					break;
				}
				if (this.cursorIndex == 1) {
					++this.cursorIndex;
					break;
				}
				if (this.cursorIndex != 2)
					break;
				if (this.entries[GameState.entryIndex].stars > 0) {
					// Copies each field of the chosen entry into GameState.currentEntry and resets
					// the animation counters before switching to the game scene.
					GameState.bestScore = this.entries[GameState.entryIndex].count;
					GameState.currentEntry.levelNo = this.entries[GameState.entryIndex].levelNo;
					GameState.currentEntry.musicId = this.entries[GameState.entryIndex].musicId;
					GameState.currentEntry.rank = this.entries[GameState.entryIndex].rank;
					GameState.currentEntry.unlocked = this.entries[GameState.entryIndex].unlocked;
					GameState.currentEntry.stars = this.entries[GameState.entryIndex].stars;
					GameState.currentEntry.price = this.entries[GameState.entryIndex].price;
					GameState.currentEntry.reward = this.entries[GameState.entryIndex].reward;
					GameState.currentEntry.tier = this.entries[GameState.entryIndex].tier;
					GameState.currentEntry.count = this.entries[GameState.entryIndex].count;
					GameState.currentEntry.extra = this.entries[GameState.entryIndex].extra;
					GameState.playMode = this.entries[GameState.entryIndex].extra;
					GameState.animIndex = 0;
					GameState.cursorTick = 0;
					GameState.animTick = 0;
					GameState.animOffset = 0;
					GameState.animCounter = 0;
					GameState.animActive = false;
					this.canvas.showScene(this.canvas.gameScene);
				}
				break;
			case -6: // left soft key
				this.canvas.showScene(this.canvas.mainScene);
				break;

			default:
			}
			break;

		case 1:
			switch (this.getKeyAction(keyCode)) {
			// Closes the dialog back to browsing; presses before the dialog has opened are
			// ignored.
			case -7: // right soft key
				if (this.dialogBox.opened)
					this.setState((byte) 0);
				break;
			case -6: // left soft key
				if (!this.dialogBox.opened)
					break;
				// Below the maximum, the send is left to show. Otherwise the song unlocks at once
				// without sending and is saved through saveSong.
				if (this.currentMoney < this.moneyMax)
					this.sendRequested = true;
				else {
					this.entries[GameState.entryIndex].unlocked = true;
					this.entries[GameState.entryIndex].stars = 5;
					GameState.currentEntry.unlocked = true;
					GameState.currentEntry.stars = 5;
					GameState.starCount = 5;
					RecordStorage.saveSong(this.entries[GameState.entryIndex]);
					this.setState((byte) 0);
				}
				break;

			default:
			}
			break;

		case 2:
			// Any key dismisses the result notice.
			this.setState((byte) 0);
			break;

		default:

		}
	}

	/**
	 * Leaving state 1, including re-entering it, frees the dialog text, box and ticker. Only state
	 * 1 needs setup afterwards.
	 */
	private void setState(byte state) {
		switch (this.state) {
		case 1:
			this.dialogBox = null;
			for (int i = 0; i < this.textLines.length; ++i)
				this.textLines[i] = null;
			this.textLines = null;
			this.messageText = null;
			if (this.scrollText != null) {
				this.scrollText.text = null;
			}
			this.scrollText = null;
			break;

		default:

		}
		System.gc();
		switch (state) {
		case 1:
			this.currentMoney = RecordStorage.loadPayState();
			// Both amounts must resolve to integers, otherwise parseInt throws
			// NumberFormatException.
			this.moneyIncrement = Integer.parseInt(SmsHelper.resolve(SmsHelper.getString("SMS-Money", this.canvas)));
			this.moneyMax = Integer.parseInt(SmsHelper.resolve(SmsHelper.getString("SMS-Money-Max", this.canvas)));
			this.sendRequested = false;
			this.sending = false;
			this.sendLimit = 1;
			if (this.currentMoney < this.moneyMax)
				this.messageText = SmsHelper.getString("SMS-Intro0", this.canvas);
			else
				this.messageText = SmsHelper.getString("SMS-Intro0-2", this.canvas);
			// Each '%' is removed and the digit after it becomes sendLimit, so "...%3..." gives a
			// limit of 3 while keeping the "3" in the text. Only one digit is read, and the last
			// '%' wins.
			for (int i = 0; i < this.messageText.length(); ++i) {
				if ('%' != this.messageText.charAt(i))
					continue;
				this.sendLimit = Integer.parseInt(this.messageText.substring(i + 1, i + 2));
				this.messageText = new StringBuffer().append(this.messageText.substring(0, i)).append(this.messageText.substring(i + 1, this.messageText.length())).toString();
			}
			if (this.currentMoney < this.moneyMax)
				this.messageText = new StringBuffer().append(this.messageText).append("（您已发送").append(this.sendCounts[GameState.entryIndex + 1]).append("条）").toString();
			// For example, a limit of 3 with 1 sent gives 2 remaining; when the limit is already
			// reached, the earlier value is kept.
			if (this.sendCounts[GameState.entryIndex + 1] < this.sendLimit)
				this.remainingSends = this.sendLimit - this.sendCounts[GameState.entryIndex + 1];
			this.textLines = GameUtil.wrapText(this.messageText, 208, GameCanvas.font);
			// Centres the text on the 320-pixel screen. With 4 lines, textTopY = (320 - 90) / 2 =
			// 115 and textHeight = 108, so the box is 124 high and centred at y 169.
			this.textTopY = (320 - 18 * (this.textLines.length + 1)) / 2;
			this.textHeight = 18 * (this.textLines.length + 2);
			this.dialogBox = new Dialog(this.textHeight + 16, this.textTopY + this.textHeight / 2, 9);
			StringBuffer buffer = new StringBuffer();
			if (this.currentMoney < this.moneyMax) {
				String text = SmsHelper.getString("SMS-Intro3", this.canvas);
				// 'H' is replaced by the maximum amount, 'P' by the current amount
				int h = text.indexOf(72);
				buffer.append(text.substring(0, h));
				buffer.append(this.moneyMax);
				// The text must contain 'P' after 'H', otherwise the substring calls throw.
				int p1 = text.indexOf(80);
				buffer.append(text.substring(h + 1, p1));
				buffer.append(this.currentMoney);
				buffer.append(text.substring(p1 + 1));
				this.scrollText = new ScrollText(buffer.toString());
			} else {
				String text1 = SmsHelper.getString("SMS-Intro3-2", this.canvas);
				this.scrollText = new ScrollText(text1);
			}
			break;
		}
		this.state = state;
	}

	public final void onShow() {
	}

	public final void onHide() {
		// Stops and closes the screen's music when it leaves.
		this.canvas.audio.release();
	}

	public final boolean isOpaque(Graphics g) {
		// Draws the shared overlay and reports the screen as opaque.
		GameState.drawOverlay(g);
		return true;
	}

	/**
	 * Draws the full browsing view; every state paints it first and adds its own overlay on top.
	 */
	private void paintBackground(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(this.selectBgImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
		this.featherSprites[0].draw(g, 191, 30, (byte) 1, (byte) 8);
		this.featherSprites[1].draw(g, 27, 166, (byte) 1, (byte) 8);
		this.featherSprites[2].draw(g, 212, 172, (byte) 1, (byte) 8);
		this.snow.draw(g);
		g.drawImage(GameState.headerImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
		GameState.drawHeader(g, true);
		GameState.drawSoftKeys(g, 2, true);
		this.diskSprite.render(g, 80, 108);
		g.drawImage(this.diskSmallImage, 35, 135, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.diskSmallImage, 205, 135, Graphics.HCENTER | Graphics.VCENTER);
		// The closed and lock images mark a song that is not yet unlocked.
		if (!this.entries[GameState.entryIndex].unlocked) {
			g.drawImage(this.closeImage, 120, 148, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(this.lockImage, 160, 188, Graphics.BOTTOM | Graphics.RIGHT);
		}
		g.drawImage(this.yellowBarImage, 64, 22, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.yellowBarRightImage, 158, 22, Graphics.TOP | Graphics.LEFT);
		GameState.drawTitle(g, 1, 0, 0);
		this.progressBar.draw(g, 52, 52, (byte) 1, (byte) 8);
		this.levelBar.draw(g, 60, 72, (byte) 1, (byte) 8);
		GameUtil.drawRegion(g, this.marksImage, 0, 0, 53, 13, 4, 52, (byte) 1, (byte) 8);
		GameUtil.drawRegion(g, this.marksImage, 0, 13, 53, 13, 4, 73, (byte) 1, (byte) 8);
		switch (this.cursorIndex) {
		case 0:
		case 1:
			// The counter runs 0 to 5, so frameIndex goes 0,0,1,1,2,2. The left arrow then steps
			// through x 40, 37, 34 and the right arrow through 149, 152, 155, moving outward.
			this.frameCounter = ++this.frameCounter >= 6 ? 0 : this.frameCounter;
			this.frameIndex = this.frameCounter / 2;
			this.arrowRight.draw(g, 240 - (this.selectedIndex - this.frameIndex * 3) - 51, this.cursorYs[this.cursorIndex], (byte) 1, (byte) 8);
			this.arrowLeft.draw(g, this.selectedIndex - this.frameIndex * 3, this.cursorYs[this.cursorIndex], (byte) 1, (byte) 8);
			break;
		}
		g.drawImage(this.itemImage, 120, 275, Graphics.BOTTOM | Graphics.HCENTER);
		// Uses the upper 16-pixel half of start.png only on the start row of a song with stars,
		// and the lower half otherwise.
		if (this.cursorIndex == 2 && this.entries[GameState.entryIndex].stars > 0)
			GameUtil.drawRegion(g, this.startImage, 0, 0, 64, 16, 120, 271, (byte) 2, (byte) 32);
		else
			GameUtil.drawRegion(g, this.startImage, 0, 16, 64, 16, 120, 271, (byte) 2, (byte) 32);
		g.setColor(16777215);
		GameState.drawSongName(g, 120, 201, (byte) 2, (byte) 8);
		// Stars are 12 pixels wide with 14-pixel spacing, starting at markStartX.
		for (int j = 0; j < GameState.starCount; ++j)
			GameUtil.drawRegion(g, this.starImage, 0, 0, 12, 13, this.markStartX + j * 14, 230);
	}

	/**
	 * Row width is stars*12 plus a 2-pixel gap between stars, centred on 120. Five stars give
	 * width 68 and x 86; three give 40 and x 100.
	 */
	private short computeMarkX(byte stars, short centerX) {
		return (short) (120 - (short) (stars * 12 + 2 * (stars - 1)) / 2);
	}

	/**
	 * After a song change, resets the star count to that song's maximum, updates the star position
	 * and level counter, and plays the song's music.
	 */
	private void refreshSelection() {
		GameState.starCount = (byte) this.entries[GameState.entryIndex].stars;
		this.markStartX = this.computeMarkX(GameState.starCount, (short) 120);
		this.levelBar.setValue(this.entries[GameState.entryIndex].count, false);
		this.canvas.audio.play(100 + GameState.currentEntry.musicId, -1);
	}
}
