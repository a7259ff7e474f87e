package app.game;

import java.lang.reflect.InvocationTargetException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in a headless MicroEmulator with a 240x320 screen and runs
 * test bodies inside the emulator's MIDlet class loader, beside the game's own classes. Its frame
 * loop is stopped, so each frame runs when a test asks for it, through the same timer call.
 */
public final class Emulator {
	private static ClassLoader loader;

	/**
	 * Runs the public static method name of test inside the MIDlet class loader.
	 */
	public static synchronized void run(final Class test, final String name) throws Throwable {
		if (loader == null) {
			Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclasspath", "target/classes",
					"--appclasspath", "target/test-classes", "app.game.MM" });
			loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			loader.loadClass(Emulator.class.getName()).getMethod("stopFrameLoop").invoke(null);
		}
		try {
			loader.loadClass(test.getName()).getMethod(name).invoke(null);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public static void stopFrameLoop() throws InterruptedException {
		GameCanvas.repaintTimer.interrupt();
		GameCanvas.repaintTimer.join();
	}

	/** Runs n frames: input is delivered, the board advances and is painted. */
	public static void frames(final int n) {
		for (int i = 0; i < n; ++i) {
			GameCanvas.dispatchTimer(1);
		}
	}

	/** The screen the player sees. */
	public static PlayScreen screen() {
		return (PlayScreen) GameCanvas.currentScreen;
	}
}
