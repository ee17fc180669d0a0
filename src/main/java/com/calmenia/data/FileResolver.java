package com.calmenia.data;

import java.io.File;

/**
 * Maps a download URL to its file in a folder, named after the URL's last path segment.
 */
public final class FileResolver {
	private final File dir;

	public FileResolver(String dirPath) {
		dir = new File(dirPath);
		dir.mkdirs();
	}

	public final File getFile(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return new File(dir, name);
	}
}
