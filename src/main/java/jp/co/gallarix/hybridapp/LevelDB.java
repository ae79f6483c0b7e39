package jp.co.gallarix.hybridapp;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.Options;
import org.iq80.leveldb.impl.Iq80DBFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A LevelDB database in a folder, which is created when missing; keys and values are UTF-8 text.
 */
public final class LevelDB {
	private final DB db;

	public LevelDB(File directory) throws IOException {
		// createIfMissing lets the first open build an empty database instead of failing.
		db = Iq80DBFactory.factory.open(directory, new Options().createIfMissing(true));
	}

	public void put(String key, String value) {
		// A null key or value throws before anything is written.
		db.put(key.getBytes(StandardCharsets.UTF_8), value.getBytes(StandardCharsets.UTF_8));
	}

	public void close() throws IOException {
		db.close();
	}
}
