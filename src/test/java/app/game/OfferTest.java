package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

import game.BoardLayout;
import game.TileBoard;

/** Levels past levelStep need the activation, and SMS billing refuses here. */
public class OfferTest {
	@Test
	public void refusedOrDeclinedOfferEndsGame() throws Throwable {
		Emulator.run(OfferTest.class, "refusedOrDeclinedOfferEndsGameBody");
	}

	/** Plays levels up to the first one that is not free. */
	static void reachPaidLevel(final TileBoard b) {
		while (b.level <= BoardLayout.levelStep) {
			b.startLevel(false);
		}
		Emulator.frames(1);
	}

	public static void refusedOrDeclinedOfferEndsGameBody() throws Throwable {
		final PlayScreen screen = Emulator.screen();
		assertFalse(GameCanvas.ready);
		reachPaidLevel(screen.board);
		assertTrue(screen.offerShowing);
		final int energy = screen.board.energy;
		Emulator.play(100);
		assertEquals(energy, screen.board.energy);
		// 确定: the stand-in refuses the request
		Emulator.key(-6);
		assertFalse(screen.offerShowing);
		assertNotNull(screen.nameBox);
		assertFalse(GameCanvas.ready);
		final ScoreStore store = new ScoreStore();
		store.open("nlclhkg");
		assertEquals(0, store.read("jifeibiaozhi").size());
		store.close();
		Emulator.command();
		assertEquals(1, screen.board.level);
		// 返回
		reachPaidLevel(screen.board);
		Emulator.key(-7);
		assertFalse(screen.offerShowing);
		assertNotNull(screen.nameBox);
	}
}
