/*
 * Keeps the drawable copy of the board, plus the timed rules and effect tasks that change it.
 * fillGrid copies a source board into grid, hiding alternate tiles while rule 0 is on and stamping
 * value 10 over one row or column while rule 1 is on. update advances the rule timers and rebuilds
 * grid from board.shownBoard when a rule flips phase or ends. It then steps each unfinished
 * BoardEffect and drops the finished ones. paintGrid draws grid and paintTasks draws the queued
 * effects; grid must be filled before paintGrid runs.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.ImageHelper;

/** 盘面效果队列与盘面绘制辅助 */
public final class TaskQueue
{
    public int[][] grid;
    public int[][] hint;
    /**
     * Created lazily by addTask. Every method that reads it returns early while it is null.
     */
    private Vector tasks;
    public int[][] ruleStates;
    {
      // An empty hint means none is showing. beginHint fills it, and it is emptied when a type 4
      // task finishes.
      hint= new int[2][0];
      // The row 0 phase starts at -1, which hides the same tiles as phase 1; the first flip in
      // update turns it to 0.
      ruleStates= new int[][]{{0,5000,2000,0,-1},  //0隔格隐藏: 开关 时长 切换间隔 已用时间 奇偶相位
        {0,5000,0,-1,-1},     //1整行/整列覆盖: 开关 时长 已用时间 行 列
        {0,5000,0},     //2: 开关 时长 已用时间
                 };
    }
    
    public final void addTask(BoardEffect e)
    {
      if (tasks == null) { tasks = new Vector(); }
      tasks.addElement(e);
    }
    
    /**
     * 从 srcBoard 拷贝至 grid，并按当前规则隐藏或覆盖格子。
     */
    public final void fillGrid(int[][] srcBoard)
    {
      // grid takes srcBoard's size, but only the first rows by cols cells are copied, so srcBoard
      // needs at least that many. Cells past them stay 0.
      grid = new int[srcBoard.length][srcBoard[0].length];
      int k = 0;
      for (int u = 0; u < BoardLayout.rows; u++)
      {
        for (int v = 0; v < BoardLayout.cols; v++)
        {
          int idx;
          grid[u][v] = idx = srcBoard[u][v];
          if (idx != -1 && ruleStates[0][0] == 1)
          {
            // k counts only non-empty tiles in row-major order, so hiding alternates along the
            // tile sequence rather than the grid. With phase 0 the even-numbered tiles are hidden;
            // with phase 1 or -1 the odd ones are.
            k++;
            if ((k + ruleStates[0][4]) % 2 == 0) { grid[u][v] = -1; }
          }
        }
      }
      // When rule 1 is on, a row index in slot 3 takes priority; otherwise slot 4 must hold a
      // valid column index. Cells set to 10 are drawn with coverImage in paintGrid.
      if (ruleStates[1][0] == 1) {
        if (ruleStates[1][3] != -1) {
          for (int u = 0; u < BoardLayout.cols; u++) { grid[ruleStates[1][3]][u] = 10; }
        } else {
          for (int u = 0; u < BoardLayout.rows; u++) { grid[u][ruleStates[1][4]] = 10; }
        }
      }
    }
    
    public final void update(int dt, TileBoard board)
    {
      if (ruleStates[0][0] == 1)
      {
        // u keeps the old elapsed time. The phase flips whenever elapsed crosses a multiple of the
        // interval, at 2000 and 4000 ms with the defaults. The grid is rebuilt then and when the
        // rule ends.
        int u = ruleStates[0][3];
        ruleStates[0][3] += dt;
        if (ruleStates[0][3] >= ruleStates[0][1]) { ruleStates[0][0] = 0; fillGrid(board.shownBoard); }
        else if (u / ruleStates[0][2] != ruleStates[0][3] / ruleStates[0][2])
        {
          ruleStates[0][4]++;
          // From -1 the phase goes to 0, then alternates between 1 and 0.
          ruleStates[0][4] %= 2;
          fillGrid(board.shownBoard);
        }
      }
      if (ruleStates[1][0] == 1) {
        ruleStates[1][2] += dt;
        if (ruleStates[1][2] >= ruleStates[1][1]) {
          ruleStates[1][0] = 0; ruleStates[1][3] = -1;
          ruleStates[1][4] = -1;
          fillGrid(board.shownBoard);
        }
      }
      // Rule 2 only counts down here and changes nothing in grid.
      if (ruleStates[2][0] == 1) {
        ruleStates[2][2] += dt;
        if (ruleStates[2][2] >= ruleStates[2][1]) { ruleStates[2][0] = 0; }
      }
      if (this.tasks == null) { return; }
      for (int u = 0; u < this.tasks.size(); u++)
      {
        BoardEffect effect;
        // Tasks that are already done are skipped here and removed right after by removeFinished.
        if (!(effect = (BoardEffect) this.tasks.elementAt(u)).done) { effect.update(dt, board); }
      }
      removeFinished();
    }

    /** 将类型与格子都匹配的第一个效果标记为完成 */
    public final void markMatching(int type, int[] flashTiles)
    {
      if (this.tasks == null) { return; }
      for (int v = 0; v < this.tasks.size(); v++)
      {
        BoardEffect effect;
        if ((effect = (BoardEffect) this.tasks.elementAt(v)).type == type)
        {
          boolean matches = true;
          // Only the first flashTiles.length cells are compared, so cells must be at least that
          // long. The break stops at the first matching task, even if others share the same type
          // and cells.
          for (int idx = 0; idx < flashTiles.length; idx++)
          {
            if (flashTiles[idx] != effect.cells[idx]) { matches = false; break; }
          }
          if (matches) { effect.done = true; break; }
        }
      }
    }
    
    /** 添加类型4效果，并备份前两组数据 */
    public final void beginHint(int[][] sourceBoards)
    {
      // Only one hint is kept. A second hint overwrites it, and any type 4 task finishing clears
      // it.
      BoardEffect effect = new BoardEffect(4, new int[][] { sourceBoards[2], sourceBoards[0] });
      // hint holds copies of boards 0 and 1, so later changes to those arrays do not alter it. The
      // task itself gets boards 2 and 0 as passed.
      hint[0] = new int[sourceBoards[0].length];
      System.arraycopy(sourceBoards[0], 0, hint[0], 0, sourceBoards[0].length);
      hint[1] = new int[sourceBoards[1].length];
      System.arraycopy(sourceBoards[1], 0, hint[1], 0, sourceBoards[1].length);
      addTask(effect);
    }
    
    /** 添加类型5效果 */
    public final void beginBlast(int[][] sourceBoards)
    {
      addTask(new BoardEffect(5, new int[][] { sourceBoards[1], sourceBoards[2] }));
    }
    
    private final void removeFinished()
    {
      if (this.tasks == null) { return; }
      for (int u = 0; u < this.tasks.size(); u++)
      {
        BoardEffect effect;
        if ((effect = (BoardEffect) this.tasks.elementAt(u)).done)
        {
          // Removing a type 4 task empties hint, which is the state used for "no hint".
          if (effect.type == 4) { hint = new int[2][0]; }
          this.tasks.removeElementAt(u);
          // Stepping back keeps the element that shifted into slot u from being skipped.
          u--;
        }
      }
    }

    
    public final void paintTasks(Graphics g,TileBoard t)
    {
      if (this.tasks == null) { return; }
      // Tasks draw in insertion order, so later ones paint over earlier ones.
      for (int u = 0; u < this.tasks.size(); u++) { ((BoardEffect)this.tasks.elementAt(u)).draw(g,t); }
    }

    /** 绘制盘面：值为10的格子用单独图片 */
    public final void paintGrid(Graphics g, Image tileImage, Image coverImage, int style)
    {
      for (int row = 0; row < BoardLayout.rows; row++)
      {
        int pixY = BoardLayout.boardY + row * 39;
        for (int col = 0; col < BoardLayout.cols; col++)
        {
          int idx;
          // Cells holding -1 are left blank. A value of 10 draws coverImage at the cell's top-left
          // corner; any other value is passed on to drawFrame along with style.
          if ((idx = this.grid[row][col]) != -1) {
              if(idx==10){
                 g.drawImage(coverImage, BoardLayout.boardX + col * 39, pixY,
                      0);
              }else{
                 ImageHelper.drawFrame(g,tileImage,
                      BoardLayout.boardX + col * 39, pixY, 10, 1, idx, style); 
              }
            }
        }
      }
    }
}
