/*
 * Checks item effects on a full board built by TileBoardTest: cast gives the witch exactly one of
 * 22 effect flags, then runs 100 ms updates until the effect is inactive. The tests cover timed
 * effects running out, energy and score stopping at their bounds, refill after a shuffle, grids
 * restored when rules end, and pairs clearing under a grid rule.
 */
package game;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The witch's item effects and the rules they rest on. */
public class EffectsTest {
	/**
	 * Runs TileBoardTest's screen setup before any board here is built.
	 */
	@BeforeClass
	public static void screen() {
		TileBoardTest.screen();
	}

	/** The witch comes with this effect alone and casts it. */
	static void cast(final TileBoard b, final int effect) {
		// A fresh array drops any flag left by an earlier cast.
		b.effects.flags = new boolean[22];
		b.effects.flags[effect] = true;
		b.effects.summonWitch(b);
		assertTrue(b.effects.active);
		// Allows at most 100 steps of 100 ms; the assert below fails if the effect outlasts them.
		for (int i = 0; i < 100 && b.effects.active; i++) {
			b.update(100);
		}
		assertFalse(b.effects.active);
	}

	@Test
	public void timedEffectsEndAfterTheirDuration() {
		final TileBoard b = TileBoardTest.board(TileBoardTest.FULL);
		cast(b, 0);
		// Effect 0's state is still 1 after 3900 ms and drops to 0 at 4000 ms.
		b.update(3900);
		assertEquals(1, b.effects.effectStates[0][0]);
		b.update(100);
		assertEquals(0, b.effects.effectStates[0][0]);
		// time stands still for 5000 ms, then runs again
		cast(b, 14);
		final int energy = b.energy;
		b.update(4900);
		assertEquals(energy, b.energy);
		// The two 100 ms updates after the 5000 ms mark take 200 energy in all.
		b.update(100);
		b.update(100);
		assertEquals(energy - 200, b.energy);
	}

	@Test
	public void energyAndScoreStayWithinBounds() {
		final TileBoard b = TileBoardTest.board(TileBoardTest.FULL);
		// Each case starts near a bound and expects the result to stop exactly at maxEnergy or 0.
		b.energy = b.maxEnergy - 1000;
		cast(b, 18);
		assertEquals(b.maxEnergy, b.energy);
		b.energy = 1000;
		cast(b, 17);
		assertEquals(0, b.energy);
		b.score = 100;
		cast(b, 12);
		assertEquals(0, b.score);
	}

	@Test
	public void shuffleLeavesRefillWorking() {
		final TileBoard b = TileBoardTest.board(TileBoardTest.FULL);
		b.board[1][1] = b.board[3][3] = -1;
		b.shownBoard[1][1] = b.shownBoard[3][3] = -1;
		b.matchedCount = 2;
		cast(b, 13);
		// the shuffle brings no other rule with it
		assertEquals(0, b.tasks.ruleStates[2][0]);
		// With settled set, one update just past dropInterval and up to 100 steps of 40 ms must
		// leave busy false and every cell, the two emptied ones included, holding a tile.
		b.settled = true;
		b.update(b.dropInterval + 1);
		for (int i = 0; i < 100 && b.busy; i++) {
			b.update(40);
		}
		assertFalse(b.busy);
		for (int r = 0; r < BoardLayout.rows; r++) {
			for (int c = 0; c < BoardLayout.cols; c++) {
				assertTrue(b.board[r][c] >= 0);
			}
		}
	}

	@Test
	public void gridRulesRedrawTheBoardWhenTheyEnd() {
		// the hide rule ends while a line is covered: every other tile shows again
		TileBoard b = TileBoardTest.board(TileBoardTest.FULL);
		cast(b, 10);
		b.update(1000);
		cast(b, 21);
		b.update(4000);
		assertEquals(0, b.tasks.ruleStates[0][0]);
		for (int r = 0; r < BoardLayout.rows; r++) {
			for (int c = 0; c < BoardLayout.cols; c++) {
				// Cells of 10 are the covered ones, so they are left out of the comparison.
				if (b.tasks.grid[r][c] != 10) {
					assertEquals(b.shownBoard[r][c], b.tasks.grid[r][c]);
				}
			}
		}
		// the cover ends while tiles are hidden: the line is no longer covered
		b = TileBoardTest.board(TileBoardTest.FULL);
		cast(b, 21);
		b.update(1000);
		cast(b, 10);
		b.update(4000);
		assertEquals(0, b.tasks.ruleStates[1][0]);
		for (int r = 0; r < BoardLayout.rows; r++) {
			for (int c = 0; c < BoardLayout.cols; c++) {
				assertTrue(b.tasks.grid[r][c] != 10);
			}
		}
	}

	@Test
	public void anyPairRuleClearsTheBoardUnderAGridRule() {
		final TileBoard b = TileBoardTest.board(TileBoardTest.FULL);
		cast(b, 19);
		cast(b, 10);
		final int[] cells = new int[2];
		// Takes the first two cells, in row-major order, whose grid value is not -1; index i is
		// row i / cols, column i % cols.
		for (int i = 0, picked = 0; picked < 2; i++) {
			if (b.tasks.grid[i / BoardLayout.cols][i % BoardLayout.cols] != -1) {
				cells[picked++] = i;
			}
		}
		for (int k = 0; k < 2; k++) {
			// Taps 5 px inside each 39 px cell: with 5 columns, index 7 is row 1, column 2, tapped
			// at boardX + 83, boardY + 44.
			b.selectAt(BoardLayout.boardX + cells[k] % BoardLayout.cols * 39 + 5, BoardLayout.boardY + cells[k] / BoardLayout.cols * 39 + 5);
		}
		for (int k = 0; k < 2; k++) {
			assertEquals(-1, b.board[cells[k] / BoardLayout.cols][cells[k] % BoardLayout.cols]);
		}
		// The two cells are not chosen to match, yet both clear and matchedCount counts 2.
		assertEquals(2, b.matchedCount);
	}
}
