package app.game;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Wraps one Player at a time. Callers stop the previous one before play creates a new one.
 */
public final class SoundPlayer implements PlayerListener {
	Player player;

	public final void play(final byte[] data, final String type, final int loops) {
		try {
			this.player = Manager.createPlayer(new ByteArrayInputStream(data), type);
			// A looping player posts endOfMedia at the end of every pass, so only a sound that
			// plays a set number of times is closed by playerUpdate.
			if (loops != -1) {
				this.player.addPlayerListener(this);
			}
			this.player.realize();
			this.player.setLoopCount(loops);
			this.player.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void playerUpdate(final Player source, final String event, final Object data) {
		if (event == END_OF_MEDIA && source == this.player) {
			try {
				this.stop();
			} catch (Exception ex) {
				System.out.println("==========+++++++++++");
			}
		}
	}

	/**
	 * Closing and nulling the player makes repeated stop calls do nothing.
	 */
	public final void stop() {
		if (this.player != null) {
			this.player.close();
			this.player = null;
		}
	}
}
