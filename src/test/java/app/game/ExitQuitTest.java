package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

/** 退出, a tap in the bottom-right corner of the exit screen, ends the MIDlet with no request. */
public class ExitQuitTest {
	@Test
	public void quitEndsWithoutRequest() throws Throwable {
		Emulator.run(ExitQuitTest.class, "quitEndsWithoutRequestBody");
	}

	public static void quitEndsWithoutRequestBody() throws Throwable {
		Emulator.recordRequests();
		Emulator.key(-7);
		Emulator.tap(GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5);
		assertEquals("", Emulator.requests());
		assertTrue(Emulator.ended());
	}
}
