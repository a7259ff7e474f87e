/*
 * Holds screen-derived layout sizes and per-level tables as static fields shared by the game
 * classes. Fields with initializers are computed once, when the class loads, from whatever
 * GameCanvas.screenWidth and screenHeight hold at that moment. The board grid fields stay zero
 * until layoutBoard runs. The board uses a 39-pixel pitch and drops the trailing 3-pixel gap at
 * its edge. scoreForLevel and timeForLevel map a level onto five-level bands of their tables.
 */
package game;

import app.game.GameCanvas;

/** 盘面布局与关键尺寸常量 */
public final class BoardLayout
{
    /** 单格尺寸 */
    public static int cellSize = 39;
    
    public static int bannerHeight = 85;
    
    public static int topBarHeight = 43;
    
    public static int sliceCount = 10;
    
    public static int rowHeight = 40;
    
    /**
     * Addition binds tighter than >>. On a 320-pixel screen midY is 363 >> 1 = 181, and
     * comboDuration is 181 * 40 / 10 = 724 ms.
     */
    public static int midY = GameCanvas.screenHeight + BoardLayout.topBarHeight >> 1;
    
    public static int comboDuration = BoardLayout.midY * BoardLayout.rowHeight / BoardLayout.sliceCount;
    
    /** 按级别分段的时间表 */
    public static final int[] timeLimits = {2000, 1500, 1000, 1000, 500};
    
    /** 按级别分段的积分表 */
    public static final int[] scoreTable = {100, 80, 60, 40, 30, 20};
    
    public static final int[] intervalTable = {16, 16, 16, 16, 16, 10};
    
    static
    {
        int[] levelSizes = {5, 3, 2, 2, 7, 8};
    }
    
    public static int initialCols = 5;
    
    public static int margin = 20;
    public static boolean laidOut = false;
    
    public static int panelWidth = 123;
    public static int hudHeight = 19;
    public static int padding = 20;
    /**
     * panelX, cardX and cardY center a box of that width or height on the screen, using the same
     * precedence as midY: the subtraction happens before the shift.
     */
    public static int panelX = GameCanvas.screenWidth - panelWidth >> 1;
    public static int iconSize = 21;
    
    public static int maxLife = 100;
    public static int fontHeight = 14;
    public static int smallGap = 11;
    public static int bigGap = 56;
    public static int rowGap = 21;
    public static int tickGap = 30;
    
    public static int stepSize = 16;
    public static int levelStep = 5;
    
    public static int labelWidth = 13;
    public static int labelHeight = 13;
    
    public static int scrollSpeed = 10;
    public static int scrollLimit = 13;
    
    public static int cardWidth = 170;
    public static int cardHeight = 204;
    public static int cardGap = 10;
    public static int pageGap = 30;
    public static int cardX = GameCanvas.screenWidth - cardWidth >> 1;
    public static int cardY = GameCanvas.screenHeight - cardHeight >> 1;
    
    public static int textOffset = 16;
    public static int frameCount = 12;
    public static int frameTime = 100;
    
    public static int slotSize = 43;
    public static int slotCount = 5;
    public static int slotGap = 30;
    public static int levelUpStartY = GameCanvas.screenHeight - slotSize >> 1;
    public static int slotBottom = GameCanvas.screenHeight + slotSize >> 1;
    /**
     * With a 320-pixel screen, slotBottom is 181 and slotStep is 181 * 30 / 5 = 1086.
     */
    public static int slotStep = slotBottom * slotGap / slotCount;
    
    // 盘面实际像素布局（基于屏幕尺寸计算）
    
    /** 盘面列数 */
    public static int cols;
    /** 盘面行数 */
    public static int rows;
    /** 盘面左上角X */
    public static int boardX;
    /** 盘面左上角Y */
    public static int boardY;
    public static int infoX;
    public static int infoWidth;
    public static int infoY;
    public static int buttonY;
    public static int sideWidth;
    public static int footerY;
    /** 盘面像素宽度 */
    public static int boardWidth;
    /** 盘面像素高度 */
    public static int boardHeight;
    
    /**
     * 根据屏幕尺寸计算盘面行列数与像素偏移。
     * 只计算一次，结果缓存在 static 字段中。
     */
    public static final void layoutBoard()
    {
        // Only the first call computes anything, so a later change of screen size leaves the
        // cached values unchanged. It must run before paintGrid or anything else reads cols, rows,
        // boardX or boardY, which are zero until then.
        if (laidOut)
        {
            return;
        }
        int availWidth = GameCanvas.screenWidth - 20;
        int availHeight = GameCanvas.screenHeight - 28 - 36 - 20;
        // Adding 3 lets the last column fit without its trailing gap. On a 240-pixel screen
        // availWidth is 220, so cols = 223 / 39 = 5 and boardWidth = 192.
        cols = (availWidth + 3) / 39;
        rows = (availHeight + 3) / 39;
        // Centers the board: on a 240-pixel screen, (240 - 195 + 3) >> 1 = 24, which leaves 24
        // pixels on each side of the 192-pixel board.
        boardX = GameCanvas.screenWidth - cols * 39 + 3 >> 1;
        // With a 320-pixel screen availHeight is 236, rows = 6 and boardY = ((236 + 20 - 234 + 3)
        // >> 1) + 28 = 40.
        boardY = (availHeight + 20 - rows * 39 + 3 >> 1) + 28;
        infoX = boardX - 5 >> 1;
        infoWidth = GameCanvas.screenWidth - infoX - 5;
        infoY = 28 + (boardY - 28 - 5 >> 1);
        buttonY = GameCanvas.screenHeight - 36 - (boardY - infoY);
        sideWidth = GameCanvas.screenWidth - 2 * boardX;
        footerY = GameCanvas.screenHeight - 2 * boardY;
        boardWidth = 39 * cols - 3;
        boardHeight = 39 * rows - 3;
        laidOut = true;
    }
    
    /** 按级别取积分 */
    public static final int scoreForLevel(int level)
    {
        // Each band of five levels shares one entry. Levels 1-5 give 100, level 12 gives index 2
        // and so 60, and any level from 26 up clamps to the last entry, 20. Level 0 also gives
        // index 0, because integer division truncates toward zero.
        int idx = (level - 1) / 5;
        return scoreTable[idx > scoreTable.length - 1 ? scoreTable.length - 1 : idx];
    }
    
    /** 按级别取时间 */
    public static final int timeForLevel(int level)
    {
        // Uses the same five-level banding over five entries, so level 21 and above clamp to index
        // 4 and give 500.
        int idx = (level - 1) / 5;
        return timeLimits[idx > timeLimits.length - 1 ? timeLimits.length - 1 : idx];
    }
}
