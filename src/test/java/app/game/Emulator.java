package app.game;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in a headless MicroEmulator with a 240x320 screen and runs
 * test bodies inside the emulator's MIDlet class loader, beside the game's own classes. Its frame
 * loop is stopped, so each frame runs when a test asks for it, through the same timer call.
 *
 * That loader keeps its own copies of the emulator's org.microemu classes, so input goes to the
 * emulator through this class as the system class loader holds it (host).
 */
public final class Emulator {
	private static ClassLoader loader;
	private static MIDlet midlet;

	/**
	 * Runs the public static method name of test inside the MIDlet class loader.
	 */
	public static synchronized void run(final Class test, final String name) throws Throwable {
		if (loader == null) {
			Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclasspath", "target/classes",
					"--appclasspath", "target/test-classes", "app.game.MM" });
			midlet = MIDletBridge.getCurrentMIDlet();
			loader = midlet.getClass().getClassLoader();
			loader.loadClass(Emulator.class.getName()).getMethod("stopFrameLoop").invoke(null);
		}
		invoke(loader.loadClass(test.getName()), name, new Class[0], new Object[0]);
	}

	private static Object invoke(final Class c, final String name, final Class[] types, final Object[] args) throws Throwable {
		try {
			return c.getMethod(name, types).invoke(null, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Calls the system class loader's copy of this class. */
	private static Object host(final String name, final Class[] types, final Object[] args) throws Throwable {
		return invoke(ClassLoader.getSystemClassLoader().loadClass(Emulator.class.getName()), name, types, args);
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

	/** Runs frames for ms milliseconds of real time, one every 40 ms. */
	public static void play(final int ms) throws InterruptedException {
		final long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(40);
			frames(1);
		}
	}

	/** Presses and releases a key as the emulator's keyboard does, then runs a frame. */
	public static void key(final int code) throws Throwable {
		host("hostInput", new Class[] { int.class, int.class, int.class }, new Object[] { new Integer(0), new Integer(code), new Integer(0) });
		delivered();
	}

	/** A tap at x, y on the screen, then a frame. */
	public static void tap(final int x, final int y) throws Throwable {
		host("hostInput", new Class[] { int.class, int.class, int.class }, new Object[] { new Integer(1), new Integer(x), new Integer(y) });
		delivered();
	}

	/** The emulator hands input on from its own thread: waits until the canvas has it, then runs a frame. */
	private static void delivered() throws InterruptedException {
		for (int i = 0; i < 50 && !MM.canvas.keyDown && !MM.canvas.pointerDown; ++i) {
			Thread.sleep(10);
		}
		frames(1);
	}

	public static void hostInput(final int kind, final int a, final int b) {
		final DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		if (kind == 0) {
			display.keyPressed(a);
			display.keyReleased(a);
		} else {
			display.pointerPressed(a, b);
			display.pointerReleased(a, b);
		}
	}

	/** The screen the player sees. */
	public static PlayScreen screen() {
		return (PlayScreen) GameCanvas.currentScreen;
	}
}
