/*
 * Checks through reflection that the started game holds a looping MIDI player, and that the cached
 * bytes of menu_music.mid equal the file in the jar.
 */
package app.game;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/** The music starts with the game through MicroEmulator's MMAPI. */
public class SoundTest {
	@Test
	public void musicStartsWithGame() throws Throwable {
		Emulator.run(SoundTest.class, "musicStartsWithGameBody");
	}

	public static void musicStartsWithGameBody() throws Exception {
		final Field soundPlayer = GameCanvas.class.getDeclaredField("soundPlayer");
		soundPlayer.setAccessible(true);
		assertNotNull(soundPlayer.get(null));
		final Player player = ((SoundPlayer) soundPlayer.get(null)).player;
		assertEquals("audio/midi", player.getContentType());
		final Field loops = player.getClass().getDeclaredField("iLoopCount");
		loops.setAccessible(true);
		// In MMAPI a loop count of -1 means the player repeats without end.
		assertEquals(-1, loops.getInt(player));
		final InputStream in = MM.class.getResourceAsStream("/res/menu_music.mid");
		// The buffer is soundSizes[0] bytes long, so the arrays can only match when that entry
		// equals this file's length.
		final byte[] file = new byte[GameCanvas.soundSizes[0]];
		final int length = in.read(file);
		assertTrue(length > 0);
		assertArrayEquals(file, GameCanvas.soundData[GameCanvas.indexOfSound("menu_music.mid")]);
	}
}
