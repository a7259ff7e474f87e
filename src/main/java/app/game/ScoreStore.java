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
	 * Walks the records oldest first. With found, collects the texts that start with prefix and
	 * returns -1; without, returns the id of the first record whose text equals prefix, or -1.
	 */
	private final int find(final String prefix, final Vector found) {
		try {
			final int next = this.store.getNextRecordID();
			for (int id = 1; id < next; ++id) {
				final String text;
				try {
					final byte[] data = this.store.getRecord(id);
					text = data == null ? "" : new String(data, "UTF-8");
				} catch (InvalidRecordIDException deleted) {
					continue;
				}
				if (found == null ? text.equals(prefix) : text.startsWith(prefix)) {
					if (found == null) {
						return id;
					}
					found.addElement(text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The records whose text starts with prefix, oldest first.
	 */
	public final Vector read(final String prefix) {
		final Vector found = new Vector();
		this.find(prefix, found);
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
		final int id = this.find(old, null);
		if (id < 0) {
			return;
		}
		try {
			final byte[] data = s.getBytes("UTF-8");
			this.store.setRecord(id, data, 0, data.length);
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
