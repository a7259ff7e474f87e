/*
 * Base full-screen canvas shared by every game screen: one static currentScreen receives the key,
 * pointer and paint calls, while the static fields hold device capabilities, fonts, sound buffers
 * and stored data for the whole program. Input is captured in the platform callbacks and handed on
 * later by dispatchHeldKey and dispatchPointer. Without native key repeat, a held direction is
 * kept in flags and pressed again through simulateKey. setScreen must run before input or painting
 * reach a screen: it calls onEnter, sets currentScreen and starts the timer threads whose ids 1
 * and 2 dispatchTimer routes. While logoShowing is set, the canvas draws its own logo page and
 * handles the soft keys itself.
 */
package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import tool.TimerThread;

public class GameCanvas extends Canvas {
	public static boolean preferSoftKeyCodes;
	public static boolean swapSoftKeys;
	/**
	 * Width of each corner hit box on the logo page. It is -1 until paint first measures the two
	 * corner labels, and pointerPressed raises anything under 30 to 30.
	 */
	protected int moreLabelWidth;
	/**
	 * Height of the corner hit boxes, -1 until paint sets it to the small font height plus 10.
	 */
	protected int buttonHeight;
	public static boolean musicEnabled;
	public static boolean largeFont;
	public static boolean repainting;
	private static String resourcePath;
	public static boolean amrSupported;
	private static SoundPlayer soundPlayer;
	public static boolean soundOn;
	/**
	 * Copy of soundOn, taken only when setSoundFlags is called with sync set.
	 */
	public static boolean soundLatched;
	public static boolean showMenuButtons;
	public static int softKey1Code;
	public static int softKey2Code;
	public static int pendingState;
	public static boolean ready;
	public static GameCanvas currentScreen;
	public static Font smallFont;
	public static Font bigFont;
	public static int smallFontHeight;
	public static int bigFontHeight;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean hasPointer;
	public static boolean hasRepeat;
	public boolean keyDown;
	public boolean pointerDown;
	/**
	 * Raw code and mapped action of the latest press; a newer press before dispatchHeldKey runs
	 * replaces them.
	 */
	private int heldKey;
	private int heldAction;
	private int pointerX;
	private int pointerY;
	/**
	 * Direction flags used only when the device has no native key repeat. At most one is set at a
	 * time, since dispatchHeldKey clears all four before setting one.
	 */
	private boolean upHeld;
	private boolean downHeld;
	private boolean leftHeld;
	private boolean rightHeld;
	public static boolean paused;
	public static TimerThread repaintTimer;
	public static TimerThread keyTimer;
	public static ScoreStore dataLoader;
	public static Vector dataLines;
	public static boolean resourcesLoaded;
	public static String[] soundFiles;
	public static int[] soundSizes;
	/**
	 * One buffer per entry of soundFiles, filled by loadSoundData and reused by the play methods.
	 */
	public static byte[][] soundData;
	Image logoTop;
	Image logoBottom;
	public static boolean logoShowing;
	public static boolean hidden;

	/**
	 * The pointer and repeat capability flags are only ever raised here, so once a device reports
	 * them they stay true for every later canvas. Sound buffers are loaded at most once, guarded
	 * by resourcesLoaded, and AMR detection runs only until support has been found.
	 */
	public GameCanvas() {
		this.moreLabelWidth = -1;
		this.buttonHeight = -1;
		this.setFullScreenMode(true);
		GameCanvas.screenWidth = this.getWidth();
		GameCanvas.screenHeight = this.getHeight();
		if (!GameCanvas.hasPointer) {
			GameCanvas.hasPointer = this.hasPointerEvents();
		}
		if (!GameCanvas.hasRepeat) {
			GameCanvas.hasRepeat = this.hasRepeatEvents();
		}
		GameCanvas.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		GameCanvas.smallFontHeight = GameCanvas.smallFont.getHeight();
		GameCanvas.bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		GameCanvas.bigFontHeight = GameCanvas.bigFont.getHeight();
		loadSoundData();
		resetKeys();
		if (!GameCanvas.amrSupported) {
			detectAmrSupport();
		}
	}

	public final void sizeChanged(final int w, final int h) {
		if (w != GameCanvas.screenWidth) {
			GameCanvas.screenWidth = w;
		}
		if (h != GameCanvas.screenHeight) {
			GameCanvas.screenHeight = h;
		}
	}

	public static final void setPaused(final boolean p) {
		GameCanvas.paused = p;
	}

	public static final void setSoundFlags(final boolean soundOn, final boolean showMenuButtons, final boolean sync) {
		GameCanvas.soundOn = soundOn;
		GameCanvas.showMenuButtons = showMenuButtons;
		if (sync) {
			GameCanvas.soundLatched = soundOn;
		}
	}

	public static final void setMusicEnabled(final boolean b) {
		GameCanvas.musicEnabled = b;
	}

	public final GameCanvas getCurrentScreen() {
		return GameCanvas.currentScreen;
	}

	/**
	 * onEnter runs before the screen becomes current, so it cannot rely on currentScreen pointing
	 * at itself. Clearing repainting first lets the next forced repaint through.
	 */
	public static final void setScreen(final GameCanvas screen) {
		GameCanvas.repainting = false;
		screen.onEnter();
		GameCanvas.currentScreen = screen;
		MM.midlet.resetState();
		startTimers();
	}

	private final void resetKeys() {
		this.upHeld = false;
		this.downHeld = false;
		this.leftHeld = false;
		this.rightHeld = false;
	}

	/**
	 * On the logo page the key is acted on at once with id -1. Otherwise it is only recorded, and
	 * nothing is recorded when another displayable is shown or no screen is set.
	 */
	public final void keyPressed(final int code) {
		if (GameCanvas.logoShowing) {
			this.onAction(-1, this.mapKeyCode(code));
			return;
		}
		if (MM.display.getCurrent() != MM.canvas || GameCanvas.currentScreen == null) {
			return;
		}
		this.keyDown = true;
		this.heldKey = code;
		this.heldAction = this.mapKeyCode(code);
	}

	public final void setKeyDown(final boolean value) {
		this.keyDown = value;
		this.pointerDown = value;
	}

	/**
	 * Forwards the recorded press to the current screen once, then clears keyDown so the same
	 * press is not sent twice.
	 */
	public final void dispatchHeldKey() {
		if (!this.keyDown) {
			return;
		}
		GameCanvas.currentScreen.onAction(this.heldKey, this.heldAction);
		this.keyDown = false;
		if (GameCanvas.hasRepeat) {
			return;
		}
		// without native key repeat, remember the held direction and let the key timer repeat it
		this.resetKeys();
		switch (this.heldAction) {
		case UP: {
			this.upHeld = true;
			break;
		}
		case LEFT: {
			this.leftHeld = true;
			break;
		}
		case RIGHT: {
			this.rightHeld = true;
			break;
		}
		case DOWN: {
			this.downHeld = true;
			break;
		}
		}
		// The key timer is given the current time and 300 here, while a release hands it 0 and 0.
		GameCanvas.keyTimer.schedule(System.currentTimeMillis(), 300);
	}

	/**
	 * Only devices without native repeat track releases. Releasing the held direction clears its
	 * flag and resets the key timer; releasing any other key changes nothing.
	 */
	public final void keyReleased(final int code) {
		if (GameCanvas.hasRepeat) {
			return;
		}
		// getGameAction can throw for codes that are not keys; action then stays 0 and matches no
		// case.
		int action = 0;
		try {
			action = this.getGameAction(code);
		} catch (Exception ex) {
		}
		switch (action) {
		case UP: {
			if (this.upHeld) {
				this.upHeld = false;
				GameCanvas.keyTimer.schedule(0L, 0);
				break;
			}
			break;
		}
		case LEFT: {
			if (this.leftHeld) {
				this.leftHeld = false;
				GameCanvas.keyTimer.schedule(0L, 0);
				break;
			}
			break;
		}
		case RIGHT: {
			if (this.rightHeld) {
				this.rightHeld = false;
				GameCanvas.keyTimer.schedule(0L, 0);
				break;
			}
			break;
		}
		case DOWN: {
			if (this.downHeld) {
				this.downHeld = false;
				GameCanvas.keyTimer.schedule(0L, 0);
				break;
			}
			break;
		}
		}
	}

	/**
	 * The result is either a game action or one of the codes 96 to 99 used by the screens: 99 and
	 * 98 for the two soft keys, 97 for a third soft key and 96 for key 7.
	 */
	public final int mapKeyCode(final int code) {
		int key = 0;
		try {
			key = this.getGameAction(code);
		} catch (Exception ex) {
		}
		// number keys 2/4/6/8/5/7 act as directions, fire and an extra action
		if (code == KEY_NUM5) {
			key = FIRE;
		} else if (code == KEY_NUM2) {
			key = UP;
		} else if (code == KEY_NUM4) {
			key = LEFT;
		} else if (code == KEY_NUM8) {
			key = DOWN;
		} else if (code == KEY_NUM6) {
			key = RIGHT;
		} else if (code == KEY_NUM7) {
			key = 96;
		} else {
			try {
				// Key names are consulted only when no game action was found. A match also records
				// the code, so later presses of that key are caught by the stored-code check below
				// even without the name.
				if (key <= 0) {
					final String name = this.getKeyName(code);
					if (name != null) {
						final String upper = name.toUpperCase();
						if ("SOFT1".equals(upper) || "SOFTKEY1".equals(upper)) {
							key = 99;
							GameCanvas.softKey1Code = code;
						} else if ("SOFT2".equals(upper) || "SOFTKEY2".equals(upper)) {
							key = 98;
							GameCanvas.softKey2Code = code;
						} else if ("SOFT3".equals(upper) || "SOFTKEY3".equals(upper)) {
							key = 97;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Fallback on the stored codes, which start at -6 and -7: a key with no game action and
		// code -6 gives 99.
		if (key <= 0) {
			if (code == GameCanvas.softKey1Code) {
				key = 99;
			}
			if (code == GameCanvas.softKey2Code) {
				key = 98;
			}
		}
		// With preferSoftKeyCodes set, the stored soft key codes win over any game action for the
		// same key.
		if (GameCanvas.preferSoftKeyCodes) {
			if (code == GameCanvas.softKey1Code) {
				key = 99;
			}
			if (code == GameCanvas.softKey2Code) {
				key = 98;
			}
		} else if (!GameCanvas.swapSoftKeys) {
			if (key == GAME_A) {
				key = 99;
			}
			if (key == GAME_B) {
				key = 98;
			}
		}
		return key;
	}

	/**
	 * Repeats from devices with native repeat go through keyPressed, so each repeat is recorded
	 * and dispatched like a fresh press.
	 */
	protected final void keyRepeated(final int code) {
		this.keyPressed(code);
	}

	/**
	 * On the logo page, taps in the bottom-left and bottom-right boxes act as the two soft keys.
	 * Elsewhere the tap is only stored for dispatchPointer, and a newer tap replaces one that has
	 * not been dispatched yet.
	 */
	public final void pointerPressed(final int x, int y) {
		if (GameCanvas.logoShowing) {
			int w = this.moreLabelWidth;
			if (w < 30) {
				w = 30;
			}
			int h = this.buttonHeight;
			if (h <= 30) {
				h = 30;
			}
			// With a 240 by 320 screen and both sizes at 30, the left box spans x 0 to 30 and y
			// 290 to 320, edges included.
			if (this.inRect(x, y, 0, GameCanvas.screenHeight - h, w, h)) {
				this.onAction(-1, 99);
			}
			if (this.inRect(x, y, GameCanvas.screenWidth - w, GameCanvas.screenHeight - h, w, h)) {
				this.onAction(-1, 98);
			}
			return;
		}
		if (GameCanvas.currentScreen == null) {
			return;
		}
		this.pointerDown = true;
		this.pointerX = x;
		this.pointerY = y;
	}

	public final void dispatchPointer() {
		if (!this.pointerDown) {
			return;
		}
		GameCanvas.currentScreen.onPointer(this.pointerX, this.pointerY);
		this.pointerDown = false;
	}

	protected final void pointerReleased(final int x, final int y) {
	}

	public static final void stopSound() {
		if (GameCanvas.soundPlayer != null) {
			GameCanvas.soundPlayer.stop();
		}
	}

	/**
	 * Any supported content type containing audio/amr, in any letter case, turns AMR playback on;
	 * nothing here turns it back off.
	 */
	public final void detectAmrSupport() {
		final String[] types = Manager.getSupportedContentTypes(null);
		if (types == null || types.length == 0) {
			GameCanvas.amrSupported = false;
		}
		for (int i = 0; i < types.length; ++i) {
			final String t = types[i].toLowerCase();
			if (t.indexOf("audio/amr") >= 0) {
				GameCanvas.amrSupported = true;
			}
		}
	}

	/**
	 * menu_music.mid is the one name played as looping music, and every other name goes to playAmr
	 * for a single pass. Either way, the sound already playing is stopped first.
	 */
	public static final void playSound(final String name) {
		if (name == null) {
			return;
		}
		if (name.equals("")) {
			return;
		}
		stopSound();
		if (name.equals("menu_music.mid")) {
			playMusic(name, -1);
		} else {
			playAmr(name, 1);
		}
	}

	/**
	 * A name ending in .wav plays as WAV and anything else as MIDI. A loop count of -1 makes
	 * SoundPlayer skip its end listener, so looping music runs until stopSound. A name missing
	 * from soundFiles gives an index equal to the array length, so the array access throws, the
	 * exception is caught here and nothing plays.
	 */
	public static final void playMusic(final String name, final int loops) {
		if (!GameCanvas.soundOn) {
			return;
		}
		int type = 0;
		if (name.toLowerCase().endsWith(".wav")) {
			type = 1;
		}
		try {
			if (GameCanvas.soundPlayer == null) {
				GameCanvas.soundPlayer = new SoundPlayer();
			}
			final int idx = indexOfSound(name);
			if (GameCanvas.soundData[idx] == null) {
				GameCanvas.soundData[idx] = new byte[GameCanvas.soundSizes[idx]];
				new DataInputStream("s".getClass().getResourceAsStream(GameCanvas.soundFiles[idx])).read(GameCanvas.soundData[idx]);
			}
			if (type == 0) {
				GameCanvas.soundPlayer.play(GameCanvas.soundData[idx], "audio/midi", loops);
			} else {
				GameCanvas.soundPlayer.play(GameCanvas.soundData[idx], "audio/x-wav", loops);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs both AMR support and sound turned on. An empty buffer slot is read again on demand, as
	 * in playMusic.
	 */
	public static final void playAmr(final String name, final int loops) {
		if (!GameCanvas.amrSupported) {
			return;
		}
		if (!GameCanvas.soundOn) {
			return;
		}
		stopSound();
		try {
			if (GameCanvas.soundPlayer == null) {
				GameCanvas.soundPlayer = new SoundPlayer();
			}
			final int idx = indexOfSound(name);
			if (GameCanvas.soundData[idx] == null) {
				GameCanvas.soundData[idx] = new byte[GameCanvas.soundSizes[idx]];
				new DataInputStream("s".getClass().getResourceAsStream(GameCanvas.soundFiles[idx])).read(GameCanvas.soundData[idx]);
			}
			GameCanvas.soundPlayer.play(GameCanvas.soundData[idx], "audio/amr", loops);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Repaints synchronously, because serviceRepaints returns only after paint has run. A forced
	 * call is dropped while another repaint is in progress; a call that is not forced goes ahead.
	 */
	public static final void requestRepaint(final boolean force) {
		if (MM.display.getCurrent() != MM.canvas || GameCanvas.currentScreen == null) {
			return;
		}
		if (GameCanvas.repainting && force) {
			return;
		}
		GameCanvas.repainting = true;
		MM.canvas.repaint();
		MM.canvas.serviceRepaints();
		GameCanvas.repainting = false;
	}

	/**
	 * The whole screen is cleared to white before either the logo page or the current screen's
	 * scene is drawn.
	 */
	public final void paint(final Graphics g) {
		g.setColor(16777215);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (GameCanvas.logoShowing) {
			final int c = g.getColor();
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			if (this.logoTop == null) {
				this.logoTop = ImageHelper.loadImage(this.logoTop, "logo12.png");
			}
			g.drawImage(this.logoTop, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			if (this.logoBottom == null) {
				this.logoBottom = ImageHelper.loadImage(this.logoBottom, "logo13.png");
			}
			g.drawImage(this.logoBottom, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 35, Graphics.HCENTER | Graphics.TOP);
			final Font savedFont = g.getFont();
			g.setFont(GameCanvas.smallFont);
			g.setColor(16777215);
			if (GameCanvas.showMenuButtons) {
				// The box width is the wider of the two corner labels plus 10, measured once.
				// These sizes feed the hit boxes in pointerPressed, so before the first paint
				// those boxes fall back to 30.
				if (this.moreLabelWidth == -1) {
					this.moreLabelWidth = GameCanvas.smallFont.stringWidth("\u66f4\u591a") >= GameCanvas.smallFont.stringWidth("\u9000\u51fa") ? (GameCanvas.smallFont.stringWidth("\u66f4\u591a") + 10) : (GameCanvas.smallFont.stringWidth("\u9000\u51fa") + 10);
				}
				if (this.buttonHeight == -1) {
					this.buttonHeight = GameCanvas.smallFontHeight + 10;
				}
				// Shift binds looser than subtraction, so each line's y is half of the whole sum.
				// With height 320 and font height 16, the three lines start at 131, 152 and 173,
				// one font height plus 5 apart.
				g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 10 - 3 * GameCanvas.smallFontHeight >> 1, Graphics.HCENTER | Graphics.TOP);
				g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - GameCanvas.smallFontHeight >> 1, Graphics.HCENTER | Graphics.TOP);
				g.drawString("wap.example", GameCanvas.screenWidth / 2, GameCanvas.screenHeight + 10 + GameCanvas.smallFontHeight >> 1, Graphics.HCENTER | Graphics.TOP);
				if (!GameCanvas.swapSoftKeys) {
					// The labels hug the bottom corners 10 px in.
					g.drawString("\u66f4\u591a", 10, GameCanvas.screenHeight - 10, Graphics.LEFT | Graphics.BOTTOM);
					g.drawString("\u9000\u51fa", GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 10, Graphics.RIGHT | Graphics.BOTTOM);
				} else {
					g.drawString("\u9000\u51fa", 10, GameCanvas.screenHeight - 10, Graphics.LEFT | Graphics.BOTTOM);
					g.drawString("\u66f4\u591a", GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 10, Graphics.RIGHT | Graphics.BOTTOM);
				}
			}
			g.setColor(c);
			g.setFont(savedFont);
		} else {
			GameCanvas.currentScreen.drawScene(g);
		}
	}

	/**
	 * Action 1 forces a repaint. Action 2 presses the held direction again, checking up, down,
	 * left and right in that order.
	 */
	public final void simulateKey(final int action) {
		switch (action) {
		case 1: {
			requestRepaint(true);
			break;
		}
		case 2: {
			if (this.upHeld) {
				this.keyPressed(KEY_NUM2);
				break;
			}
			if (this.downHeld) {
				this.keyPressed(KEY_NUM8);
				break;
			}
			if (this.leftHeld) {
				this.keyPressed(KEY_NUM4);
				break;
			}
			if (this.rightHeld) {
				this.keyPressed(KEY_NUM6);
				break;
			}
			break;
		}
		}
	}

	/**
	 * The ids match those given to the timer threads in startTimers: 1 for repainting and 2 for
	 * key repeat.
	 */
	public static final void dispatchTimer(final int timerId) {
		switch (timerId) {
		case 1: {
			if (GameCanvas.repaintTimer != null) {
				GameCanvas.repaintTimer.tick();
				break;
			}
			break;
		}
		case 2: {
			if (GameCanvas.keyTimer != null) {
				GameCanvas.keyTimer.tick();
				break;
			}
			break;
		}
		}
	}

	/**
	 * A timer thread is created when it is absent or no longer running. The key timer exists only
	 * without native repeat, and it is scheduled with 0 and 500 before it starts.
	 */
	public static final void startTimers() {
		if (GameCanvas.repaintTimer == null) {
			GameCanvas.repaintTimer = new TimerThread(1, MM.canvas, false);
			GameCanvas.repaintTimer.start();
		} else if (!GameCanvas.repaintTimer.isRunning()) {
			GameCanvas.repaintTimer = new TimerThread(1, MM.canvas, false);
			GameCanvas.repaintTimer.start();
		}
		if (!GameCanvas.hasRepeat) {
			if (GameCanvas.keyTimer == null) {
				GameCanvas.keyTimer = new TimerThread(2, MM.canvas, true);
				GameCanvas.keyTimer.schedule(0L, 500);
				GameCanvas.keyTimer.start();
			} else if (!GameCanvas.keyTimer.isRunning()) {
				GameCanvas.keyTimer = new TimerThread(2, MM.canvas, true);
				GameCanvas.keyTimer.schedule(0L, 500);
				GameCanvas.keyTimer.start();
			}
		}
	}

	public final void refreshScreen() {
		MM.midlet.resetState();
	}

	public final int getMenuState() {
		return MM.midlet.getState();
	}

	/**
	 * soundSizes and soundFiles are parallel arrays, and each size must cover its file. Every slot
	 * is read from resourcePath plus the name until it is full or the file ends.
	 */
	public static final void loadSoundData() {
		if (GameCanvas.resourcesLoaded) {
			return;
		}
		GameCanvas.soundData = new byte[GameCanvas.soundFiles.length][];
		for (int i = 0; i < GameCanvas.soundSizes.length; ++i) {
			GameCanvas.soundData[i] = new byte[GameCanvas.soundSizes[i]];
			try {
				final DataInputStream in = new DataInputStream("s".getClass().getResourceAsStream(String.valueOf(GameCanvas.resourcePath) + GameCanvas.soundFiles[i]));
				int n = 0;
				int r;
				// A read may return fewer bytes than asked, so the offset advances until the slot
				// is full or read returns -1. A 294-byte sound read as 200 and then 94 ends with n
				// at 294.
				while (n < GameCanvas.soundData[i].length && (r = in.read(GameCanvas.soundData[i], n, GameCanvas.soundData[i].length - n)) > 0) {
					n += r;
				}
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		GameCanvas.resourcesLoaded = true;
	}

	/**
	 * Both edges are inclusive, so a box of width w covers w plus one columns.
	 */
	public final boolean inRect(final int px, final int py, final int x, final int y, final int w, final int h) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public boolean handleKey(final int code) {
		return false;
	}

	/**
	 * Linear search that returns soundFiles.length when the name is absent: boom.amr gives 2, and
	 * an unknown name gives 6.
	 */
	public static final int indexOfSound(final String name) {
		int i = 0;
		while (i < GameCanvas.soundFiles.length && !GameCanvas.soundFiles[i].equals(name)) {
			++i;
		}
		return i;
	}

	/**
	 * Does nothing while ready is set. ready starts true, so the store is opened only after
	 * something has set ready to false.
	 */
	public static final void loadData() {
		if (GameCanvas.ready) {
			return;
		}
		(GameCanvas.dataLoader = new ScoreStore()).open("nlclhkg");
		GameCanvas.dataLines = GameCanvas.dataLoader.read("jifeibiaozhi");
	}

	/**
	 * Needs dataLines from loadData. Only the first record counts, from its first # onward; the
	 * record setVerified writes yields #1c2h3g# there and sets ready.
	 */
	public static final void verifyData() {
		GameCanvas.ready = false;
		if (GameCanvas.dataLines.size() != 0) {
			// the first stored record must end with the activation marker
			String stored = (String) GameCanvas.dataLines.elementAt(0);
			final int pos = stored.indexOf("#");
			stored = stored.substring(pos);
			if (stored.equals("#1c2h3g#")) {
				GameCanvas.ready = true;
			}
		}
	}

	/**
	 * Writes the marker record only when the value is true, through the store loadData opened;
	 * setting false changes only the flag.
	 */
	public static final void setVerified(final boolean value) {
		GameCanvas.ready = value;
		if (!GameCanvas.ready) {
			return;
		}
		GameCanvas.dataLoader.writeRecord("jifeibiaozhi#1c2h3g#");
	}

	/**
	 * Clears both references, so a later loadData opens a fresh store.
	 */
	public static final void releaseData() {
		if (GameCanvas.dataLoader != null) {
			GameCanvas.dataLoader.close();
		}
		GameCanvas.dataLoader = null;
		if (GameCanvas.dataLines != null) {
			GameCanvas.dataLines.removeAllElements();
			GameCanvas.dataLines = null;
		}
	}

	public void onEnter() {
	}

	public void drawScene(final Graphics g) {
	}

	/**
	 * The base handling serves the logo screen: either soft key hides the logo, and 99 and 98
	 * differ only in the value passed to exitGame.
	 */
	public void onAction(final int id, final int action) {
		int mapped = action;
		// Both pointer corners and soft keys arrive as 99 for left and 98 for right; with
		// swapSoftKeys the two meanings trade places along with the labels.
		if (GameCanvas.swapSoftKeys) {
			if (action == 99) {
				mapped = 98;
			}
			if (action == 98) {
				mapped = 99;
			}
		}
		switch (mapped) {
		case 99: {
			setLogoShowing(false);
			MM.midlet.exitGame(false);
			break;
		}
		case 98: {
			setLogoShowing(false);
			MM.midlet.exitGame(true);
			break;
		}
		}
	}

	public void onPointer(final int x, final int y) {
	}

	/**
	 * platformRequest returns true when the MIDlet must exit before the request is handled; any
	 * exception is reported as false.
	 */
	public static final boolean openUrl(final String url) {
		try {
			return MM.midlet.platformRequest(url);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns false when opening, building or sending the message throws. The connection is closed
	 * whenever it was opened, and errors from close are ignored.
	 */
	public static final boolean sendSms(final String body, final String destination) {
		boolean ok = true;
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open("sms://" + destination);
			final TextMessage msg = (TextMessage) conn.newMessage("text");
			msg.setAddress("sms://" + destination);
			msg.setPayloadText(body);
			conn.send(msg);
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception ex) {
			}
		}
		return ok;
	}

	public static final void setLogoShowing(final boolean logoShowing) {
		GameCanvas.logoShowing = logoShowing;
	}

	public final void hideNotify() {
		GameCanvas.hidden = true;
	}

	public final void showNotify() {
		GameCanvas.hidden = false;
	}

	static {
		GameCanvas.preferSoftKeyCodes = false;
		GameCanvas.swapSoftKeys = false;
		GameCanvas.hidden = false;
		GameCanvas.musicEnabled = true;
		GameCanvas.largeFont = false;
		GameCanvas.repainting = false;
		GameCanvas.amrSupported = false;
		GameCanvas.soundOn = false;
		GameCanvas.soundLatched = false;
		GameCanvas.showMenuButtons = true;
		GameCanvas.softKey1Code = -6;
		GameCanvas.softKey2Code = -7;
		GameCanvas.pendingState = 0;
		GameCanvas.ready = true;
		GameCanvas.hasPointer = false;
		GameCanvas.hasRepeat = false;
		GameCanvas.paused = false;
		GameCanvas.repaintTimer = null;
		GameCanvas.keyTimer = null;
		GameCanvas.resourcesLoaded = false;
		GameCanvas.soundFiles = new String[] { "menu_music.mid", "sel.amr", "boom.amr", "shengji.amr", "shifa.amr", "zhadan.amr" };
		GameCanvas.soundSizes = new int[] { 7358, 294, 710, 1670, 2118, 1574 };
		GameCanvas.resourcePath = "/res/";
		GameCanvas.logoShowing = false;
	}
}
