package app.game;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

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
		// An interrupt that lands while a frame is painting may be swallowed: repeat it.
		while (GameCanvas.repaintTimer.isAlive()) {
			GameCanvas.repaintTimer.interrupt();
			GameCanvas.repaintTimer.join(50);
		}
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
		input(0, code, 0);
	}

	/** A tap at x, y on the screen, then a frame. */
	public static void tap(final int x, final int y) throws Throwable {
		input(1, x, y);
	}

	/**
	 * While the exit screen shows, input acts at once and may end the MIDlet, so no frame follows.
	 */
	private static void input(final int kind, final int a, final int b) throws Throwable {
		final boolean direct = GameCanvas.logoShowing;
		host("hostInput", new Class[] { int.class, int.class, int.class }, new Object[] { new Integer(kind), new Integer(a), new Integer(b) });
		if (direct) {
			Thread.sleep(100);
		} else {
			delivered();
		}
	}

	/** The emulator hands input on from its own thread: waits until the canvas has it, then runs a frame. */
	private static void delivered() throws InterruptedException {
		for (int i = 0; i < 50 && !MM.canvas.keyDown && !MM.canvas.pointerDown; ++i) {
			Thread.sleep(10);
		}
		frames(1);
	}

	/** Fires the first command of the screen shown, as its soft button does, then runs a frame. */
	public static void command() throws Throwable {
		host("hostCommand", new Class[0], new Object[0]);
		Thread.sleep(100);
		frames(1);
	}

	public static void hostCommand() throws Exception {
		final DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		final Displayable shown = display.getCurrent();
		final Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Object first = ((Vector) commands.invoke(shown)).elementAt(0);
		if (!(first instanceof Command)) {
			first = first.getClass().getMethod("getCommand").invoke(first);
		}
		display.commandAction((Command) first, shown);
	}

	/** Puts a paying SMS connector in place of the stand-in that refuses. */
	public static void payingSms() throws Throwable {
		host("hostPayingSms", new Class[0], new Object[0]);
	}

	/** The address and text of the last SMS the paying connector took, space-separated. */
	public static String sentSms() throws Throwable {
		return (String) host("hostSent", new Class[0], new Object[0]);
	}

	/** From now on the URLs the MIDlet asks the platform to open are recorded. */
	public static void recordRequests() throws Throwable {
		host("hostRecordRequests", new Class[0], new Object[0]);
	}

	/** The recorded URLs, space-separated. */
	public static String requests() throws Throwable {
		Thread.sleep(200);
		return (String) host("hostRequests", new Class[0], new Object[0]);
	}

	/** Whether the game's MIDlet has ended. */
	public static boolean ended() throws Throwable {
		return ((Boolean) host("hostEnded", new Class[0], new Object[0])).booleanValue();
	}

	private static String sent = "";
	private static String requested = "";

	/** Answers the Object methods for a proxy and returns null for them, or does nothing. */
	private static Object objectMethod(final Object proxy, final Method m, final Object[] args) {
		if (m.getName().equals("hashCode")) {
			return new Integer(System.identityHashCode(proxy));
		}
		if (m.getName().equals("equals")) {
			return Boolean.valueOf(proxy == args[0]);
		}
		return m.getName().equals("toString") ? "test proxy" : null;
	}

	public static void hostPayingSms() {
		final Object paying = Proxy.newProxyInstance(Emulator.class.getClassLoader(),
				new Class[] { ConnectorDelegate.class, MessageConnection.class, TextMessage.class }, new InvocationHandler() {
					public Object invoke(final Object proxy, final Method m, final Object[] args) {
						final String name = m.getName();
						if (name.startsWith("open") || name.equals("newMessage")) {
							return proxy;
						}
						if (name.equals("setAddress") || name.equals("setPayloadText")) {
							sent = (sent + " " + args[0]).trim();
						}
						return objectMethod(proxy, m, args);
					}
				});
		ImplFactory.registerGCF("sms", paying);
	}

	public static String hostSent() {
		return sent;
	}

	public static void hostRecordRequests() {
		final MicroEmulator real = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(final Object proxy, final Method m, final Object[] args) throws Throwable {
						if (m.getName().equals("platformRequest")) {
							requested = (requested + " " + args[0]).trim();
						}
						return m.getDeclaringClass() == Object.class ? objectMethod(proxy, m, args) : m.invoke(real, args);
					}
				}));
	}

	public static String hostRequests() {
		return requested;
	}

	public static Boolean hostEnded() {
		return Boolean.valueOf(MIDletBridge.getMIDletContext(midlet) == null || MIDletBridge.getCurrentMIDlet() != midlet);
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
