package app.game;

import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Text records in one record store, read in the order they were added. Errors are printed and
 * leave the store as it was.
 */
public final class ScoreStore {
	private RecordStore store;

	public final void open(final String name) {
		try {
			this.store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each record's text by its id, oldest first; ids of deleted records hold null.
	 */
	private final String[] texts() throws Exception {
		final String[] texts = new String[this.store.getNextRecordID()];
		for (int id = 1; id < texts.length; ++id) {
			try {
				final byte[] data = this.store.getRecord(id);
				texts[id] = data == null ? "" : new String(data, "UTF-8");
			} catch (InvalidRecordIDException deleted) {
			}
		}
		return texts;
	}

	/**
	 * The records whose text starts with prefix, oldest first.
	 */
	public final Vector read(final String prefix) {
		final Vector found = new Vector();
		try {
			final String[] texts = this.texts();
			for (int id = 1; id < texts.length; ++id) {
				if (texts[id] != null && texts[id].startsWith(prefix)) {
					found.addElement(texts[id]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	public final void writeRecord(final String s) {
		try {
			final byte[] data = s.getBytes("UTF-8");
			this.store.addRecord(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the first record whose text equals old; nothing is written when there is none.
	 */
	public final void writeRecord(final String s, final String old) {
		try {
			final String[] texts = this.texts();
			for (int id = 1; id < texts.length; ++id) {
				if (old.equals(texts[id])) {
					final byte[] data = s.getBytes("UTF-8");
					this.store.setRecord(id, data, 0, data.length);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void close() {
		try {
			this.store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
