package game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameCanvas;

/** The board's rules on the 5x6 board of a 240x320 screen. */
public class TileBoardTest {
	@BeforeClass
	public static void screen() {
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;
		BoardLayout.layoutBoard();
	}

	/** A new game whose board is given row by row: a digit is a tile, '.' an empty cell. */
	static TileBoard board(final String[] rows) {
		final TileBoard b = new TileBoard();
		b.startLevel(true);
		for (int r = 0; r < BoardLayout.rows; r++) {
			for (int c = 0; c < BoardLayout.cols; c++) {
				final char ch = rows[r].charAt(c);
				b.board[r][c] = ch == '.' ? -1 : ch - '0';
				b.shownBoard[r][c] = b.board[r][c];
			}
		}
		b.settled = true;
		return b;
	}

	static final String[] FULL = { "01234", "56789", "12340", "67895", "23401", "78956" };

	static void assertPath(final int[] expected, final TileBoard b, final int x1, final int y1, final int x2, final int y2) {
		assertArrayEquals(expected, b.findPath(b.board, BoardLayout.cols, BoardLayout.rows, x1, y1, x2, y2));
	}

	@Test
	public void pathsOfAtMostTwoTurns() {
		// straight along a row
		assertPath(new int[] { 0, 0, 3, 0 }, board(new String[] { "0..01", "23456", "78912", "34567", "89123", "45678" }), 0, 0, 3, 0);
		// one turn at the empty corner (0, 2)
		assertPath(new int[] { 0, 2, 0, 2 }, board(new String[] { "01111", ".1111", "...01", "11111", "11111", "11111" }), 0, 0, 3, 2);
		// two turns through column 1
		assertPath(new int[] { 1, 0, 1, 2 }, board(new String[] { "0.111", "1.111", "1.011", "11111", "11111", "11111" }), 0, 0, 2, 2);
		// around the top edge, through the outer ring
		assertPath(new int[] { 0, -1, 3, -1 }, board(FULL), 0, 0, 3, 0);
		// blocked on every side
		assertNull(board(FULL).findPath(board(FULL).board, BoardLayout.cols, BoardLayout.rows, 1, 1, 3, 3));
	}

	@Test
	public void cursorWrapsAndSkipsEmptyLines() {
		final TileBoard b = board(new String[] { "01.34", "56.89", "12.40", "67.95", "23.01", "78.56" });
		b.moveCursor(2);
		assertEquals(4, b.cursorCol);
		b.moveCursor(2);
		b.moveCursor(2);
		assertEquals(1, b.cursorCol);
		b.moveCursor(1);
		assertEquals(5, b.cursorRow);
	}

	@Test
	public void refillSlidesInFromTheDirectionThatCycles() {
		final TileBoard b = board(FULL);
		final int[][] from = { { -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 } };
		for (int dir = 0; dir < 4; dir++) {
			assertEquals(dir, b.dropDirection);
			final int behind = b.board[2 + from[dir][0]][2 + from[dir][1]];
			b.board[2][2] = -1;
			b.shownBoard[2][2] = -1;
			b.matchedCount = 1;
			b.settled = true;
			b.update(b.dropInterval - 10);
			assertFalse(b.busy);
			b.update(20);
			assertTrue(b.busy);
			for (int i = 0; i < 100 && b.busy; i++) {
				b.update(40);
			}
			assertFalse(b.busy);
			assertEquals(0, b.matchedCount);
			assertEquals(behind, b.board[2][2]);
			for (int r = 0; r < BoardLayout.rows; r++) {
				for (int c = 0; c < BoardLayout.cols; c++) {
					assertTrue(b.board[r][c] >= 0);
				}
			}
		}
		assertEquals(0, b.dropDirection);
	}

	@Test
	public void scoreGoalRaisesLevelAndSummonsWitch() {
		final TileBoard b = board(new String[] { "0..01", "23456", "78912", "34567", "89123", "45678" });
		b.score = 90;
		b.energy = 1000;
		// only the effect the new level switches on can come
		b.effects.flags[8] = false;
		b.effects.flags[9] = false;
		b.selectAt(BoardLayout.boardX + 5, BoardLayout.boardY + 5);
		b.selectAt(BoardLayout.boardX + 3 * 39 + 5, BoardLayout.boardY + 5);
		assertEquals(100, b.score);
		assertEquals(2, b.level);
		assertEquals(300, b.scoreGoal);
		assertEquals(b.maxEnergy, b.energy);
		assertTrue(b.levelUp);
		assertTrue(b.effects.flags[2]);
		assertTrue(b.effects.active);
		// while the witch comes, time stands and the cursor does not move
		b.moveCursor(5);
		assertEquals(3, b.cursorCol);
		for (int i = 0; i < 100 && b.effects.active; i++) {
			b.update(100);
		}
		assertFalse(b.effects.active);
		assertEquals(b.maxEnergy, b.energy);
		// she brought the hint: a linkable pair blinks
		assertEquals(4, b.tasks.hint[0].length);
	}
}
