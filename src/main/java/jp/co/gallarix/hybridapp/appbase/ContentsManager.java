package jp.co.gallarix.hybridapp.appbase;

import android.content.Context;

import java.io.File;

/**
 * Keeps the files that the APIs save, under files/contents.
 */
public final class ContentsManager {
	private static final ContentsManager instance = new ContentsManager();

	public static ContentsManager getInstance() {
		return instance;
	}

	/**
	 * Moves the file into files/contents and returns the new file, or null when the move fails.
	 */
	public File saveToContents(Context context, File file) {
		File directory = new File(context.getFilesDir(), "contents");
		File destination = new File(directory, file.getName());
		directory.mkdirs();
		// Only a rename, so the source must be on the same file system as files/contents;
		// otherwise null.
		return file.renameTo(destination) ? destination : null;
	}
}
