package com.calmenia.overlay;

import android.graphics.Typeface;

import com.calmenia.InAppService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts bundled as class resources next to the SDK classes (com/calmenia/). A font is
 * copied to a temporary file once, since Typeface reads only files, and kept for later calls.
 */
public final class FontLoader {
	private static Map<String, Typeface> fonts;

	/** Prepares the font cache; later calls keep the fonts already loaded. */
	public static synchronized void initialize() {
		if (fonts == null) {
			fonts = new HashMap<String, Typeface>();
		}
	}

	/** The named font, or the default typeface when the resource is missing or unreadable. */
	public final Typeface loadFont(String name) {
		// The map is created under the class lock before the lock below reads it.
		initialize();
		synchronized (FontLoader.class) {
			Typeface typeface = fonts.get(name);
			if (typeface == null) {
				typeface = readFont(name);
				// Fallbacks are cached too, so a missing or broken font is read only once, not on
				// every call.
				fonts.put(name, typeface);
			}
			return typeface;
		}
	}

	private static Typeface readFont(String name) {
		InputStream in = InAppService.class.getResourceAsStream(name);
		if (in == null) {
			return Typeface.DEFAULT;
		}
		try {
			File file = File.createTempFile("font", "_" + name);
			// The copy is only needed until Typeface has read it.
			file.deleteOnExit();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
			return Typeface.createFromFile(file);
		} catch (IOException e) {
			return Typeface.DEFAULT;
		} catch (RuntimeException e) {
			// createFromFile throws when the file is not a font.
			return Typeface.DEFAULT;
		} finally {
			// The resource stream is closed on every path, the fallbacks included.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
