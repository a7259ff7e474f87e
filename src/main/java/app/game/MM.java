package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. canvas is the one GameCanvas that is shown; the screens draw through it.
 */
public class MM extends MIDlet {
	public static MM midlet;
	public static Display display;
	public static GameCanvas canvas;

	public MM() {
		MM.midlet = this;
	}

	/**
	 * The first call runs the activation check and starts the game; after a pause the display
	 * still shows what it showed.
	 */
	protected void startApp() {
		if (MM.canvas != null) {
			return;
		}
		MM.display = Display.getDisplay(this);
		GameCanvas.setVerified(false);
		GameCanvas.loadData();
		GameCanvas.verifyData();
		GameCanvas.setSoundFlags(true, true, true);
		MM.canvas = new GameCanvas();
		GameCanvas.setScreen(new PlayScreen());
		MM.display.setCurrent(MM.canvas);
		GameCanvas.playSound("menu_music.mid");
	}

	protected void pauseApp() {
	}

	protected void destroyApp(final boolean unconditional) {
	}

	/**
	 * Runs after every screen change: drops the key and pointer latched on the canvas.
	 */
	public void resetState() {
		MM.canvas.setKeyDown(false);
	}

	public int getState() {
		return GameCanvas.pendingState;
	}

	/**
	 * The exit screen's answer: false (更多) opens the game channel first; either way the MIDlet
	 * ends.
	 */
	public void exitGame(final boolean quit) {
		if (!quit) {
			GameCanvas.openUrl(GameLayout.gameUrl);
		}
		this.notifyDestroyed();
	}
}
