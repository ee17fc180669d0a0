package com.calmenia;

/**
 * The colour choices of the icon settings screen, by index.
 */
final class SettingsHelper {
	final String[] colors;

	SettingsHelper() {
		// Choices are picked by index, so reordering changes which colour an index means.
		colors = new String[] { "Red", "Green", "Blue", "Pink", "Gray" };
	}
}
