package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

/** The right soft key shows the exit screen; 更多 opens the game channel and the MIDlet ends. */
public class ExitScreenTest {
	@Test
	public void moreOpensChannelAndEnds() throws Throwable {
		Emulator.run(ExitScreenTest.class, "moreOpensChannelAndEndsBody");
	}

	public static void moreOpensChannelAndEndsBody() throws Throwable {
		Emulator.recordRequests();
		Emulator.key(-7);
		assertTrue(GameCanvas.logoShowing);
		final int energy = Emulator.screen().board.energy;
		Emulator.play(100);
		assertEquals(energy, Emulator.screen().board.energy);
		Emulator.key(-6);
		assertEquals(GameLayout.gameUrl, Emulator.requests());
		assertTrue(Emulator.ended());
	}
}
