package com.calmenia.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen size and the sizes derived from it: the icon grid (cells counted row by row from the top
 * left, with coordinates relative to the screen centre), the panel rows, the page indicator and
 * the stop dialog.
 */
public final class ScreenMetrics {
	private Context context;
	private DisplayMetrics displayMetrics;
	private int screenWidth;
	private int screenHeight;
	private int densityDpi;
	private int screenSize;
	private int scaleUnit;
	private int columnCount;
	private int rowCount;
	private int cellSize;
	private int smallIconSize;
	private int rowHeight;
	private int itemWidth;
	private int indicatorHeight;
	private int sideMargin;
	private int verticalPadding;
	private int itemPadding;
	private int dialogWidth;
	private int dialogHeight;
	private int dialogRowHeight;
	private int dialogButtonWidth;

	public ScreenMetrics(Context context, DisplayMetrics displayMetrics) {
		this.context = context;
		this.displayMetrics = displayMetrics;
		readScreen(displayMetrics);
	}

	private void readScreen(DisplayMetrics metrics) {
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		// One unit per whole density step, never less than one pixel.
		scaleUnit = Math.max(1, Math.round(metrics.density));
		// The mask keeps only the size bits of screenLayout: small, normal, large or xlarge.
		screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	/**
	 * Reads the current screen size again (it changes with the orientation) and recomputes every
	 * derived size.
	 */
	public final void computeScreenSize() {
		// Fetched again so the width and height follow the current orientation.
		displayMetrics = context.getResources().getDisplayMetrics();
		readScreen(displayMetrics);
		computeSizes();
	}

	/**
	 * Derives the grid and panel sizes from the screen size last read. The grid has 6 columns on
	 * normal screens, 8 on large and 10 on xlarge, so the big "M" cell (5, 7 or 9) ends the first
	 * row; cells are square and sized on the shorter screen side.
	 */
	public final void computeSizes() {
		// Small and undefined sizes fall through to 6 columns.
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			columnCount = 8;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			columnCount = 10;
		} else {
			columnCount = 6;
		}
		int shortSide = Math.min(screenWidth, screenHeight);
		// Example: a 720x1280 normal screen gives cellSize 720/6 = 120 and rowCount 1280/120 = 10.
		cellSize = shortSide / columnCount;
		// The check avoids a division by zero when the short side is smaller than the column
		// count.
		rowCount = cellSize > 0 ? screenHeight / cellSize : 0;
		// Ninety percent of the cell, truncated: 120 gives 108.
		smallIconSize = (int) (cellSize * 0.9);
		// A fifth of the short side, 144 on 720 px; the image column is as wide as the row is
		// high.
		rowHeight = shortSide / 5;
		itemWidth = rowHeight;
		// Paddings grow in whole density steps: at density 2 the indicator is 6 px and the side
		// margin 16 px.
		indicatorHeight = 3 * scaleUnit;
		sideMargin = 8 * scaleUnit;
		verticalPadding = 4 * scaleUnit;
		itemPadding = 5 * scaleUnit;
		// On a 720 px short side: width 612, row 612/7 = 87, height 435.
		dialogWidth = (int) (shortSide * 0.85);
		dialogRowHeight = dialogWidth / 7;
		// Two rows of title, the answer row with half a row above and below it, and the checkbox
		// row.
		dialogHeight = 5 * dialogRowHeight;
		// Multiplying before dividing keeps the precision: 612 * 2 / 5 = 244.
		dialogButtonWidth = dialogWidth * 2 / 5;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final int screenHeight() {
		return screenHeight;
	}

	public final int getScaleUnit() {
		return scaleUnit;
	}

	/** "ldpi", "mdpi", "hdpi", "xhdpi" or "xxhdpi" for the screen density. */
	public final String getDensityName() {
		// Each density up to and including a bucket maps to it; anything above xhigh is "xxhdpi".
		if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		} else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		} else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		} else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		}
		return "xxhdpi";
	}

	public final int getColumnCount() {
		return columnCount;
	}

	public final int getRowCount() {
		return rowCount;
	}

	/** Centre x of grid cell {@code index}, relative to the screen centre. */
	public final int getCellX(int index) {
		// computeSizes must run first, since a column count of 0 makes the modulo throw. Example
		// with 6 columns of 120: index 7 is column 1, so 120 - 360 + 60 = -180.
		return (index % columnCount) * cellSize - columnCount * cellSize / 2 + cellSize / 2;
	}

	/** Centre y of grid cell {@code index}, relative to the screen centre. */
	public final int getCellY(int index) {
		// Uses rowCount, so the grid is centred on the full screen height: with 10 rows of 120,
		// index 7 is row 1, so 120 - 600 + 60 = -420.
		return (index / columnCount) * cellSize - rowCount * cellSize / 2 + cellSize / 2;
	}

	public final int getIconWidth() {
		return cellSize;
	}

	public final int getIconHeight() {
		return cellSize;
	}

	/** Side of the small "M" home icon. */
	public final int smallIconSize() {
		return smallIconSize;
	}

	public final int getRowHeight() {
		return rowHeight;
	}

	/** Width of the image column of a panel row. */
	public final int getItemWidth() {
		return itemWidth;
	}

	public final int getIndicatorHeight() {
		return indicatorHeight;
	}

	public final int getSideMargin() {
		return sideMargin;
	}

	public final int getVerticalPadding() {
		return verticalPadding;
	}

	public final int getItemPadding() {
		return itemPadding;
	}

	public final int getDialogWidth() {
		return dialogWidth;
	}

	public final int getDialogHeight() {
		return dialogHeight;
	}

	public final int getDialogRowHeight() {
		return dialogRowHeight;
	}

	public final int getDialogButtonWidth() {
		return dialogButtonWidth;
	}

	// The same measures under the other names the callers use.

	public final int getWidth() { return screenWidth; }
	public final int getHeight() { return screenHeight; }
	/**
	 * Returns the column count, not a size.
	 */
	public final int slotUnit() { return columnCount; }
	public final int slotX(int index) { return getCellX(index); }
	public final int slotY(int index) { return getCellY(index); }
	public final int iconWidth() { return cellSize; }
	public final int iconHeight() { return cellSize; }
}
