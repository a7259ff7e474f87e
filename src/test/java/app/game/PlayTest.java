package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

import game.BoardLayout;
import game.TileBoard;

/** The game as the player meets it, in a headless MicroEmulator. */
public class PlayTest {
	@Test
	public void linksPairAndRefills() throws Throwable {
		Emulator.run(PlayTest.class, "linksPairAndRefillsBody");
	}

	public static void linksPairAndRefillsBody() throws Throwable {
		final TileBoard b = Emulator.screen().board;
		assertEquals(5, BoardLayout.cols);
		assertEquals(6, BoardLayout.rows);
		// Row 0 holds a pair that only a line around the top edge links.
		final int[] row = { 0, 1, 2, 0, 3 };
		System.arraycopy(row, 0, b.board[0], 0, 5);
		System.arraycopy(row, 0, b.shownBoard[0], 0, 5);
		b.energy = b.maxEnergy / 2;
		Emulator.key(54);
		Emulator.key(54);
		Emulator.key(54);
		assertEquals(3, b.cursorCol);
		Emulator.key(-5);
		assertEquals(3, b.selectedCol);
		// a tap on the other tile of the pair
		Emulator.tap(BoardLayout.boardX + 18, BoardLayout.boardY + 18);
		assertEquals(-1, b.board[0][0]);
		assertEquals(-1, b.board[0][3]);
		assertEquals(10, b.score);
		assertTrue(b.energy > b.maxEnergy / 2);
		Emulator.play(b.dropInterval + 1500);
		assertFalse(b.busy);
		assertTrue(b.board[0][0] >= 0 && b.board[0][3] >= 0);
		assertEquals(1, b.dropDirection);
	}
}
