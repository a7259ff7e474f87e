/*
 * Runs a pair-matching tile board where two equal tiles are cleared when a path with at most two
 * turns joins them through empty cells, and that path may pass just outside the board edge. Player
 * input from moveCursor or selectAt goes through findPath, and each clear is recorded in both
 * board and shownBoard, then scored by applyMatchScore, which can raise the level. update is the
 * frame step: it reshuffles a board with no playable pair, ticks effects and tasks, and after
 * dropInterval ms refills the emptied cells from the side named by dropDirection. busy stays true
 * from dropTiles until nextDropPhase finds no line still moving, and meanwhile shownBoard is what
 * gets drawn and navigated. open, saveScore and release bracket use of the score store, in that
 * order.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;
import app.game.ImageHelper;
import app.game.ScoreStore;

public final class TileBoard {

	int[] rankScores = null; // 排行榜分数
	String[] rankNames = null; // 排行榜名字
	ScoreStore rs; // 排名管理
	boolean rankLoaded; // 排行榜是否存在
	boolean settled = false; // 是否已检查过无解
	
	public boolean levelUp; // 是否显示升级提示
	Image levelUpImage; // 升级提示图片
	private Image coverImage;
	public int selectedCol = -1; // 选中的选项列坐标
	public int selectedRow = -1; // 选中的选项行坐标
	public int cursorCol = 0; // 光标列坐标
	public int cursorRow = 0; // 光标行坐标
	public int styleId = 1; // 方块样式
	public int colorCount = 5;
	public int comboTimeout = 3;
	public int level; // 当前等级
	public int score; // 当前分数
	public int scoreGoal; // 目标分数
	public int levelUpTimer; // 升级动画计时
	public int dropInterval; // 下落间隔(ms)
	private int comboTimer; // 连击计时器
	private int comboX; // 连击数字X坐标
	private int comboDigits; // 连击数字位数
	/**
	 * Drains by the frame delta in update and grows by 500 per coordinate entry on a normal match,
	 * so a pair adds 2000, capped at maxEnergy.
	 */
	public int energy;
	public int maxEnergy;
	/**
	 * Cells emptied since the last refill; drainMatches uses it to size the new tiles and resets
	 * it to 0.
	 */
	int matchedCount; // 已消除的方块数量
	/**
	 * System time in ms of the previous normal match; 0 means none yet this level, so the next
	 * match starts the chain.
	 */
	long lastMatchTime;
	/**
	 * Ms accumulated toward the next refill; a chained match resets it, so fast play postpones the
	 * refill.
	 */
	long dropTimer;
	int chain; // 当前连击数
	int lastChain; // 最近一次连击数
	Image comboImage;
	Image timerImage;

	public Random random = new Random();
	public int hashMul; // 哈希乘数
	public EffectManager effects; // 特效管理
	public TaskQueue tasks;
	/**
	 * Tile values 0 to 9 from generateBoard, and -1 for an empty cell; a value of 10 never matches
	 * in moveCursor.
	 */
	public int[][] board; // 棋盘数据
	/**
	 * Snapshot drawn and navigated while busy, so cells waiting to slide in can be hidden without
	 * touching board.
	 */
	public int[][] shownBoard; // 当前显示的棋盘
	public boolean busy; // 是否正在播放动画
	/**
	 * Set by dropTiles for each column that has gaps; nextDropPhase ends the refill only once
	 * every flag for the current axis is false.
	 */
	public boolean[] columnDone; // 各列是否正在下落
	public boolean[] rowDone; // 各行是否正在下落
	public int dropCount; // 待下落个数
	/**
	 * 0 and 2 refill columns, 1 and 3 refill rows; nextDropPhase cycles it 0, 1, 2, 3, 0.
	 */
	public int dropDirection; // 下落方向
	static Image cursorImage; // 光标图片

	/**
	 * 加载关卡 newGame=true时从头开始
	 */
	public final void startLevel(boolean newGame) {
		// A new game rebuilds every grid and counter; a level-up call skips this block and only
		// advances the level values below.
		if (newGame) {
			effects = new EffectManager();
			tasks = new TaskQueue();
			// One cell stays empty when the cell count is odd so the rest pair up, e.g. 7x9 = 63
			// cells leaves 62 tiles in 31 pairs.
			board = generateBoard(BoardLayout.cols, BoardLayout.rows, (BoardLayout.rows * BoardLayout.cols) % 2 == 0 ? 0
					: 1);
			shownBoard = new int[BoardLayout.rows][BoardLayout.cols];
			for (int r = 0; r < BoardLayout.rows; r++) {
				for (int c = 0; c < BoardLayout.cols; c++) {
					shownBoard[r][c] = board[r][c];
				}
			}
			columnDone = new boolean[BoardLayout.cols];
			rowDone = new boolean[BoardLayout.rows];
			score = 0;
			level = 0;
			scoreGoal = 0;
			dropDirection = 0;
			dropTimer = 0;
			cursorCol = 0;
			cursorRow = 0;
			matchedCount = 0;
			settled = false;
		}
		// Chain, timing and style reset on every level, not only on a new game.
		chain = 0;
		lastMatchTime = 0;
		styleId = 0;
		level++;
		// The goal is cumulative: level 1 needs 100, level 2 needs 300, level 3 needs 600.
		scoreGoal += level * 100;
		levelUpTimer = 0;
		maxEnergy = (BoardLayout.scoreForLevel(level)) * 1000;
		energy = maxEnergy;
		dropInterval = BoardLayout.timeForLevel(level);
	}

	/**
	 * 生成随机棋盘 留出empty个空格 方块成对出现
	 */
	public final int[][] generateBoard(int cols, int rows, int empty) {
		// Uses its own Random, separate from the random field.
		Random rand = new Random();
		int[][] grid = new int[rows][cols];
		// 1 marks a cell to fill and 0 a cell left empty.
		int[][] flags = new int[rows][cols];
		int remaining = empty;
		int total = cols * rows - remaining;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				flags[r][c] = 1;
			}
		}
		// Picks random cells until exactly empty of them are cleared; a cell already cleared is
		// just picked again. Math.abs keeps the remainder of a negative nextInt inside the grid.
		while (remaining > 0) {
			int r = Math.abs(rand.nextInt() % rows);
			int c = Math.abs(rand.nextInt() % cols);
			if (flags[r][c] == 1) {
				flags[r][c] = 0;
				remaining--;
			}
		}
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				grid[r][c] = -1;
			}
		}
		// Fillable cells in row-major order; each loop pass below consumes two of them.
		int[][] positions = new int[total][2];
		int count = 0;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				if (flags[r][c] == 1) {
					positions[count][0] = r;
					positions[count][1] = c;
					count++;
				}
			}
		}
		// Index of the last cell still without a value.
		int idx = total - 1;
		int maxPerColor;
		// maxPerColor is the pair count and minPerColor the per-color quota over 10 colors. With
		// 62 tiles: 31 pairs, 31 / 10 = 3, and since 31 > 30 the quota rounds up to 4 with
		// remainder set. With 40 tiles: 20 pairs, quota exactly 2, remainder 0.
		int minPerColor = (maxPerColor = total / 2) / 10;
		int remainder = 0, equal = 0;
		if (maxPerColor > minPerColor * 10) {
			minPerColor++;
			remainder = 1;
		}
		int[] counts = new int[10];
		// Each pass pairs the last open cell with a random earlier one. Cells are paired until idx
		// falls below 1, so an odd total leaves positions[0] at -1.
		while (idx > 0) {
			int r0 = positions[idx][0];
			int c0 = positions[idx][1];
			int color;
			// With an exact quota any color below its quota is accepted. With a rounded quota a
			// color about to reach it is swapped for the first color still at zero (when the quota
			// is above 1), and a color would be rejected only if it passed the quota, so no color
			// gets more than minPerColor pairs.
			while (true) {
				color = Math.abs(rand.nextInt()) % 10;
				if (remainder == 0) {
					if (counts[color] + 1 <= minPerColor)
						break;
				} else {
					if (counts[color] + 1 >= minPerColor) {
						if (minPerColor > 1) {
							int k = 0;
							while (k < counts.length && counts[k] != 0)
								k++;
							if (k != counts.length) {
								color = k;
								break;
							}
						}
						if (counts[color] + 1 == minPerColor) {
							break;
						}
					} else {
						break;
					}
				}
			}
			counts[color]++;
			grid[r0][c0] = color;
			// The loop condition keeps idx at 1 or more, so this modulo never divides by zero and
			// pick is always before idx.
			int pick = Math.abs(rand.nextInt()) % idx;
			int r1 = positions[pick][0];
			int c1 = positions[pick][1];
			grid[r1][c1] = color;
			// Shifting left removes pick from the list; positions[idx - 1] then holds the old idx
			// cell, so after the two decrements only unassigned cells remain in positions[0..idx].
			for (int k = pick; k < idx; k++) {
				positions[k][0] = positions[k + 1][0];
				positions[k][1] = positions[k + 1][1];
			}
			idx--;
			idx--;
		}
		return grid;
	}

	/**
	 * 更新游戏状态 处理连击计时/掉落/下落/特效
	 */
	public final void update(int delta) {
		// Runs first so a stuck board is replaced before this frame's input and effects use it.
		reshuffleIfStuck();
		// While an effect is active only the effect advances; level-up, combo, energy, tasks and
		// the refill timer all pause.
		if (effects.active) {
			effects.tick(delta, this);
		} else {
			if (levelUp) {
				levelUpTimer += delta;
				// The level-up banner lasts slotStep ms, the same span paintLevelUp uses to slide
				// it.
				if (levelUpTimer > BoardLayout.slotStep)
					levelUp = false;
			}
			if (comboTimer > 0) {
				comboTimer -= delta;
				if (comboTimer <= 0) {
					comboTimer = 0;
				}
			}
			energy -= delta;
			tasks.update(delta, this);
			effects.tick(delta, this);
			updateDropTimer(delta);
		}
	}

	/**
	 * 检测无解并重排方块
	 */
	private final void reshuffleIfStuck() {
		// A refill in progress would leave gaps that make the check meaningless.
		if (busy) {
			return;
		}
		// settled makes the check run once per board change; applyMatchScore and nextDropPhase
		// clear it.
		if (settled) {
			return;
		}
		// hasPossibleMove(true) only reports, so no hint is started here.
		if (!hasPossibleMove(true)) {
			// 全部方块重新洗牌
			board = generateBoard(BoardLayout.cols, BoardLayout.rows, (BoardLayout.rows * BoardLayout.cols) % 2 == 0 ? 0
					: 1);
			shownBoard = new int[BoardLayout.rows][BoardLayout.cols];
			for (int r = 0; r < BoardLayout.rows; r++) {
				for (int c = 0; c < BoardLayout.cols; c++) {
					shownBoard[r][c] = board[r][c];
				}
			}
			cursorCol = 0;
			cursorRow = 0;
			// The new board has no gaps beyond the parity cell, so nothing is left to refill.
			matchedCount = 0;
			// The selection is handed to markMatching with mode 1, the same call used wherever a
			// selection is dropped.
			if (selectedCol != -1) {
				tasks.markMatching(1, new int[] { selectedCol, selectedRow });
			}
		}
		settled = true;
	}

	/**
	 * 刷新下落计时 如果超过时间，开始下落动画
	 */
	public final void updateDropTimer(int delta) {
		if (busy) {
			return;
		}
		// While rule 1 is on, refills wait even if cells are empty.
		if (tasks.ruleStates[1][0] == 1) {
			return;
		}
		if (matchedCount == 0) {
			return;
		}
		dropTimer += delta;
		// Strictly greater, so with dropInterval 2000 the refill starts on the first frame that
		// pushes the total past 2000.
		if (dropTimer > dropInterval) {
			dropTimer = 0;
			dropTiles();
		}
	}

	/**
	 * 生成用于填补空位的新方块值
	 */
	private final synchronized int[] drainMatches() {
		// Builds one row of 2n cells, which generateBoard fills entirely with pairs, and keeps the
		// first n values. With matchedCount 4 the row has 8 cells and 4 values are used, so the
		// new tiles need not pair among themselves.
		int[] result = new int[matchedCount];
		System.arraycopy(generateBoard(matchedCount * 2, 1, 0)[0], 0, result, 0, matchedCount);
		// Reset inside the synchronized method so the count read for sizing and the reset happen
		// together.
		matchedCount = 0;
		return result;
	}

	/**
	 * 按当前方向用新方块填补棋盘上的空位
	 */
	private final void dropTiles() {
		if (matchedCount == 0) {
			return;
		}
		if (busy) {
			return;
		}
		// Set before any effect is queued so updates, stuck checks and painting all switch to
		// shownBoard for the whole refill.
		busy = true;
		dropCount = 0;
		int[] newTiles = drainMatches();
		int newIndex = 0;
		// newTiles holds exactly matchedCount values and is consumed one per -1 cell in scan order.
		// The number of empty cells must equal matchedCount, or newTiles runs out.
		switch (dropDirection) {
		case 0:
			// Columns are scanned top to bottom; after the scan firstEmpty is the lowest gap in
			// that column.
			for (int c = 0; c < BoardLayout.cols; c++) {
				int firstEmpty = -1;
				int[] positions = new int[0];
				int[] newVals = new int[0];
				for (int r = 0; r < BoardLayout.rows; r++) {
					if (board[r][c] == -1) {
						dropCount++;
						// positions grows by one (column, row) pair per gap and newVals by one
						// value, both in scan order, which is the form BoardEffect type 3
						// receives.
						int[] tmp = new int[positions.length + 2];
						System.arraycopy(positions, 0, tmp, 0, positions.length);
						tmp[positions.length] = c;
						tmp[positions.length + 1] = r;
						positions = new int[tmp.length];
						System.arraycopy(tmp, 0, positions, 0, tmp.length);
						tmp = new int[newVals.length + 1];
						System.arraycopy(newVals, 0, tmp, 0, newVals.length);
						tmp[newVals.length] = newTiles[newIndex];
						newVals = new int[tmp.length];
						System.arraycopy(tmp, 0, newVals, 0, tmp.length);
						newIndex++;
						firstEmpty = r;
					}
				}
				if (firstEmpty != -1) {
					columnDone[c] = true;
					// Everything above the lowest gap is hidden in shownBoard so the effect can
					// draw those cells arriving.
					for (int r = 0; r < firstEmpty; r++) {
						shownBoard[r][c] = -1;
					}
					// The first row holds the step value, computed with integer division by
					// initialCols before the multiply, and the direction.
					BoardEffect
							effect = new BoardEffect(3,
									new int[][] { { (36 / BoardLayout.initialCols)
											* BoardLayout.margin, dropDirection }, positions, newVals });
					effect.collect(this);
					tasks.addTask(effect);
				}
			}
			break;
		case 1:
			// Rows are scanned left to right; firstEmpty ends as the rightmost gap, and cells left
			// of it are hidden.
			for (int r = 0; r < BoardLayout.rows; r++) {
				int firstEmpty = -1;
				int[] positions = new int[0];
				int[] newVals = new int[0];
				for (int c = 0; c < BoardLayout.cols; c++) {
					if (board[r][c] == -1) {
						dropCount++;
						int[] tmp = new int[positions.length + 2];
						System.arraycopy(positions, 0, tmp, 0, positions.length);
						tmp[positions.length] = c;
						tmp[positions.length + 1] = r;
						positions = new int[tmp.length];
						System.arraycopy(tmp, 0, positions, 0, tmp.length);
						tmp = new int[newVals.length + 1];
						System.arraycopy(newVals, 0, tmp, 0, newVals.length);
						tmp[newVals.length] = newTiles[newIndex];
						newVals = new int[tmp.length];
						System.arraycopy(tmp, 0, newVals, 0, tmp.length);
						newIndex++;
						firstEmpty = c;
					}
				}
				if (firstEmpty != -1) {
					rowDone[r] = true;
					for (int c = 0; c < firstEmpty; c++) {
						shownBoard[r][c] = -1;
					}
					BoardEffect
							effect = new BoardEffect(3,
									new int[][] { { (36 / BoardLayout.initialCols)
											* BoardLayout.margin, dropDirection }, positions, newVals });
					effect.collect(this);
					tasks.addTask(effect);
				}
			}
			break;
		case 2:
			// Columns are scanned bottom up, so firstEmpty ends as the topmost gap and that cell
			// and all below it are hidden.
			for (int c = 0; c < BoardLayout.cols; c++) {
				int firstEmpty = -1;
				int[] positions = new int[0];
				int[] newVals = new int[0];
				for (int r = BoardLayout.rows - 1; r > -1; r--) {
					if (board[r][c] == -1) {
						dropCount++;
						int[] tmp = new int[positions.length + 2];
						System.arraycopy(positions, 0, tmp, 0, positions.length);
						tmp[positions.length] = c;
						tmp[positions.length + 1] = r;
						positions = new int[tmp.length];
						System.arraycopy(tmp, 0, positions, 0, tmp.length);
						tmp = new int[newVals.length + 1];
						System.arraycopy(newVals, 0, tmp, 0, newVals.length);
						tmp[newVals.length] = newTiles[newIndex];
						newVals = new int[tmp.length];
						System.arraycopy(tmp, 0, newVals, 0, tmp.length);
						newIndex++;
						firstEmpty = r;
					}
				}
				if (firstEmpty != -1) {
					columnDone[c] = true;
					for (int r = firstEmpty; r < BoardLayout.rows; r++) {
						shownBoard[r][c] = -1;
					}
					BoardEffect
							effect = new BoardEffect(3,
									new int[][] { { (36 / BoardLayout.initialCols)
											* BoardLayout.margin, dropDirection }, positions, newVals });
					effect.collect(this);
					tasks.addTask(effect);
				}
			}
			break;
		case 3:
			// Rows are scanned right to left; firstEmpty ends as the leftmost gap, and it and
			// every cell to its right are hidden.
			for (int r = 0; r < BoardLayout.rows; r++) {
				int firstEmpty = -1;
				int[] positions = new int[0];
				int[] newVals = new int[0];
				for (int c = BoardLayout.cols - 1; c > -1; c--) {
					if (board[r][c] == -1) {
						dropCount++;
						int[] tmp = new int[positions.length + 2];
						System.arraycopy(positions, 0, tmp, 0, positions.length);
						tmp[positions.length] = c;
						tmp[positions.length + 1] = r;
						positions = new int[tmp.length];
						System.arraycopy(tmp, 0, positions, 0, tmp.length);
						tmp = new int[newVals.length + 1];
						System.arraycopy(newVals, 0, tmp, 0, newVals.length);
						tmp[newVals.length] = newTiles[newIndex];
						newVals = new int[tmp.length];
						System.arraycopy(tmp, 0, newVals, 0, tmp.length);
						newIndex++;
						firstEmpty = c;
					}
				}
				if (firstEmpty != -1) {
					for (int c = firstEmpty; c < BoardLayout.cols; c++) {
						shownBoard[r][c] = -1;
					}
					rowDone[r] = true;
					BoardEffect
							effect = new BoardEffect(3,
									new int[][] { { (36 / BoardLayout.initialCols)
											* BoardLayout.margin, dropDirection }, positions, newVals });
					effect.collect(this);
					tasks.addTask(effect);
				}
			}
			break;
		}
	}

	/**
	 * 切换到下一个掉落方向 如果该方向没有可下落的列/行则停止动画
	 */
	public final void nextDropPhase() {
		// Only the flags on the current direction's axis are checked, since dropTiles sets just
		// that array.
		boolean hasDrop = false;
		switch (dropDirection) {
		case 0:
		case 2:
			for (int c = 0; c < BoardLayout.cols; c++) {
				hasDrop |= columnDone[c];
			}
			break;
		case 1:
		case 3:
			for (int r = 0; r < BoardLayout.rows; r++) {
				hasDrop |= rowDone[r];
			}
			break;
		}
		// Once no line is pending the refill is over: input resumes, the stuck check runs again,
		// and the next refill comes from the next side, so direction 3 wraps to 0.
		if (!hasDrop) {
			busy = false;
			settled = false;
			dropDirection++;
			dropDirection %= 4;
		}
	}

	/**
	 * 消除匹配得分
	 */
	public final void applyMatchScore(boolean bonus, int[] matched) {
		// matched holds coordinate pairs, so a normal pair of length 4 counts as 2 tiles.
		int tileCount = matched.length / 2;
		matchedCount += tileCount;
		settled = false;
		GameCanvas.playSound("boom.amr");
		// Bonus clears score a flat 5 per tile and touch neither energy nor the chain.
		if (bonus) {
			score += tileCount * 5;
			checkLevelUp();
		} else {
			energy += matched.length * 500;
			if (energy > maxEnergy)
				energy = maxEnergy;
			// The first normal match of a level starts timing and scores at chain 0, e.g. a pair
			// gives 10.
			if (lastMatchTime == 0) {
				lastMatchTime = System.currentTimeMillis();
				chain = 0;
				score += tileCount * 5 * (chain + 1);
				checkLevelUp();
				return;
			}
			long now = System.currentTimeMillis();
			int elapsed = (int) (now - lastMatchTime);
			lastMatchTime = now;
			// A match within dropInterval ms of the previous one extends the chain and holds back
			// the refill; at chain 2 a pair scores 2 * 5 * 3 = 30. A slower match resets the chain
			// to 0.
			if (elapsed <= dropInterval) {
				dropTimer = 0;
				chain++;
				lastChain = chain;
				updateCombo();
			} else {
				chain = 0;
			}
			score += tileCount * 5 * (chain + 1);
			checkLevelUp();
		}
	}

	/**
	 * Centres the combo readout: digits times cellSize plus bannerHeight, taken from the screen
	 * width and halved; with width 240, 2 digits, cellSize 10 and bannerHeight 60 it gives (240 -
	 * 20 - 60) >> 1 = 80.
	 */
	private final void updateCombo() {
		comboTimer = BoardLayout.comboDuration;
		comboDigits = ImageHelper.digitCount(lastChain);
		comboX = (GameCanvas.screenWidth - comboDigits * BoardLayout.cellSize - BoardLayout.bannerHeight) >> 1;
	}

	/**
	 * 检查是否升级
	 */
	private final void checkLevelUp() {
		// Checked once per scoring call, so even a score past several goals gains one level here;
		// startLevel raises the goal past the current one.
		if (score < scoreGoal)
			return;
		GameCanvas.playSound("shengji.amr");
		levelUp = true;
		levelUpTimer = 0;
		startLevel(false);
		// Each level switches on one more item effect, then the witch brings one of them.
		effects.flags[level % 22] = true;
		effects.summonWitch(this);
	}

	public final int hash(int x) {
		// The unsigned shift leaves only the top 16 bits, so the result is always 0 to 65535 and
		// never negative, which lets callers take % directly as an index.
		hashMul = 1142966217;
		return (x * (hashMul & 0xFFFF)) >>> 16;
	}

	/**
	 * 生成一个最多保留两位的随机数
	 */
	public final int randomTileIndex() {
		// Negative draws are flipped before hashing.
		int r;
		if ((r = random.nextInt()) < 0)
			r = -r;
		int n = hash(r);
		int digits = ImageHelper.digitCount(n);
		// Drops trailing digits until two remain, e.g. 4567 is divided twice to give 45; values
		// under 100 are unchanged.
		for (int i = 0; i < digits - 2; i++) {
			n /= 10;
		}
		return n;
	}

	/**
	 * 执行功能效果
	 */
	public final void handleAction(int actionId) {
		switch (actionId) {
		case 9:
		case 8:
		// These actions force an immediate refill; dropTiles still does nothing while busy or with
		// no empty cells counted.
		case 4: {
			dropTiles();
			break;
		}
		case 6: {
			// n = 4 removes up to two arbitrary equal pairs; action 7 below removes one.
			removeTiles(false, -1, 4);
			break;
		}
		case 7: {
			removeTiles(false, -1, 2);
			break;
		}
		case 3: {
			throwBomb();
			break;
		}
		case 2: {
			// With silent false the first connectable pair is started as a hint.
			hasPossibleMove(false);
			break;
		}
		case 13: {
			reshuffle();
			break;
		}
		case 19: {
			// While rule 2 is on, moveCursor clears any two selected tiles without comparing
			// values or finding a path.
			tasks.ruleStates[2][0] = 1;
			tasks.ruleStates[2][2] = 0;
			break;
		}
		case 20: {
			int c;
			int rr;
			// Retries until it lands on a shown tile, whose value is then cleared everywhere on
			// the board.
			do {
				c = hash(random.nextInt()) % BoardLayout.cols;
				rr = hash(random.nextInt()) % BoardLayout.rows;
			} while (shownBoard[rr][c] == -1);
			if (selectedCol != -1)
				tasks.markMatching(1, new int[] { selectedCol, selectedRow });
			removeTiles(true, shownBoard[rr][c], -1);
			break;
		}
		case 10: {
			tasks.ruleStates[0][0] = 1;
			tasks.ruleStates[0][3] = 0;
			// hash is never negative, so dir is always 0 or 1.
			int dir = hash(random.nextInt()) % 2;
			tasks.ruleStates[0][4] = dir;
			if (selectedCol != -1) {
				tasks.markMatching(1, new int[] { selectedCol, selectedRow });
				selectedCol = -1;
				selectedRow = -1;
			}
			// The task grid is refreshed from shownBoard so the covered view and moveCursor see
			// the current tiles.
			tasks.fillGrid(shownBoard);
			break;
		}
		case 21: {
			tasks.ruleStates[1][0] = 1;
			tasks.ruleStates[1][2] = 0;
			int dir = hash(random.nextInt()) % 2;
			// dir 0 picks a row and dir 1 a column, stored in ruleStates[1][3] or [1][4]; a
			// selection lying on that line is released.
			int pos = Math.abs(random.nextInt()) % (dir == 0 ? BoardLayout.rows : BoardLayout.cols);
			tasks.ruleStates[1][3 + dir] = pos;
			if (dir == 0 && pos == selectedRow)
				tasks.markMatching(1, new int[] { selectedCol, selectedRow });
			if (dir == 1 && pos == selectedCol)
				tasks.markMatching(1, new int[] { selectedCol, selectedRow });
			tasks.fillGrid(shownBoard);
			break;
		}
		}
	}

	/**
	 * 是否有可消除的
	 */
	public final boolean hasPossibleMove(boolean silent) {
		int[] path = null;
		// A count equal to every cell means the board is all gaps awaiting refill, which is not
		// treated as stuck.
		if (matchedCount == (BoardLayout.rows * BoardLayout.cols))
			return true;
		int total = BoardLayout.rows * BoardLayout.cols;
		// Tries every pair i < j in row-major order, so the hint is the first connectable equal
		// pair in that order; each equal pair costs one findPath call on board.
		for (int i = 0; i < total; i++) {
			int row = i / BoardLayout.cols;
			int col = i % BoardLayout.cols;
			if (board[row][col] != -1) {
				for (int j = i + 1; j < total; j++) {
					int row2 = j / BoardLayout.cols;
					int col2 = j % BoardLayout.cols;
					if (board[row2][col2] != board[row][col])
						continue;
					path = findPath(board, BoardLayout.cols, BoardLayout.rows, col, row, col2, row2);
					if (path != null) {
						// When silent is false, the first pair found is handed to beginHint as a
						// hint and false is returned even though a move exists.
						if (silent)
							return true;
						int[][] cmd = new int[][] { { col, row, col2, row2 }, path, { 40, 4000 } };
						tasks.beginHint(cmd);
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 投放炸弹
	 */
	public final void throwBomb() {
		if (busy)
			return;
		int col, row;
		// hash is non-negative, so this lands in 1..cols-2 (1..7 for 9 columns) and all four
		// neighbours stay inside the board.
		col = hash(random.nextInt()) % (BoardLayout.cols - 2) + 1;
		row = hash(random.nextInt()) % (BoardLayout.rows - 2) + 1;
		if (col <= 0)
			col = 1;
		if (row <= 0)
			row = 1;
		int[][] cmd = new int[3][0];
		int[] positions = new int[0];
		// Each of the five cells is cleared in both grids only if occupied, and its value is
		// appended to positions.
		if (board[row][col] != -1) {
			int[] tmp = new int[positions.length + 1];
			System.arraycopy(positions, 0, tmp, 0, positions.length);
			tmp[positions.length] = board[row][col];
			positions = tmp;
			board[row][col] = -1;
			shownBoard[row][col] = -1;
		}
		if (board[row - 1][col] != -1) {
			int[] tmp = new int[positions.length + 1];
			System.arraycopy(positions, 0, tmp, 0, positions.length);
			tmp[positions.length] = board[row - 1][col];
			positions = tmp;
			board[row - 1][col] = -1;
			shownBoard[row - 1][col] = -1;
		}
		if (board[row + 1][col] != -1) {
			int[] tmp = new int[positions.length + 1];
			System.arraycopy(positions, 0, tmp, 0, positions.length);
			tmp[positions.length] = board[row + 1][col];
			positions = tmp;
			board[row + 1][col] = -1;
			shownBoard[row + 1][col] = -1;
		}
		if (board[row][col - 1] != -1) {
			int[] tmp = new int[positions.length + 1];
			System.arraycopy(positions, 0, tmp, 0, positions.length);
			tmp[positions.length] = board[row][col - 1];
			positions = tmp;
			board[row][col - 1] = -1;
			shownBoard[row][col - 1] = -1;
		}
		if (board[row][col + 1] != -1) {
			int[] tmp = new int[positions.length + 1];
			System.arraycopy(positions, 0, tmp, 0, positions.length);
			tmp[positions.length] = board[row][col + 1];
			positions = tmp;
			board[row][col + 1] = -1;
			shownBoard[row][col + 1] = -1;
		}
		// cmd[0] holds the removed tile values, not coordinates. cmd[2] lists all five cells
		// whether or not they held a tile, but only the removed tiles are scored and refilled.
		cmd[0] = positions;
		cmd[1] = new int[] { 60, 180 };
		cmd[2] = new int[] { col, row, col, row - 1, col, row + 1, col - 1, row, col + 1, row };
		GameCanvas.playSound("zhadan.amr");
		// A zero-filled array of two entries per removed tile makes the bonus score 5 per tile and
		// adds the tile count to matchedCount.
		applyMatchScore(true, new int[positions.length * 2]);
		tasks.beginBlast(cmd);
	}

	/**
	 * 重排方块
	 */
	public final void reshuffle() {
		// The new board keeps matchedCount extra gaps so the pending refill still has cells to
		// fill; the old tiles are not preserved.
		board = generateBoard(BoardLayout.cols, BoardLayout.rows, ((BoardLayout.rows * BoardLayout.cols) % 2 == 0 ? 0
				: 1) + matchedCount);
		for (int r = 0; r < BoardLayout.rows; r++) {
			// Copies into the existing shownBoard rows instead of replacing the array.
			System.arraycopy(board[r], 0, shownBoard[r], 0, board[r].length);
		}
	}

	/**
	 * 消除方块
	 * 
	 * @param bonus 为true时清除所有type类型的方块 否则消除n/2对相同的方块
	 * @param type  要清除的方块类型
	 * @param n     消除的方块数量
	 */
	public final void removeTiles(boolean bonus, int type, int n) {
		int[] positions = new int[0];
		int pairs = 0;
		if (!bonus) {
			pairs = 0;
			// Room for n / 2 pairs of four coordinates each, e.g. n = 4 gives 8 entries for 2
			// pairs.
			positions = new int[n * 2];
			int i = 0;
			while (i < (BoardLayout.cols * BoardLayout.rows)) {
				// Each occupied cell is paired with the next later cell of the same value in
				// row-major order; no path is required.
				int c = board[i / BoardLayout.cols][i % BoardLayout.cols];
				if (c == -1) {
					i++;
					continue;
				}
				int j = i + 1;
				while (j < (BoardLayout.cols * BoardLayout.rows)
						&& c != board[j / BoardLayout.cols][j % BoardLayout.cols]) {
					j++;
				}
				// 找到相同的方块
				if (j < (BoardLayout.cols * BoardLayout.rows)) {
					board[i / BoardLayout.cols][i % BoardLayout.cols] = -1;
					board[j / BoardLayout.cols][j % BoardLayout.cols] = -1;
					shownBoard[i / BoardLayout.cols][i % BoardLayout.cols] = -1;
					shownBoard[j / BoardLayout.cols][j % BoardLayout.cols] = -1;
					positions[pairs * 4] = i % BoardLayout.cols;
					positions[pairs * 4 + 1] = i / BoardLayout.cols;
					positions[pairs * 4 + 2] = j % BoardLayout.cols;
					positions[pairs * 4 + 3] = j / BoardLayout.cols;
					pairs++;
				}
				// Stops once n / 2 pairs are cleared; otherwise the scan ends at the last cell.
				if (pairs == n / 2)
					break;
				i++;
			}
			// Fewer than n/2 pairs may be found; only the pairs removed are kept.
			int[] tmp = new int[pairs * 4];
			System.arraycopy(positions, 0, tmp, 0, tmp.length);
			positions = tmp;
		} else {
			// Bonus mode clears every cell whose value equals type, recording (column, row) pairs.
			for (int r = 0; r < BoardLayout.rows; r++) {
				for (int c = 0; c < BoardLayout.cols; c++) {
					if (!(board[r][c] == -1) && board[r][c] == type) {
						int[] tmp = new int[positions.length + 2];
						System.arraycopy(positions, 0, tmp, 0, positions.length);
						tmp[positions.length] = c;
						tmp[positions.length + 1] = r;
						positions = tmp;
						board[r][c] = -1;
						shownBoard[r][c] = -1;
					}
				}
			}
		}
		GameCanvas.playSound("boom.amr");
		// Scored as a bonus, 5 per cleared cell.
		applyMatchScore(true, positions);
		BoardEffect
				effect = new BoardEffect(7,
						new int[][] { { 40, 160 },
								positions });
		effect.initFlags(this);
		tasks.addTask(effect);
	}

	/**
	 * 绘制整个场景
	 */
	public final void paint(Graphics g, Image tileImage) {
		// Later layers draw over earlier ones, so effects end up on top of the board and overlays.
		paintBoard(g, tileImage);
		paintLevelUp(g);
		paintCombo(g);
		tasks.paintTasks(g, this);
		effects.paintEffects(g);
	}

	/**
	 * 绘制棋盘 掉落等特效进行时使用显示棋盘 否则使用完整棋盘
	 */
	public final void paintBoard(Graphics g, Image tileImage) {
		// While a refill runs, shownBoard hides the cells still sliding in.
		int[][] shown = busy ? shownBoard : board;
		// When rule 0 or 1 is on, the task grid draws the board with the cover image instead of
		// the plain tiles.
		if (tasks.ruleStates[0][0] == 1 || tasks.ruleStates[1][0] == 1) {
			coverImage = ImageHelper.loadImage(coverImage, "dj.png");
			tasks.paintGrid(g, tileImage, coverImage, styleId);
		} else {
			for (int r = 0; r < BoardLayout.rows; r++) {
				// Cells sit on a 39-pixel pitch from boardX and boardY.
				int py = BoardLayout.boardY + r * 39;
				for (int i = 0; i < BoardLayout.cols; i++) {
					if (shown[r][i] != -1) {
						int px = i * 39 + BoardLayout.boardX;
						ImageHelper.drawFrame(g, tileImage, px, py, 10, 1, shown[r][i], styleId);
					}
				}
			}
		}
		// The cursor frame is drawn in every mode, over the tiles.
		cursorImage = ImageHelper.loadImage(cursorImage, "xuan.png");
		g.drawImage(cursorImage, BoardLayout.boardX + cursorCol * 39,
				BoardLayout.boardY + cursorRow * 39, 0);
	}

	/**
	 * 绘制升级提示
	 */
	private final void paintLevelUp(Graphics g) {
		if (!levelUp)
			return;
		levelUpImage = ImageHelper.loadImage(levelUpImage, "sj.png");
		// The banner rises by slotBottom over slotStep ms; halfway through it sits slotBottom / 2
		// above levelUpStartY.
		int y = BoardLayout.levelUpStartY
				- BoardLayout.slotBottom * levelUpTimer / BoardLayout.slotStep;
		g.drawImage(levelUpImage, GameCanvas.screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * 绘制连击效果
	 */
	private final void paintCombo(Graphics g) {
		if (comboTimer <= 0)
			return;
		// y shrinks as comboTimer counts down, so the readout moves up while it fades out of time.
		int y = (BoardLayout.midY * comboTimer / BoardLayout.comboDuration) - BoardLayout.topBarHeight;
		timerImage = ImageHelper.loadImage(timerImage, "cd.png");
		// The combo label is drawn at px, the point digits times cellSize past comboX.
		int px = comboX + comboDigits * BoardLayout.cellSize;
		ImageHelper.drawComboDigits(g, timerImage, 10, px, y, lastChain, comboDigits, BoardLayout.cellSize);
		comboImage = ImageHelper.loadImage(comboImage, "combo.png");
		g.drawImage(comboImage, px, y, 0);
	}

	/**
	 * 移动光标 dir: Canvas 的 UP、LEFT、RIGHT、DOWN，FIRE 为选择
	 */
	public final void moveCursor(int dir) {
		// Input is ignored while an effect plays or while effect state 1 is on.
		if (effects.active)
			return;
		if (effects.effectStates[1][0] == 1)
			return;
		// Navigation uses the same grid that is drawn: board normally, shownBoard while busy, and
		// the task grid under rules 0 or 1.
		int[][] grid = board;
		if (busy)
			grid = shownBoard;
		if (tasks.ruleStates[0][0] == 1 || tasks.ruleStates[1][0] == 1)
			grid = tasks.grid;
		switch (dir) {
		case Canvas.UP: {
			// Moves up one row, wrapping from row 0 to the last, then keeps moving up past rows
			// with no tile; row 0 is a stop even if empty.
			if (cursorRow > 0)
				cursorRow--;
			else
				cursorRow = BoardLayout.rows - 1;
			while (cursorRow > 0) {
				boolean found = false;
				for (int i = 0; i < BoardLayout.cols; i++) {
					if (grid[cursorRow][i] < 0)
						continue;
					found = true;
					break;
				}
				if (found)
					break;
				cursorRow--;
			}
			break;
		}
		case Canvas.LEFT: {
			// Same as UP along columns, stopping at column 0.
			if (cursorCol > 0)
				cursorCol--;
			else
				cursorCol = BoardLayout.cols - 1;
			while (cursorCol > 0) {
				boolean found = false;
				for (int i = 0; i < BoardLayout.rows; i++) {
					if (grid[i][cursorCol] < 0)
						continue;
					found = true;
					break;
				}
				if (found)
					break;
				cursorCol--;
			}
			break;
		}
		case Canvas.RIGHT: {
			// Moves right with wrap to column 0, skipping empty columns but stopping at the last
			// one.
			if (cursorCol < BoardLayout.cols - 1)
				cursorCol++;
			else
				cursorCol = 0;
			while (cursorCol < BoardLayout.cols - 1) {
				boolean found = false;
				for (int i = 0; i < BoardLayout.rows; i++) {
					if (grid[i][cursorCol] < 0)
						continue;
					found = true;
					break;
				}
				if (found)
					break;
				cursorCol++;
			}
			break;
		}
		case Canvas.DOWN: {
			// Moves down with wrap to row 0, skipping empty rows but stopping at the last one.
			if (cursorRow < BoardLayout.rows - 1)
				cursorRow++;
			else
				cursorRow = 0;
			while (cursorRow < BoardLayout.rows - 1) {
				boolean found = false;
				for (int i = 0; i < BoardLayout.cols; i++) {
					if (grid[cursorRow][i] < 0)
						continue;
					found = true;
					break;
				}
				if (found)
					break;
				cursorRow++;
			}
			break;
		}
		case Canvas.FIRE: {
			// Empty cells and re-picking the current selection are ignored.
			if (grid[cursorRow][cursorCol] == -1)
				return;
			if (selectedCol == cursorCol && selectedRow == cursorRow)
				return;
			BoardEffect effect = null;
			if (selectedCol == -1) {
				selectedCol = cursorCol;
				selectedRow = cursorRow;
				effect = new BoardEffect(1, new int[][] { { 40 }, { cursorCol, cursorRow } });
				tasks.addTask(effect);
				GameCanvas.playSound("sel.amr");
			} else {
				int[] path = null;
				tasks.markMatching(1, new int[] { selectedCol, selectedRow });
				// Under rule 2 the pair clears at once, whatever the two values are.
				if (tasks.ruleStates[2][0] == 1) {
					grid[selectedRow][selectedCol] = -1;
					grid[cursorRow][cursorCol] = -1;
					shownBoard[selectedRow][selectedCol] = -1;
					shownBoard[cursorRow][cursorCol] = -1;
					board[selectedRow][selectedCol] = -1;
					board[cursorRow][cursorCol] = -1;
					int[][] cmd = new int[][] { { 40,
							160 }, { selectedCol, selectedRow, cursorCol, cursorRow } };
					effect = new BoardEffect(7, cmd);
					effect.initFlags(this);
					tasks.addTask(effect);
					// A shown hint is ended and cleared so findPath stops returning its cached
					// path.
					if (tasks.hint[0].length > 0) {
						tasks.markMatching(4, tasks.hint[0]);
						tasks.hint = new int[2][0];
					}
					applyMatchScore(true,
							new int[] { selectedCol, selectedRow, cursorCol, cursorRow });
					selectedCol = -1;
					selectedRow = -1;
					return;
				}
				// A different value, or either tile being 10, moves the selection to the cursor
				// instead of trying a match.
				if ((grid[selectedRow][selectedCol] != grid[cursorRow][cursorCol])
						|| (grid[selectedRow][selectedCol] == 10) || (grid[cursorRow][cursorCol] == 10)) {
					GameCanvas.playSound("sel.amr");
					effect = new BoardEffect(1, new int[][] { { 40 },
							{ cursorCol, cursorRow } });
					tasks.addTask(effect);
					selectedRow = cursorRow;
					selectedCol = cursorCol;
				} else {
					if (grid[selectedRow][selectedCol] == 10)
						return;
					// findPath runs on the navigated grid, so while busy gaps hidden in shownBoard
					// count as open.
					path = findPath(grid, BoardLayout.cols, BoardLayout.rows, selectedCol, selectedRow, cursorCol, cursorRow);
					if (path != null) {
						int[][] cmd;
						grid[selectedRow][selectedCol] = -1;
						grid[cursorRow][cursorCol] = -1;
						shownBoard[selectedRow][selectedCol] = -1;
						shownBoard[cursorRow][cursorCol] = -1;
						board[selectedRow][selectedCol] = -1;
						board[cursorRow][cursorCol] = -1;
						// findPath returns the endpoints for a straight line, the same corner
						// twice for one turn, and two points for two turns; the first int of the
						// command tells BoardEffect type 2 which of the three to draw.
						if ((path[0] == selectedCol) && (path[1] == selectedRow)) {
							cmd = new int[][] { { 40,
									160 }, { 1, selectedCol, selectedRow, cursorCol, cursorRow } };
						} else if (((path[0] == path[2]) && (path[3] == path[1]))) {
							cmd = new int[][] { { 40,
									160 }, { 2, selectedCol, selectedRow, cursorCol, cursorRow, path[0],
											path[1] } };
						} else {
							cmd = new int[][] { { 40,
									160 }, { 3, selectedCol, selectedRow, cursorCol, cursorRow, path[0],
											path[1], path[2], path[3] } };
						}
						effect = new BoardEffect(2, cmd);
						effect.initFlags(this);
						tasks.addTask(effect);
						if (tasks.hint[0].length > 0) {
							tasks.markMatching(4, tasks.hint[0]);
							tasks.hint = new int[2][0];
						}
						// Player matches score as normal matches, so they feed the chain and
						// energy.
						applyMatchScore(false,
								new int[] { selectedCol, selectedRow, cursorCol, cursorRow });
						selectedCol = -1;
						selectedRow = -1;
						// The task grid is refreshed so the covered view drops the cleared pair.
						if (tasks.ruleStates[0][0] == 1 || tasks.ruleStates[1][0] == 1)
							tasks.fillGrid(shownBoard);
					} else {
						effect = new BoardEffect(1, new int[][] {
								{ 40 },
								{ cursorCol, cursorRow } });
						tasks.addTask(effect);
						selectedRow = cursorRow;
						selectedCol = cursorCol;
					}
				}
			}
			break;
		}
		}
	}

	/**
	 * 处理触屏点击 将其转换成光标移动+确认操作
	 */
	public final void selectAt(int x, int y) {
		if (effects.effectStates[1][0] != 0)
			return;
		int c = 0;
		// Each cell is 36 pixels wide on a 39-pixel pitch, so a tap in the 3-pixel gap between
		// cells finds no column; with boardX 10, column 1 spans x 49 to 85.
		while (c < BoardLayout.cols && (x < BoardLayout.boardX + c * 39
				|| x > (BoardLayout.boardX + c * 39 + 36))) {
			c++;
		}
		if (c == BoardLayout.cols)
			return;
		int r = 0;
		while (r < BoardLayout.rows
				&& (y < BoardLayout.boardY + r * 39
						|| y > (BoardLayout.boardY + r * 39 + 36))) {
			r++;
		}
		if (r == BoardLayout.rows)
			return;
		cursorCol = c;
		cursorRow = r;
		moveCursor(Canvas.FIRE);
	}

	/**
	 * 查找两个方块之间的可连通路径 返回 [cx1, cy1, cx2, cy2] 或 null
	 */
	public final int[] findPath(int[][] grid, int cols, int rows, int x1, int y1, int x2, int y2) {
		int[] match = null;
		// A hint's stored path is reused when the pair matches it in either order, reversing the
		// two points when the order is swapped.
		if (tasks.hint[0].length > 0) {
			boolean hit = false;
			if (tasks.hint[0][0] == x1 && tasks.hint[0][1] == y1
					&& tasks.hint[0][2] == x2 && tasks.hint[0][3] == y2) {
				match = new int[] { tasks.hint[1][0], tasks.hint[1][1],
						tasks.hint[1][2], tasks.hint[1][3] };
				hit = true;
			} else if (tasks.hint[0][0] == x2 && tasks.hint[0][1] == y2
					&& tasks.hint[0][2] == x1 && tasks.hint[0][3] == y1) {
				match = new int[] { tasks.hint[1][2], tasks.hint[1][3],
						tasks.hint[1][0], tasks.hint[1][1] };
				hit = true;
			}
			if (hit) {
				tasks.markMatching(4, tasks.hint[0]);
				return match;
			}
		}
		// Same column: straight if every cell between is empty, else a detour through a column to
		// the left, then one to the right.
		if (x1 == x2) {
			if (isColumnClear(grid, x1, y1 < y2 ? y1 + 1 : y2 + 1, y2 > y1 ? y2 : y1)) {
				return new int[] { x1, y1, x2, y2 };
			}
			if ((match = scanRow(grid, x1, y1, y2, 1)) == null)
				match = scanRow(grid, x1, y1, y2, 2);
		} else if (y1 == y2) {
			if (isRowClear(grid, y1, x1 < x2 ? x1 + 1 : x2 + 1, x2 > x1 ? x2 : x1)) {
				return new int[] { x1, y1, x2, y2 };
			}
			if ((match = scanColumn(grid, y1, x1, x2, 1)) == null)
				match = scanColumn(grid, y1, x1, x2, 2);
		} else {
			// A result whose first value is above -1 is a real corner; otherwise its four slots
			// are -2 or -1 flags.
			int[] corners = findCornerPath(grid, x1, y1, x2, y2);
			if (corners[0] > -1)
				return corners;
			// Next comes a path with two turns that stays between the two tiles.
			if ((match = findParallelPath(grid, x1, y1, x2, y2)) != null)
				return match;
			// With all four sides flagged -1 no outward detour is tried and null is returned.
			if (corners[0] == -1 && corners[1] == -1 && corners[2] == -1 && corners[3] == -1)
				return match;
			// Slots 0 to 3 gate the left, right, up and down detours; only a slot still at -2 lets
			// its search run.
			boolean rRight = x1 > x2;
			boolean rDown = y1 > y2;
			if (corners[0] != -1) {
				int px = rRight ? x2 : x1;
				if ((match = scanRow(grid, px, y1, y2, 1)) != null)
					return match;
			}
			if (corners[1] != -1) {
				int px = rRight ? x1 : x2;
				if ((match = scanRow(grid, px, y1, y2, 2)) != null)
					return match;
			}
			if (corners[2] != -1) {
				int py = rDown ? y2 : y1;
				if ((match = scanColumn(grid, py, x1, x2, 1)) != null)
					return match;
			}
			if (corners[3] != -1) {
				int py = rDown ? y1 : y2;
				match = scanColumn(grid, py, x1, x2, 2);
			}
		}
		return match;
	}

	/**
	 * 检查指定行之间是否有连续的空格子 没有方块则认为无障碍
	 */
	private final boolean isRowClear(int[][] grid, int y, int xStart, int xEnd) {
		// The range is half-open: callers pass min + 1 and max, so both end tiles are excluded,
		// e.g. x1 = 2, x2 = 5 checks columns 3 and 4, and adjacent tiles give an empty range that
		// counts as clear.
		boolean free = true;
		if (xStart > xEnd) {
			int tmp = xStart;
			xStart = xEnd;
			xEnd = tmp;
		}
		if (xStart < 0)
			xStart = 0;
		// Clamps the end to the row length, which the exclusive loop bound then never reaches.
		if (xEnd >= grid[0].length)
			xEnd = grid[0].length;
		for (int x = xStart; x < xEnd; x++) {
			if (grid[y][x] != -1) {
				free = false;
				break;
			}
		}
		return free;
	}

	/**
	 * 检查指定列之间是否有连续的空格子 没有方块则认为无障碍
	 */
	private final boolean isColumnClear(int[][] grid, int x, int yStart, int yEnd) {
		// Same half-open check as isRowClear, down one column.
		boolean free = true;
		int len = grid.length;
		if (yStart > yEnd) {
			int tmp = yStart;
			yStart = yEnd;
			yEnd = tmp;
		}
		if (yStart < 0)
			yStart = 0;
		if (yEnd >= len)
			yEnd = len;
		for (int y = yStart; y < yEnd; y++) {
			if (grid[y][x] != -1) {
				free = false;
				break;
			}
		}
		return free;
	}

	/**
	 * 查找经过一个拐角的路径
	 * 
	 * @return 拐角可通时返回拐角坐标 否则返回标记数组 其中-1表示该方向不可用
	 */
	private final int[] findCornerPath(int[][] grid, int x1, int y1, int x2, int y2) {
		// Tries corner (x1, y2) first, then (x2, y1); the corner cell itself must be empty and
		// both legs clear.
		int columnLeg = 1;
		int rowLeg = 1;
		int[] path = new int[] { -2, -2, -2, -2 };
		// A blocked vertical leg marks one of slots 2 and 3, picked by whether y1 < y2.
		if (!((grid[y2][x1] != -1) || !isColumnClear(grid, x1, (y1 < y2 ? y1 + 1 : y2 + 1), (y2 > y1 ? y2 : y1)))) {
			columnLeg = 0;
		} else {
			columnLeg = -1;
			if (y1 < y2)
				path[3] = columnLeg;
			else
				path[2] = columnLeg;
		}
		// A blocked horizontal leg marks one of slots 0 and 1, picked by whether x1 < x2.
		if (!((grid[y2][x1] != -1) || !isRowClear(grid, y2, (x1 < x2 ? x1 + 1 : x2 + 1), (x2 > x1 ? x2 : x1)))) {
			rowLeg = 0;
		} else {
			rowLeg = -1;
			if (x1 < x2)
				path[0] = rowLeg;
			else
				path[1] = rowLeg;
		}
		if (rowLeg == 0 && columnLeg == 0)
			return new int[] { x1, y2, x1, y2 };
		// The second corner sets the opposite slots from the first, so each side can be flagged by
		// either corner.
		if (!((grid[y1][x2] != -1) || !isColumnClear(grid, x2, (y1 < y2 ? y1 + 1 : y2 + 1), (y2 > y1 ? y2 : y1)))) {
			columnLeg = 0;
		} else {
			columnLeg = -1;
			if (y1 < y2)
				path[2] = columnLeg;
			else
				path[3] = columnLeg;
		}
		if (!((grid[y1][x2] != -1) || !isRowClear(grid, y1, (x1 < x2 ? x1 + 1 : x2 + 1), (x2 > x1 ? x2 : x1)))) {
			rowLeg = 0;
		} else {
			rowLeg = -1;
			if (x1 < x2)
				path[1] = rowLeg;
			else
				path[0] = rowLeg;
		}
		if (rowLeg == 0 && columnLeg == 0)
			return new int[] { x2, y1, x2, y1 };
		return path;
	}

	/**
	 * 在平行线中找到一条路径
	 */
	private final int[] findParallelPath(int[][] grid, int x1, int y1, int x2, int y2) {
		int[] path = null;
		boolean reversed = false;
		// Orders the tiles left to right for the column scan; reversed restores the caller's order
		// in the result.
		if (x1 > x2) {
			reversed = true;
			int tx = x1;
			int ty = y1;
			x1 = x2;
			y1 = y2;
			x2 = tx;
			y2 = ty;
		}
		// Walks right along y1 while cells stay empty; a column x works if (x, y2) is empty, row
		// y2 is clear from x to x2, and column x is clear between the rows. From (1,1) to (4,3), x
		// = 2 gives [2, 1, 2, 3] when those cells are empty.
		for (int x = x1 + 1; x < x2; x++) {
			if (grid[y1][x] != -1)
				break;
			if (!(grid[y2][x] != -1) && isRowClear(grid, y2, x + 1, x2)
					&& isColumnClear(grid, x, y1 < y2 ? y1 + 1 : y2 + 1, y2 > y1 ? y2 : y1)) {
				if (!reversed)
					path = new int[] { x, y1, x, y2 };
				else
					path = new int[] { x, y2, x, y1 };
				break;
			}
		}
		if (path != null)
			return path;
		// The order is restored before sorting by row, so the row pass starts from the caller's
		// tiles.
		if (reversed) {
			reversed = false;
			int tx = x1;
			int ty = y1;
			x1 = x2;
			y1 = y2;
			x2 = tx;
			y2 = ty;
		}
		if (y1 > y2) {
			reversed = true;
			int tx = x1;
			int ty = y1;
			x1 = x2;
			y1 = y2;
			x2 = tx;
			y2 = ty;
		}
		// The same search with a crossing row: walks down column x1 and needs row y clear between
		// the columns and column x2 clear from y to y2.
		for (int y = y1 + 1; y < y2; y++) {
			if (grid[y][x1] != -1)
				break;
			if (!(grid[y][x2] != -1) && isColumnClear(grid, x2, y + 1, y2)
					&& isRowClear(grid, y, x1 < x2 ? x1 + 1 : x2 + 1, x2 > x1 ? x2 : x1)) {
				if (!reversed)
					path = new int[] { x1, y, x2, y };
				else
					path = new int[] { x2, y, x1, y };
				break;
			}
		}
		return path;
	}

	/**
	 * 扫描水平方向 找出过两点之间的路径 可经过棋盘外侧
	 */
	private final int[] scanRow(int[][] grid, int startX, int y1, int y2, int dir) {
		int[] result = null;
		int cols = grid[0].length;
		switch1: switch (dir) {
		case 1: { // LEFT
			// Walks left from startX; both rows must stay empty at each column or the search ends,
			// since the legs could not reach further. Column -1 lies outside the board and always
			// connects.
			for (int x = startX - 1; x > -2; x--) {
				if (x != -1) {
					if ((grid[y1][x] != -1) || (grid[y2][x] != -1))
						break switch1;
					// isColumnClear gets y1 and y2 unshifted, so it checks from the lower row up
					// to before the higher one; both end cells were checked just above.
					if (!isColumnClear(grid, x, y1, y2))
						continue;
				}
				result = new int[] { x, y1, x, y2 };
				break switch1;
			}
			break;
		}
		case 2: { // RIGHT
			// Same walk to the right, with column cols as the outside lane.
			for (int x = startX + 1; x <= cols; x++) {
				if (x != cols) {
					if ((grid[y1][x] != -1) || (grid[y2][x] != -1))
						break switch1;
					if (!isColumnClear(grid, x, y1, y2))
						continue;
				}
				result = new int[] { x, y1, x, y2 };
				break switch1;
			}
			break;
		}
		}
		return result;
	}

	/**
	 * 扫描垂直方向 找出过两点之间的路径 可经过棋盘外侧
	 */
	private final int[] scanColumn(int[][] grid, int startY, int x1, int x2, int dir) {
		int[] result = null;
		int rows = grid.length;
		switch1: switch (dir) {
		case 1: { // UP
			// Walks up from startY with row -1 as the outside lane; both columns must stay empty
			// at each row.
			for (int y = startY - 1; y > -2; y--) {
				if (y != -1) {
					if ((grid[y][x1] != -1) || (grid[y][x2] != -1))
						break switch1;
					if (!isRowClear(grid, y, x1, x2))
						continue;
				}
				result = new int[] { x1, y, x2, y };
				break switch1;
			}
			break;
		}
		case 2: { // DOWN
			// Same walk downward, with row rows as the outside lane.
			for (int y = startY + 1; y <= rows; y++) {
				if (y != rows) {
					if ((grid[y][x1] != -1) || (grid[y][x2] != -1))
						break switch1;
					if (!isRowClear(grid, y, x1, x2))
						continue;
				}
				result = new int[] { x1, y, x2, y };
				break switch1;
			}
			break;
		}
		}
		return result;
	}

	/**
	 * 释放保存的排名
	 */
	public final void release() {
		rankScores = null;
		rankNames = null;
		// rs is null afterwards, so open must run again before another saveScore.
		rs.close();
		rs = null;
	}

	/**
	 * 载入排行榜数据
	 */
	public final boolean open() {
		rs = new ScoreStore();
		// A new store is opened on every call, and rankLoaded is reset so the next save takes the
		// first branch unless it is set elsewhere.
		rs.open("nlclhkg");
		rankLoaded = false;
		return true;
	}

	/**
	 * 保存排名（使用外部传入的名字）
	 */
	public final void saveScore(String name) {
		// Entries are stored as name, '#', score, e.g. a name with 350 points becomes that name
		// followed by "#350".
		String newEntry = name + "#" + score;
		if (!rankLoaded) {
			rs.writeRecord("ph" + newEntry);
		} else {
			// Finds the lowest loaded score; strict < keeps the first of equal scores, so {300,
			// 120, 120} picks index 1, and that entry is passed to writeRecord along with the new
			// one.
			int minIdx = 0;
			int minVal = rankScores[0];
			for (int i = 1; i < rankScores.length; i++) {
				if (rankScores[i] < minVal) {
					minIdx = i;
					minVal = rankScores[minIdx];
				}
			}
			rs.writeRecord(newEntry, "ph" + rankNames[minIdx] + "#" + rankScores[minIdx]);
		}
		// The store is closed after every save.
		release();
	}
}
