package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import game.BoardLayout;
import game.GameResources;
import game.TileBoard;

/**
 * The play screen. It owns the TileBoard, advances it by the time since the last frame and paints
 * it below a line with the level, the score and the time left. The game stops while the player
 * is asked for a name or shown the activation offer.
 */
public final class PlayScreen extends GameCanvas implements CommandListener {
	public TileBoard board;
	private long lastFrame;
	/** Set while the game-over name box is up. */
	public TextBox nameBox;
	/** Set while the activation offer shows. */
	public boolean offerShowing;

	public void onEnter() {
		BoardLayout.layoutBoard();
		this.board = new TileBoard();
		this.newGame();
	}

	private final void newGame() {
		this.board.startLevel(true);
		this.lastFrame = System.currentTimeMillis();
	}

	public void drawScene(final Graphics g) {
		final long now = System.currentTimeMillis();
		// Levels past levelStep need the activation.
		if (!this.offerShowing && this.board.level > BoardLayout.levelStep && !GameCanvas.ready) {
			this.offerShowing = true;
		}
		if (this.nameBox == null && !this.offerShowing) {
			this.board.update((int) (now - this.lastFrame));
			if (this.board.energy <= 0) {
				this.gameOver();
			}
		}
		this.lastFrame = now;
		// The 28 px above the board: level and score, then the time left as a bar.
		g.setColor(0);
		g.setFont(GameCanvas.smallFont);
		g.drawString("\u5173\u5361 " + this.board.level + "   \u5206\u6570 " + this.board.score, 5, 1, Graphics.TOP | Graphics.LEFT);
		final int barWidth = GameCanvas.screenWidth - 10;
		g.drawRect(5, 20, barWidth, 5);
		g.fillRect(5, 20, barWidth * (this.board.energy > 0 ? this.board.energy : 0) / this.board.maxEnergy, 5);
		GameResources.tileImage = ImageHelper.loadImage(GameResources.tileImage, "tile.png");
		this.board.paint(g, GameResources.tileImage);
		if (this.offerShowing) {
			this.paintOffer(g);
		}
	}

	/**
	 * The activation offer: the four optionTexts in GameLayout's box, with 确定 and 返回 on the soft
	 * keys.
	 */
	private final void paintOffer(final Graphics g) {
		g.setColor(0);
		g.fillRect(GameLayout.boxX, GameLayout.boxY, GameLayout.boxWidth, GameLayout.boxHeight);
		g.setColor(16777215);
		g.drawRect(GameLayout.boxX, GameLayout.boxY, GameLayout.boxWidth, GameLayout.boxHeight);
		int y = GameLayout.boxY + GameLayout.vPad;
		for (int i = 0; i < GameLayout.optionTexts.length; ++i) {
			// Lines wider than the box are broken at the character that no longer fits.
			String text = GameLayout.optionTexts[i];
			while (text.length() > 0) {
				int n = text.length();
				while (n > 1 && GameCanvas.smallFont.stringWidth(text.substring(0, n)) > GameLayout.innerWidth) {
					--n;
				}
				g.drawString(text.substring(0, n), GameLayout.boxX + GameLayout.hPad, y, Graphics.TOP | Graphics.LEFT);
				text = text.substring(n);
				y += GameCanvas.smallFontHeight + GameLayout.lineSpacing;
			}
		}
		g.setColor(0);
		g.fillRect(0, GameCanvas.screenHeight - GameCanvas.smallFontHeight - 10, GameCanvas.screenWidth, GameCanvas.smallFontHeight + 10);
		g.setColor(16777215);
		g.drawString("\u786e\u5b9a", 10, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("\u8fd4\u56de", GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * 确定 sends the activation request and plays on when it is paid; a failed request, or 返回,
	 * ends the game.
	 */
	private final void answerOffer(final boolean confirm) {
		if (confirm && GameCanvas.sendSms(GameLayout.smsText, GameLayout.smsNumber)) {
			GameCanvas.setVerified(true);
			this.offerShowing = false;
			return;
		}
		this.offerShowing = false;
		this.gameOver();
	}

	/**
	 * Asks the player's name in a TextBox titled with the score; its OK saves the score.
	 */
	private final void gameOver() {
		this.nameBox = new TextBox("\u5f97\u5206 " + this.board.score, "", 12, TextField.ANY);
		this.nameBox.addCommand(new Command("OK", Command.OK, 1));
		this.nameBox.setCommandListener(this);
		MM.display.setCurrent(this.nameBox);
	}

	/**
	 * OK on the name box: the score goes into the board's store and a new game starts.
	 */
	public void commandAction(final Command c, final Displayable d) {
		this.board.open();
		this.board.saveScore(this.nameBox.getString());
		this.nameBox = null;
		this.newGame();
		MM.display.setCurrent(MM.canvas);
	}

	/**
	 * Directions and fire move and select on the board; the right soft key shows the exit screen.
	 */
	public void onAction(final int id, final int action) {
		if (this.offerShowing) {
			if (action == 99 || action == 98) {
				this.answerOffer(action == 99);
			}
			return;
		}
		switch (action) {
		case UP:
		case LEFT:
		case RIGHT:
		case DOWN:
		case FIRE: {
			this.board.moveCursor(action);
			break;
		}
		case 98: {
			GameCanvas.setLogoShowing(true);
			break;
		}
		}
	}

	/**
	 * A tap selects the tile under it; while the offer shows, the bottom corners answer it as the
	 * soft keys do.
	 */
	public void onPointer(final int x, final int y) {
		if (this.offerShowing) {
			if (y >= GameCanvas.screenHeight - GameCanvas.smallFontHeight - 10) {
				this.answerOffer(x < GameCanvas.screenWidth / 2);
			}
			return;
		}
		this.board.selectAt(x, y);
	}
}
