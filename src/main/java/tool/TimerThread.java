package tool;

import app.game.GameCanvas;

/**
 * One frame loop per timer id. Each frame runs GameCanvas.dispatchTimer(id), which calls tick.
 * An untimed timer (the repaint timer, id 1) delivers the recorded key and pointer input and then
 * fires every frame; a timed one (the key-repeat timer, id 2) fires once when its interval has run
 * since the scheduled start, and a start of 0 leaves it idle.
 */
public final class TimerThread extends Thread {
	/** 40 ms a frame, 25 frames a second. */
	private static final int FRAME_TIME = 40;

	private final int id;
	private final GameCanvas canvas;
	private final boolean timed;
	private long startTime;
	private int interval;

	public TimerThread(final int id, final GameCanvas canvas, final boolean timed) {
		this.id = id;
		this.canvas = canvas;
		this.timed = timed;
	}

	public final boolean isRunning() {
		return this.isAlive();
	}

	public final synchronized void schedule(final long start, final int interval) {
		this.startTime = start;
		this.interval = interval;
	}

	public final void tick() {
		if (this.timed) {
			synchronized (this) {
				if (this.startTime == 0 || System.currentTimeMillis() - this.startTime < this.interval) {
					return;
				}
				this.startTime = 0;
			}
		} else {
			this.canvas.dispatchHeldKey();
			this.canvas.dispatchPointer();
		}
		this.canvas.simulateKey(this.id);
	}

	public final void run() {
		while (true) {
			final long frameStart = System.currentTimeMillis();
			try {
				GameCanvas.dispatchTimer(this.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final long left = FRAME_TIME - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(left > 1 ? left : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
