package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
	@Test
	public void smoke() throws Throwable {
		Emulator.run(PlayTest.class, "smokeBody");
	}

	public static void smokeBody() {
		int e = Emulator.screen().board.energy;
		Emulator.frames(3);
		assertTrue(Emulator.screen().board.energy < e);
		assertEquals(240, GameCanvas.screenWidth);
	}
}
