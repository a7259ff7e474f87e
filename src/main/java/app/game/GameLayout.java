/*
 * Holds the fixed texts and the screen layout values for the game's dialogs, computed once when
 * the class is first used. The derived positions read GameCanvas.screenWidth and screenHeight at
 * that moment, so the class must not be touched before a GameCanvas has measured the screen. Later
 * size changes are not picked up.
 */
package app.game;

public final class GameLayout {
	public static String gameUrl;
	public static String smsText;
	public static String smsNumber;
	public static String[] optionTexts;
	public static int fontSize;
	public static int centerX;
	public static int dialogWidth;
	public static int margin;
	public static int dialogX;
	public static int dialogRight;
	public static int contentLeft;
	public static int contentTop;
	public static int titleHeight;
	public static int gap;
	public static int hPad;
	public static int vPad;
	public static int boxWidth;
	public static int boxHeight;
	public static int innerWidth;
	public static int innerHeight;
	public static int boxX;
	public static int boxY;
	public static int lineSpacing;
	public static int smallPad;
	public static int buttonWidth;
	public static int smallBoxHeight;
	public static int innerSmallHeight;
	public static int buttonX;
	public static int smallBoxY;
	public static int iconSize;
	public static int ySpacing;
	public static int topPad;
	public static int halfMargin;
	public static int optionWidth;
	public static int optionHeight;
	public static int rowHeight;
	public static int tabHeight;

	static {
		GameLayout.gameUrl = "http://games.example/gamecms/go/jpgd";
		// The activation request: this text sent by SMS to this number.
		GameLayout.smsText = "JHGK";
		GameLayout.smsNumber = "10660000";
		GameLayout.optionTexts = new String[] { "\u6fc0\u6d3b\u6240\u6709\u5173\u5361", "\u8d44\u8d39:5\u5143/\u6b21", "\u8bf4\u660e:\u6fc0\u6d3b\u6240\u6709\u5173\u5361\u9700\u4ed8\u8d395\u5143", "\u9009\u62e9\u5f00\u901a?" };
		// The font size follows GameCanvas.largeFont as it stands at class initialisation.
		GameLayout.fontSize = (GameCanvas.largeFont ? 20 : 15);
		// For a 240 by 320 screen: centerX is 120, margin 24, dialogX (240 + 178) / 2 = 209,
		// dialogRight 418, and contentLeft and contentTop 48.
		GameLayout.centerX = GameCanvas.screenWidth / 2;
		GameLayout.dialogWidth = 178;
		GameLayout.margin = GameCanvas.screenWidth / 10;
		GameLayout.dialogX = GameCanvas.screenWidth + GameLayout.dialogWidth >> 1;
		GameLayout.dialogRight = GameLayout.dialogX * 10 / 5;
		GameLayout.contentLeft = GameLayout.margin * 10 / 5;
		GameLayout.contentTop = GameLayout.margin * 10 / 5;
		GameLayout.titleHeight = 56;
		GameLayout.gap = 21;
		GameLayout.hPad = 20;
		GameLayout.vPad = 14;
		GameLayout.boxWidth = 190;
		GameLayout.boxHeight = 238;
		// Inner sizes remove the padding on both sides: 190 - 40 = 150 wide and 238 - 28 = 210
		// high.
		GameLayout.innerWidth = GameLayout.boxWidth - GameLayout.hPad * 2;
		GameLayout.innerHeight = GameLayout.boxHeight - GameLayout.vPad * 2;
		// Boxes are centred by halving the leftover space, with the vertical space also reduced by
		// gap. On 240 by 320 the large box sits at 25, 30, and the small one at 18, 100.
		GameLayout.boxX = GameCanvas.screenWidth - GameLayout.boxWidth >> 1;
		GameLayout.boxY = GameCanvas.screenHeight - GameLayout.boxHeight - GameLayout.gap >> 1;
		GameLayout.lineSpacing = 7;
		GameLayout.smallPad = 12;
		GameLayout.buttonWidth = 204;
		GameLayout.smallBoxHeight = 99;
		GameLayout.innerSmallHeight = GameLayout.smallBoxHeight - GameLayout.smallPad * 2;
		GameLayout.buttonX = GameCanvas.screenWidth - GameLayout.buttonWidth >> 1;
		GameLayout.smallBoxY = GameCanvas.screenHeight - GameLayout.smallBoxHeight - GameLayout.gap >> 1;
		GameLayout.iconSize = 7;
		GameLayout.ySpacing = 6;
		GameLayout.topPad = 20;
		GameLayout.halfMargin = 10;
		GameLayout.optionWidth = 63;
		GameLayout.optionHeight = 144;
		GameLayout.rowHeight = 33;
		GameLayout.tabHeight = 42;
	}
}
