package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

/** With a paying SMS connector, which lies among the tests alone, the activation goes through. */
public class PaidOfferTest {
	@Test
	public void paidOfferPlaysOn() throws Throwable {
		Emulator.run(PaidOfferTest.class, "paidOfferPlaysOnBody");
	}

	public static void paidOfferPlaysOnBody() throws Throwable {
		final PlayScreen screen = Emulator.screen();
		Emulator.payingSms();
		OfferTest.reachPaidLevel(screen.board);
		assertTrue(screen.offerShowing);
		Emulator.key(-6);
		assertEquals("sms://" + GameLayout.smsNumber + " " + GameLayout.smsText, Emulator.sentSms());
		assertFalse(screen.offerShowing);
		assertNull(screen.nameBox);
		assertTrue(GameCanvas.ready);
		final ScoreStore store = new ScoreStore();
		store.open("nlclhkg");
		assertEquals("jifeibiaozhi#1c2h3g#", store.read("jifeibiaozhi").elementAt(0));
		store.close();
		// the game goes on, past the next level too
		screen.board.startLevel(false);
		final int energy = screen.board.energy;
		Emulator.play(100);
		assertFalse(screen.offerShowing);
		assertTrue(screen.board.energy < energy);
	}
}
