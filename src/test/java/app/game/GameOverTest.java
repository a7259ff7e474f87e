/*
 * Lets a game run out of time in the emulator: the name box appears with the score, the board
 * stops while it is up, and its OK saves the score and starts a new game at level 1.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

/** When time runs out the player's name and score are saved and a new game starts. */
public class GameOverTest {
	@Test
	public void timeOutSavesScore() throws Throwable {
		Emulator.run(GameOverTest.class, "timeOutSavesScoreBody");
	}

	public static void timeOutSavesScoreBody() throws Throwable {
		final PlayScreen screen = Emulator.screen();
		screen.board.score = 70;
		screen.board.energy = 1;
		Emulator.play(100);
		assertNotNull(screen.nameBox);
		assertEquals("\u5f97\u5206 70", screen.nameBox.getTitle());
		// Energy stays the same across this play because drawScene skips the board update while
		// nameBox is set.
		Emulator.play(100);
		final int before = screen.board.energy;
		Emulator.play(100);
		assertEquals(before, screen.board.energy);
		screen.nameBox.setString("Tester");
		Emulator.command();
		assertNull(screen.nameBox);
		final ScoreStore store = new ScoreStore();
		store.open("nlclhkg");
		// The saved record is ph, then the name, #, then the score.
		assertTrue(store.read("ph").contains("phTester#70"));
		store.close();
		assertEquals(1, screen.board.level);
		assertEquals(0, screen.board.score);
		assertSame(MM.canvas, MM.display.getCurrent());
	}
}
